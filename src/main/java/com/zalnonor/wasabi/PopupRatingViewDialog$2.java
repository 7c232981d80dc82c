package com.zalnonor.wasabi;

import android.view.View;

/**
 * Thumbs-down opens the web view with rating code -1.
 */
class PopupRatingViewDialog$2 implements View.OnClickListener {
    final PopupRatingViewDialog dialog;

    PopupRatingViewDialog$2(PopupRatingViewDialog popupRatingViewDialog) {
        dialog = popupRatingViewDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.showWebView((short)-1);
    }
}
