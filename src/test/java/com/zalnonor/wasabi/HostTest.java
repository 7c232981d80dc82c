package com.zalnonor.wasabi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zalnonor.wasabi.example.ExampleActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.WasabiStandIn;

/**
 * Starts the service stand-in once for the test class (each class has a JVM of its own) and points
 * the SDK at it before the SDK reads its URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest
{
    protected static WasabiStandIn standIn;

    protected String[] standInOptions()
    {
        return new String[0];
    }

    @Before
    public final void startStandIn() throws Exception
    {
        if (standIn != null)
            return;
        standIn = new WasabiStandIn(0, standInOptions());
        String base = "http://127.0.0.1:" + standIn.getPort();
        System.setProperty("wasabi.url.confluence", base);
        System.setProperty("wasabi.url.webview", base + "/mobile/wasabi/Default.aspx");
        System.setProperty("wasabi.url.popup", base + "/mobile/wasabi/Popup.aspx");
    }

    /** The example host, created and shown, once start-up has ended. */
    protected static ExampleActivity startHost()
    {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        waitFor(WasabiApi::isInitialized);
        return activity;
    }

    /** Runs the main looper while the HTTP threads work, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition)
    {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
