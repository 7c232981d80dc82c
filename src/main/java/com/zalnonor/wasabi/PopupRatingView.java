/*
 * A layout with no children that hosts a rating popup: once WasabiApi reports enabled through
 * onInit, it shows a PopupRatingViewDialog after 100 ms if shouldShowDialog allows. Its visibility
 * is the auto-show switch: VISIBLE shows on init, other values wait for an explicit show call. The
 * static LEFTOVER_DIALOG flag carries a dialog not dismissed by the user across a detach, so the
 * next enabled PopupRatingView reshows it regardless of rating state or visibility.
 */
package com.zalnonor.wasabi;

import app.core.logging.Logger;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class PopupRatingView extends LinearLayout implements WasabiView
{
    /**
     * Never changed in this class; hides the popup once WasabiApi.hasRated is true, unless a
     * leftover dialog is pending.
     */
    private boolean onlyShowIfUnrated = true;
    private WeakReference<PopupRatingViewDialog> popupRatingViewDialog = null;
    static boolean LEFTOVER_DIALOG = false;
    private boolean wasabiEnabled = false;

    private boolean getAutoShow() {
        return View.VISIBLE == getVisibility();
    }


    public PopupRatingView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setup();
    }

    public PopupRatingView(Context context) {
        super(context);
        setup();
    }

    /**
     * Checks run in order: disabled wins, then a leftover dialog wins. Example: enabled, no
     * leftover, already rated gives false; enabled, unrated, INVISIBLE and force false gives
     * false.
     */
    private boolean shouldShowDialog(boolean force) {
        if (!wasabiEnabled)               return false;
        if (LEFTOVER_DIALOG)              return true;
        if (onlyShowIfUnrated && WasabiApi.hasRated()) return false;
        if (!getAutoShow() && !force)     return false;
        return true;
    }

    public boolean show(boolean force) {
        // shouldShowDialog gets true here, so the visibility check does not apply; force skips the
        // check altogether, so show(true) shows even when disabled or rated.
        if (!shouldShowDialog(true) && !force) return false;
        // A new dialog on each call; the previous reference is replaced.
        popupRatingViewDialog = new WeakReference<PopupRatingViewDialog>(new PopupRatingViewDialog(getContext()));
        popupRatingViewDialog.get().show();
        return true;
    }

    public boolean show() {
        return show(false);
    }

    public void hide() {
        // Nothing to hide when no dialog was shown or it was collected.
        if (null == popupRatingViewDialog || null == popupRatingViewDialog.get()) return;
        popupRatingViewDialog.get().hide();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // A dialog the user did not dismiss, by cancel or close button, is closed by the
            // detach and flagged for the next instance; otherwise the flag is cleared.
            if (null != popupRatingViewDialog && null != popupRatingViewDialog.get() &&
                    !popupRatingViewDialog.get().getDismissedByUser()) {
                LEFTOVER_DIALOG = true;
                popupRatingViewDialog.get().hide();
            } else {
                LEFTOVER_DIALOG = false;
            }

        } catch (Exception e) {
            Logger.error(e, "Exception while closing web view");
        }
    }

    private void setup()
    {
        WasabiApi.registerView(this, getContext());
    }

    @Override
    public void onInit(boolean wasabiEnabled){
        this.wasabiEnabled = wasabiEnabled;
        if (!this.wasabiEnabled) {
            setVisibility(INVISIBLE);
            return;
        }
        if (shouldShowDialog(false)) {
            // Calls show() after 100 ms on the UI thread.
            new WaitTask(this).execute(1);
        }
    }

    private static class WaitTask extends AsyncTask<Integer, Void, Void> {
        final PopupRatingView ratingView;

        WaitTask(PopupRatingView widget) {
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
            // Cleared after showing, so a leftover dialog is reshown only once.
            PopupRatingView.LEFTOVER_DIALOG = false;
        }
    }
}
