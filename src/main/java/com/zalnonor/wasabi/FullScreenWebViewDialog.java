/*
 * Shows a WrappedWebView for a URL in a dialog themed full screen with no title bar; create builds
 * and shows it in one call. The window is stretched to MATCH_PARENT, back press and outside touch
 * cannot cancel it, and key events go to the dialog's own listener.
 */
package com.zalnonor.wasabi;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FullScreenWebViewDialog extends WebViewDialog
{

    public FullScreenWebViewDialog(Context context, int themeResId, String url) {
        super(context, themeResId);
        setup(url);
    }

    public static FullScreenWebViewDialog create(Context context, String url) {
        // The returned dialog is already showing.
        FullScreenWebViewDialog dialog = new FullScreenWebViewDialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen, url);
        dialog.show();
        return dialog;
    }

    private void setup(String url) {
        // Fills the inherited dialogWebView field and passes this dialog to the web view.
        this.dialogWebView = new WrappedWebView(getContext(), url, this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.dialogWebView.setLayoutParams(layoutParams);
        setContentView(this.dialogWebView);
        // MATCH_PARENT, so the window covers the screen and not just the content view.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Not cancelable, so closing is left to code that calls dismiss.
        setCancelable(false);
        setOnKeyListener(this);
    }
}
