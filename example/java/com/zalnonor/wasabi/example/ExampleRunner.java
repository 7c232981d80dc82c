package com.zalnonor.wasabi.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zalnonor.wasabi.WasabiApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example host under Robolectric against the stand-in on this machine's port
 * wasabi.port (default 8765) and prints the SDK's log; the README gives the command. Its name
 * keeps the plain test run from picking it up.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner
{
    /** Points the SDK at the stand-in on this machine's port, before the SDK reads its URLs. */
    public static void useStandIn(int port)
    {
        String base = "http://127.0.0.1:" + port;
        System.setProperty("wasabi.url.confluence", base);
        System.setProperty("wasabi.url.webview", base + "/mobile/wasabi/Default.aspx");
        System.setProperty("wasabi.url.popup", base + "/mobile/wasabi/Popup.aspx");
    }

    @Test
    public void run() throws Exception
    {
        useStandIn(Integer.parseInt(System.getProperty("wasabi.port", "8765")));
        ShadowLog.stream = System.out;

        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        for (int i = 0; i < 1000 && !WasabiApi.isInitialized(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("Initialized: " + WasabiApi.isInitialized() + ", enabled: " + WasabiApi.isEnabled());
        for (int id : new int[] { R.id.logo_thumbs, R.id.tear_rating, R.id.popup_rating })
        {
            View view = activity.findViewById(id);
            System.out.println(view.getClass().getSimpleName() + ": "
                    + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
        }
    }
}
