/*
 * Starts the local test server with the host package passed as disabled, then runs the example
 * host. Start-up completes but reports Wasabi off. All three SDK views stay INVISIBLE, and neither
 * a click on the logo's button nor handleLogoViewClick opens a dialog.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zalnonor.wasabi.example.ExampleActivity;
import com.zalnonor.wasabi.example.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Disabled: start-up ends with Wasabi off for the host, and the views stay hidden. */
public class DisabledViewsTest extends HostTest
{
    @Override
    protected String[] standInOptions()
    {
        return new String[] { "--disabled=" + HOST_PACKAGE };
    }

    @Test
    public void disabledViewsStayHiddenAndOpenNothing()
    {
        ExampleActivity activity = startHost();
        // The idle lets start-up's view updates reach the views before their visibility is read.
        idleFor(300);

        assertTrue(WasabiApi.isInitialized());
        assertFalse(WasabiApi.isEnabled());
        for (int id : new int[] { R.id.logo_thumbs, R.id.tear_rating, R.id.popup_rating })
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());

        // The click goes to the ImageButton inside the logo view's first child.
        ViewGroup logo = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.logo_thumbs)).getChildAt(0);
        find(logo, ImageButton.class).performClick();
        assertNull(WasabiApi.handleLogoViewClick(activity));
        // The warning count is 1 after both the button click and the direct call.
        assertEquals(1, logged("Wasabi has not been enabled for this app"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
