/*
 * Removes the active network from the shadow ConnectivityManager before the host starts.
 * Initialization then gives up without calling the server's Initialize, and the views stay
 * INVISIBLE. Each entry point that needs start-up returns null or does nothing and logs a warning.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;

import com.zalnonor.wasabi.example.ExampleActivity;
import com.zalnonor.wasabi.example.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** With no network start-up fails, and calls that need it warn and return null. */
public class ErrorsTest extends HostTest
{
    @Test
    public void withNoNetworkTheSdkStaysUninitialized()
    {
        // This has to happen before the activity is built, since its onCreate calls
        // WasabiApi.init.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        waitFor(() -> logged("Unable to initialize Wasabi") == 1);

        assertFalse(WasabiApi.isInitialized());
        assertEquals(0, callsTo("Initialize"));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tear_rating).getVisibility());
        assertNull(WasabiApi.handleLogoViewClick(activity));
        assertNull(WasabiApi.handleUpRating(activity));
        WasabiNdkApi.handleDownRating(activity);
        // The count of 3 matches the three calls made just above.
        assertEquals(3, logged("Wasabi initialization not complete"));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
