package com.zalnonor.wasabi;

import android.view.View;

class PopupRatingViewDialog$3 implements View.OnClickListener {
    final PopupRatingViewDialog dialog;

    PopupRatingViewDialog$3(PopupRatingViewDialog popupRatingViewDialog) {
        dialog = popupRatingViewDialog;
    }

    @Override
    public void onClick(View view) {
        dialog.hide();
        // hide() may set LEFTOVER_WEBVIEW. Clearing it afterwards means an explicit close never
        // brings the web view back.
        PopupRatingViewDialog.LEFTOVER_WEBVIEW = false;
        dialog.dismissedByUser = true;
    }
}
