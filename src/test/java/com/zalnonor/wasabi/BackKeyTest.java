/*
 * Drives the back key into a WebViewDialog opened by the host's logo click, after pushing two
 * history entries onto the Robolectric web view shadow. The first press goes back, the ignored
 * events leave both history and dialog alone, and a later press closes the dialog and marks it
 * invalid. A popup dialog created with an empty URL closes on its first press.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import com.zalnonor.wasabi.example.ExampleActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** Back in a web dialog goes back in the page's history, else closes the dialog. */
public class BackKeyTest extends HostTest
{
    /**
     * Down and event times are left at zero; only the action, repeat count and flags vary between
     * calls.
     */
    private static KeyEvent back(int action, int repeat, int flags)
    {
        return new KeyEvent(0, 0, action, KeyEvent.KEYCODE_BACK, repeat, 0, 0, 0, flags);
    }

    @Test
    public void backGoesBackThenClosesAndIgnoresRepeatsKeyUpsAndLongPresses() throws Exception
    {
        ExampleActivity activity = startHost();
        WebViewDialog dialog = (WebViewDialog) WasabiApi.handleLogoViewClick(activity).get();
        ShadowWebView page = shadowOf(webViewOf(dialog));
        // Two entries give the page somewhere to go back to, so the first press goes back instead
        // of closing.
        page.pushEntryToHistory(page.getLastLoadedUrl());
        page.pushEntryToHistory(page.getLastLoadedUrl() + "&page=2");

        assertTrue(dialog.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN, 0, 0)));
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(dialog.isShowing());

        // A second press within 200 ms, a key-up and a long press do nothing.
        dialog.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN, 0, 0));
        // Each 250 ms sleep moves the next event past the 200 ms window, so it is the key-up or
        // the long-press flag, not timing, that gets each one ignored.
        Thread.sleep(250);
        dialog.dispatchKeyEvent(back(KeyEvent.ACTION_UP, 0, 0));
        Thread.sleep(250);
        dialog.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN, 1, KeyEvent.FLAG_LONG_PRESS));
        Thread.sleep(250);
        dialog.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN, 0, KeyEvent.FLAG_LONG_PRESS));
        assertEquals(1, page.getGoBackInvocations());
        assertTrue(dialog.isShowing());

        // The wait clears the window again before the press that must close the dialog rather than
        // go back a second time.
        Thread.sleep(250);
        assertTrue(dialog.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN, 0, 0)));
        assertFalse(dialog.isShowing());
        // getIsValid false shows the dialog is marked unusable after closing, not merely hidden.
        assertFalse(dialog.getIsValid());

        // A dialog with no page to show has no history: back closes it.
        WebViewDialog empty = PopupWebViewDialog.create(activity, "");
        // With no page loaded there is no history, so the very first press closes the dialog.
        assertTrue(empty.dispatchKeyEvent(back(KeyEvent.ACTION_DOWN, 0, 0)));
        assertFalse(empty.isShowing());
    }
}
