package com.zalnonor.wasabi;

import android.os.AsyncTask;

/**
 * Shows the popup on the UI thread about 100 ms after init. It then clears LEFTOVER_DIALOG so a
 * restored popup comes back only once.
 */
class PopupRatingView$WaitTask extends AsyncTask<Integer, Void, Void> {
    final PopupRatingView ratingView;

    PopupRatingView$WaitTask(PopupRatingView widget) {
        ratingView = widget;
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
        ratingView.show();
        PopupRatingView.LEFTOVER_DIALOG = false;
    }
}
