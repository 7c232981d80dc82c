/*
 * Exercises the rating popup. It should appear after start-up and close from its close button, a
 * back press or an outside touch, each with getDismissedByUser set. PopupRatingView.show should
 * honour the Wasabi switch, an existing rating, LEFTOVER_DIALOG and the force flag. waitForPopup
 * polls the main looper until a new, showing popup is the latest dialog, and each step passes in
 * the dialog it has just closed.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

import com.zalnonor.wasabi.example.ExampleActivity;
import com.zalnonor.wasabi.example.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rating popup. */
public class PopupTest extends HostTest
{
    private static PopupRatingViewDialog waitForPopup(Dialog previous)
    {
        // Comparing against previous keeps the wait from passing on the popup that an earlier step
        // closed, which stays the latest dialog until a new one is created.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PopupRatingViewDialog
                && ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing());
        return (PopupRatingViewDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void thePopupShowsAfterStartUpAndClosesOrCancels()
    {
        ExampleActivity activity = startHost();
        PopupRatingViewDialog popup = waitForPopup(null);
        // The buttons come back in layout order (up, down, close), so index 2 is the close button.
        buttons(popup.getWindow().getDecorView()).get(2).performClick();
        assertFalse(popup.isShowing());
        assertTrue(popup.getDismissedByUser());

        PopupRatingView view = activity.findViewById(R.id.popup_rating);
        assertTrue(view.show(true));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        view.hide();
        assertFalse(shown.isShowing());

        WasabiNdkApi.showPopupRatingView(activity);
        PopupRatingViewDialog fromNdk = waitForPopup(shown);
        fromNdk.onBackPressed();
        // The looper runs once before the check, so a dismissal handled through the looper has
        // taken effect.
        idleFor(10);
        assertFalse(fromNdk.isShowing());
        assertTrue(fromNdk.getDismissedByUser());

        view.show(true);
        PopupRatingViewDialog touched = waitForPopup(fromNdk);
        // ACTION_OUTSIDE means a touch outside the dialog's window; the coordinates do not matter
        // for it.
        touched.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        idleFor(10);
        assertFalse(touched.isShowing());
        assertTrue(touched.getDismissedByUser());
    }

    @Test
    public void showNeedsWasabiOnAndNoRatingUnlessLeftOverOrForcedAndAutoShowNeedsVisible()
    {
        ExampleActivity activity = startHost();
        waitForPopup(null);
        PopupRatingView view = activity.findViewById(R.id.popup_rating);
        int shown = ShadowDialog.getShownDialogs().size();
        try
        {
            // While the view is INVISIBLE, onInit(true) must not show the popup: 300 ms later the
            // count of shown dialogs is unchanged, yet an explicit show() still succeeds.
            view.setVisibility(View.INVISIBLE);
            view.onInit(true);
            idleFor(300);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            assertTrue(view.show());
            view.hide();

            view.onInit(false);
            assertFalse(view.show());
            view.onInit(true);
            // Once a rating is tracked, show() refuses unless LEFTOVER_DIALOG is set or show(true)
            // forces it.
            WasabiApi.trackRatingLocally((short) 1);
            assertFalse(view.show());
            PopupRatingView.LEFTOVER_DIALOG = true;
            assertTrue(view.show());
            view.hide();
            PopupRatingView.LEFTOVER_DIALOG = false;
            assertTrue(view.show(true));
        }
        finally
        {
            // The rating lives on the static WasabiApi instance, so it is cleared even on failure
            // to keep this test's vote from reaching later tests in the same JVM.
            WasabiApi.instance.rating = null;
        }
    }
}
