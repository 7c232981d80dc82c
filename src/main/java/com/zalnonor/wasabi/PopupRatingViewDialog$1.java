package com.zalnonor.wasabi;

import android.view.View;

/**
 * Thumbs-up opens the web view with rating code 1.
 */
class PopupRatingViewDialog$1 implements View.OnClickListener {
    final PopupRatingViewDialog dialog;

    PopupRatingViewDialog$1(PopupRatingViewDialog popupRatingViewDialog) {
        dialog = popupRatingViewDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.showWebView((short)1);
    }
}
