package com.zalnonor.wasabi;

import android.os.AsyncTask;

/**
 * Reopens the logo's web dialog on the UI thread after a background sleep of about 100 ms.
 */
class LogoView$WaitTask extends AsyncTask<Integer, Void, Void> {
    final LogoView logoView;

    LogoView$WaitTask(LogoView widget) {
        logoView = widget;
    }

    @Override
    protected Void doInBackground(Integer... unused) {
        try {
            Thread.sleep(100);
        } catch (Exception e) {}
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        logoView.showWebDialog();
    }
}
