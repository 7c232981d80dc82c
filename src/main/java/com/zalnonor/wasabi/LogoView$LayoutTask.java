package com.zalnonor.wasabi;

import android.os.AsyncTask;

/**
 * Runs requestLayout and invalidate on the UI thread after a 1 ms background sleep, outside the
 * layout pass that started it.
 */
class LogoView$LayoutTask extends AsyncTask<Integer, Void, Void> {
    final LogoView logoView;

    LogoView$LayoutTask(LogoView widget) {
        logoView = widget;
    }

    @Override
    protected Void doInBackground(Integer... unused) {
        try {
            Thread.sleep(1);
        } catch (Exception e) {}
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        logoView.requestLayout();
        logoView.invalidate();
    }
}
