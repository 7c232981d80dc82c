/*
 * A small transparent 320x105 dp dialog whose content comes from TearRatingViewManager, wired to
 * up and down rating listeners, plus a close button. Up or down opens the full-screen web view for
 * that rating, dismisses the popup, and dismisses it again after 100 ms if it is still showing.
 * Back press, an outside touch or the close button sets dismissedByUser, which PopupRatingView
 * reads when it is detached. hide closes any still-valid web view this dialog opened and sets the
 * static LEFTOVER_WEBVIEW flag, so the next dialog's onStart opens that web view with no rating
 * instead of building the popup.
 */
package com.zalnonor.wasabi;

import app.core.graphics.DrawableFactory;
import app.core.logging.Logger;
import app.util.DensityUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnonor.wasabi.entities.AppRating;
import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import java.io.InputStream;
import java.lang.ref.WeakReference;

class PopupRatingViewDialog extends Dialog implements DialogInterface.OnCancelListener
{
    /**
     * Close button size in dp, also used in its margin sums.
     */
    static final int CLOSE_WIDTH = 16;
    static final int CLOSE_HEIGHT = 16;
    /**
     * Static and shared by all dialogs: set by hide when it closes a valid web view, read and
     * cleared by the next onStart, and cleared by the close button.
     */
    static boolean LEFTOVER_WEBVIEW = false;

    private WeakReference<WebViewDialog> webViewDialog = null;
    /**
     * Package-visible so CloseListener can set it; onCancel sets it too.
     */
    boolean dismissedByUser = false;

    public boolean getDismissedByUser() {
        return dismissedByUser;
    }

    private RelativeLayout layout;
    private TearRatingViewManager viewManager;
    /**
     * Null both when no web view was opened and when the weak target was collected.
     */
    private WebViewDialog getWebViewDialog(){
        if (webViewDialog == null || null == webViewDialog.get()) return null;
        return webViewDialog.get();
    }

    /**
     * Mirrors the opened web view dialog's validity, false when there is none.
     */
    public boolean getIsValid() {
        if (null == getWebViewDialog()) return false;
        return getWebViewDialog().getIsValid();
    }
    /**
     * The listeners are static nested classes that hold this dialog only through their field.
     */
    private View.OnClickListener upListener = new UpListener(this);

    private View.OnClickListener downListener = new DownListener(this);

    private View.OnClickListener closeListener = new CloseListener(this);


    @Override
    protected void onStart()
    {
        super.onStart();

        // Leftover path: opens the web view with NO_RATING and skips the popup layout; showWebView
        // then dismisses this dialog, so the popup never appears.
        if (LEFTOVER_WEBVIEW)
        {
            showWebView(AppRating.NO_RATING);
            LEFTOVER_WEBVIEW = false;
            return;
        }

        // Window sized to 320x105 dp, matching the content layout.
        getWindow().setLayout(DensityUtils.dpToPx(getContext(), 320), DensityUtils.dpToPx(getContext(), 105));
        // FLAG_ALT_FOCUSABLE_IM keeps this focusable window from interacting with the input
        // method.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // No dimming, so the screen behind stays as it is.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Loaded as a class resource; when it is missing the theme's background stays.
        InputStream is = LogoView.class.getResourceAsStream(WasabiResources.BACKGROUND_TRANSPARENT);
        if (is != null) {
            getWindow().setBackgroundDrawable(Drawable.createFromStream(is, "background"));
        }

        try {
            is.close();
        } catch (Exception e) {
            Logger.info("Exception closing stream");
        }
        // Back press and outside touch cancel the dialog, and onCancel then marks it
        // user-dismissed.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(this);
        setupDialogLayout();
    }

    public void onCancel(DialogInterface dialog) {
        dismissedByUser = true;
    }

    @Override
    public void hide()
    {
        // Only a still-valid web view is closed and remembered for the next onStart.
        if (null != getWebViewDialog() && getIsValid()) {
            LEFTOVER_WEBVIEW = true;
            getWebViewDialog().dismiss();
        }
        // Dismissed rather than hidden, so this instance is not reused; PopupRatingView creates a
        // new dialog each time.
        dismiss();
    }

