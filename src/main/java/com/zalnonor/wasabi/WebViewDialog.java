/*
 * WebViewDialog is an abstract Dialog that turns the Back key into web history navigation for its
 * WrappedWebView. It goes back if it can; otherwise it dismisses itself and marks itself invalid.
 * Back events less than 200 ms apart, repeats and long presses are ignored. onKey runs only if it
 * is registered as the dialog's key listener, and onStop destroys the web view.
 */
package com.zalnonor.wasabi;

import app.util.ReflectiveCompat;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.Date;

abstract class WebViewDialog extends Dialog implements DialogInterface.OnKeyListener {

    /**
     * Set false only when Back dismisses the dialog.
     */
    private boolean isValid = true;
    protected WrappedWebView dialogWebView;
    protected static final long KEY_REPEAT_INTERVAL = 200;
    protected Date lastKeyPressDate;

    public boolean getIsValid() {
        return isValid;
    }

    public WebViewDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public WebViewDialog(Context context, int theme) {
        super(context, theme);
    }

    public WebViewDialog(Context context) {
        super(context);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK != keyCode) {
            return false;
        }

        // The timestamp is updated even when an event is ignored. With presses at 0 ms and 150 ms,
        // the second is dropped and the window restarts at 150 ms.
        if (null != lastKeyPressDate && KEY_REPEAT_INTERVAL > (new Date().getTime() - lastKeyPressDate.getTime())) {
            lastKeyPressDate = new Date();
            return false;
        }
        lastKeyPressDate = new Date();

        // Only the first down event of a short press gets past this point.
        if (KeyEvent.ACTION_DOWN != event.getAction()) {
            return false;
        }
        if (0 < event.getRepeatCount()) {
            return false;
        }

        if (ReflectiveCompat.isLongPress(event)) {
            return false;
        }

        if (dialogWebView.canGoBack()) {
            dialogWebView.goBack();
            return true;
        } else {
            this.dismiss();
            isValid = false;
            return true;
        }
    }

    @Override
    public void onStop() {

        // The null check and reset make a second onStop do nothing.
        if (dialogWebView != null) {
            dialogWebView.destroy();
            dialogWebView = null;
        }

        super.onStop();
    }
}
