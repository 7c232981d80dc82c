/*
 * A logo button that opens a web dialog when tapped, shown only after WasabiApi reports through
 * onInit that the feature is enabled. Setup hides a visible view and registers it; onInit restores
 * its original visibility or keeps it hidden. The button is built on the first onLayout and sized
 * from the view's layout params or a 71x71 dp default; a short AsyncTask then requests another
 * layout. A detaching view closes its open, valid dialog and sets LEFTOVER_WEBVIEW, so the next
 * enabled LogoView reopens the dialog after 100 ms.
 */
package com.zalnonor.wasabi;

import app.core.graphics.DrawableFactory;
import app.core.logging.Logger;
import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import java.lang.ref.WeakReference;

public class LogoView extends LinearLayout implements View.OnClickListener, WasabiView
{
    /**
     * Default logo size in dp, used only when both layout width and height are WRAP_CONTENT.
     */
    static final int LOGO_WIDTH = 71;
    static final int LOGO_HEIGHT = 71;
    /**
     * Read from WasabiApi on each enabled onInit; when true a tap opens the popup dialog instead
     * of the full-screen one.
     */
    private boolean popupEnabled = false;
    /**
     * Weak, so this view does not keep a closed dialog alive; both the reference and its target
     * can be null.
     */
    private WeakReference<WebViewDialog> webViewDialog = null;
    /**
     * Static across instances. It is set when a detaching logo closes an open web dialog, so the
     * next enabled LogoView reopens it.
     */
    private static boolean LEFTOVER_WEBVIEW = false;
    /**
     * Visibility as inflated, captured before setup hides the view, so onInit can restore it.
     */
    private int initialVisibility;
    private boolean wasabiEnabled = false;
    private ImageButton logoButton;
    /**
     * Ensures children are added once, on the first layout pass only.
     */
    private boolean hasBeenLaidOut = false;


    public LogoView(Context context, AttributeSet attributeSet){
        super(context, attributeSet);
        setup();
    }

    public LogoView(Context context){
        super(context);
        setup();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        try {
            // Only a dialog that is still referenced and valid is dismissed and remembered.
            if (null != webViewDialog && null != webViewDialog.get() && webViewDialog.get().getIsValid()) {
                webViewDialog.get().dismiss();
                LEFTOVER_WEBVIEW = true;
            }

        } catch (Exception e) {
            Logger.error(e, "Exception while closing web view");
        }
    }

    private void setup()
    {
        initialVisibility = getVisibility();
        // Only VISIBLE is changed to INVISIBLE; GONE or INVISIBLE stay as set and are restored
        // unchanged in onInit.
        if (initialVisibility == View.VISIBLE) setVisibility(View.INVISIBLE);
        WasabiApi.registerView(this, getContext());
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom)    {
        super.onLayout(changed, left, top, right, bottom);
        // Children are added on the first pass, when the layout params read by adjustDimensions
        // are set.
        if (!hasBeenLaidOut){
            hasBeenLaidOut = true;
            onInitialLayout();
        }
    }

    public void onInit(boolean wasabiEnabled){
        this.wasabiEnabled = wasabiEnabled;
        // A disabled result hides the view and leaves wasabiEnabled false, so taps do nothing.
        if (!this.wasabiEnabled) {
            setVisibility(View.INVISIBLE);
            return;
        }
        popupEnabled = WasabiApi.getPopupEnabled();
        setVisibility(initialVisibility);
        // The flag is cleared right after scheduling, so only the first enabled LogoView to init
        // reopens the dialog.
        if (LEFTOVER_WEBVIEW) {
            new WaitTask(this).execute(1);
            LEFTOVER_WEBVIEW = false;
        }
    }

    private void onInitialLayout(){
        addChildren();
    }

    private void addChildren(){
        StateListDrawable imageViewDrawable = DrawableFactory.createStateList(WasabiResources.ROUND_LOGO_NORMAL, WasabiResources.ROUND_LOGO_PRESSED);
        logoButton = new ImageButton(getContext());
        logoButton.setImageDrawable(imageViewDrawable);
        logoButton.setBackgroundColor(Color.TRANSPARENT);
        addView(logoButton);
        adjustDimensions();
        logoButton.setOnClickListener(this);
        // The button is added during onLayout, so this task asks for a new layout and redraw from
        // onPostExecute on the UI thread.
        new LayoutTask(this).execute(0);
    }

    private boolean dimensionsSpecified(){
        // Both must be WRAP_CONTENT to count as unspecified; a fixed width with wrapped height
        // counts as specified and is copied as is.
        if (ViewGroup.LayoutParams.WRAP_CONTENT == getLayoutParams().width &&
            ViewGroup.LayoutParams.WRAP_CONTENT == getLayoutParams().height) {
            return false;
        }
        return true;
    }


    private void adjustDimensions(){
        // Skipped before the first layout; when called from addChildren the flag is already set.
        if (!hasBeenLaidOut) return;
        logoButton.setScaleType(ImageView.ScaleType.FIT_END);
        if (!dimensionsSpecified()) {
            logoButton.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(getContext(), LOGO_WIDTH),
                                                                     DensityUtils.dpToPx(getContext(), LOGO_HEIGHT)));
        } else {
            // The button takes the view's own width and height params, whether MATCH_PARENT or
            // pixel sizes.
            logoButton.setLayoutParams(new LinearLayout.LayoutParams(getLayoutParams().width,
                                       getLayoutParams().height));
        }
    }

    public void onClick(View view)
    {
        // Taps are ignored until onInit reports the feature enabled.
        if (!wasabiEnabled) {
            return;
        }
        showWebDialog();
    }

    final void showWebDialog()
    {
        if (!popupEnabled) {
            // Stores null when WasabiApi is disabled, since the factory returns null then.
            webViewDialog = FullScreenWebViewFactory.showWebDialog(getContext(), DetailsVisitSourceType.HOOKED_LOGO);
        } else {
            String url = WasabiApi.getPopupViewUrl(DetailsVisitSourceType.HOOKED_LOGO);
            // Popup variant, using the popup URL for the same HOOKED_LOGO source.
            webViewDialog = new WeakReference<WebViewDialog>(PopupWebViewDialog.create(getContext(), url));
        }
    }

    /**
     * Static nested task, holding the view only through its field.
     */
    private static class LayoutTask extends AsyncTask<Integer, Void, Void> {
        final LogoView logoView;

        LayoutTask(LogoView widget) {
            logoView = widget;
        }

        @Override
        protected Void doInBackground(Integer... unused) {
            try {
                // The 1 ms sleep just moves the layout request to onPostExecute on the UI thread.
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

    private static class WaitTask extends AsyncTask<Integer, Void, Void> {
        final LogoView logoView;

        WaitTask(LogoView widget) {
            logoView = widget;
        }

        @Override
        protected Void doInBackground(Integer... unused) {
            try {
                // Waits 100 ms before reopening the dialog that a detached LogoView closed.
                Thread.sleep(100);
            } catch (Exception e) {}
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            logoView.showWebDialog();
        }
    }
}