    final void showWebView(short weblinkResultCode) {
        // Null when WasabiApi is disabled; the popup is still dismissed below.
        webViewDialog = FullScreenWebViewFactory.showWebDialog(getContext(),
                                                               weblinkResultCode,
                                                               DetailsVisitSourceType.RATING_POPUP);
        dismiss();
        // Dismisses again after 100 ms if the dialog is still showing then.
        new WaitDismissTask(this).execute(1);
    }

    public PopupRatingViewDialog(Context context)
    {
        super(context);
    }

    public PopupRatingViewDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    public PopupRatingViewDialog(Context context, int themeResId)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    private void setupDialogLayout()
    {
        layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(Color.TRANSPARENT);
        // Same 320x105 dp size as the window set in onStart.
        ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(getContext(), 320), DensityUtils.dpToPx(getContext(), 105));
        layout.setLayoutParams(layoutParams);
        addContentView(layout, layoutParams);
        viewManager = new TearRatingViewManager(getContext(), layout);
        viewManager.setClickListeners(this.upListener, this.downListener);
        viewManager.addViews();
        addCloseButton();
    }

    private void addCloseButton() {
        StateListDrawable imageViewDrawable = DrawableFactory.createStateList(WasabiResources.POPUP_CLOSE_BUTTON, WasabiResources.POPUP_CLOSE_BUTTON);
        ImageView closeButton = new ImageView(getContext());
        closeButton.setClickable(true);
        closeButton.setBackgroundResource(0);
        closeButton.setImageDrawable(imageViewDrawable);
        ViewGroup.LayoutParams closeParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(getContext(), CLOSE_WIDTH), DensityUtils.dpToPx(getContext(), CLOSE_HEIGHT));
        closeButton.setLayoutParams(closeParams);
        // The cast holds because closeParams was created as RelativeLayout.LayoutParams.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) closeParams;
        // New params start with zero margins, so left becomes 16+264 = 280 dp and top 16+4 = 20
        // dp; the 16 dp button then ends at 296 dp of the 320 dp width.
        layoutParams.setMargins(layoutParams.leftMargin + DensityUtils.dpToPx(getContext(), PopupRatingViewDialog.CLOSE_WIDTH + 264), layoutParams.topMargin + DensityUtils.dpToPx(getContext(), PopupRatingViewDialog.CLOSE_HEIGHT + 4), layoutParams.rightMargin, layoutParams.bottomMargin);
        layout.addView(closeButton);
        closeButton.setOnClickListener(closeListener);
    }

    private static class UpListener implements View.OnClickListener {
        final PopupRatingViewDialog dialog;

        UpListener(PopupRatingViewDialog popupRatingViewDialog) {
            dialog = popupRatingViewDialog;
        }

        @Override
        public void onClick(View view) {
            // Opens the web view with the up rating.
            dialog.showWebView(AppRating.UP_RATING);
        }
    }

    private static class DownListener implements View.OnClickListener {
        final PopupRatingViewDialog dialog;

        DownListener(PopupRatingViewDialog popupRatingViewDialog) {
            dialog = popupRatingViewDialog;
        }

        @Override
        public void onClick(View view) {
            // Opens the web view with the down rating.
            dialog.showWebView(AppRating.DOWN_RATING);
        }
    }

    private static class CloseListener implements View.OnClickListener {
        final PopupRatingViewDialog dialog;

        CloseListener(PopupRatingViewDialog popupRatingViewDialog) {
            dialog = popupRatingViewDialog;
        }

        @Override
        public void onClick(View view) {
            dialog.hide();
            // hide may have set LEFTOVER_WEBVIEW, so it is cleared here; a close by the user never
            // carries the web view over.
            PopupRatingViewDialog.LEFTOVER_WEBVIEW = false;
            // Marks the dialog user-dismissed, so PopupRatingView does not reshow it after a
            // detach.
            dialog.dismissedByUser = true;
        }
    }

    private static class WaitDismissTask extends AsyncTask<Integer, Void, Void> {
        final PopupRatingViewDialog dialog;

        WaitDismissTask(PopupRatingViewDialog popupRatingViewDialog) {
            dialog = popupRatingViewDialog;
        }

        @Override
        protected Void doInBackground(Integer... unused) {
            try {
                // 100 ms delay before the second dismissal in onPostExecute.
                Thread.sleep(100);
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            try {
                // Dismisses only if the dialog is still showing; any exception is logged, not
                // thrown.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                Logger.warn(e, "Exception while async dismissing");
            }
        }
    }
}
