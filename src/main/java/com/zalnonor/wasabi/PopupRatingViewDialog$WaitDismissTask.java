package com.zalnonor.wasabi;

import app.core.logging.Logger;

import android.os.AsyncTask;

/**
 * Second dismiss, about 100 ms after showWebView, on the UI thread. It only acts if the dialog is
 * still showing, and failures are logged rather than thrown.
 */
class PopupRatingViewDialog$WaitDismissTask extends AsyncTask<Integer, Void, Void> {
    final PopupRatingViewDialog dialog;

    PopupRatingViewDialog$WaitDismissTask(PopupRatingViewDialog popupRatingViewDialog) {
        dialog = popupRatingViewDialog;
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
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            Logger.warn(e, "Exception while async dismissing");
        }
    }
}
