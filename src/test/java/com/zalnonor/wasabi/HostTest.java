package com.zalnonor.wasabi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zalnonor.wasabi.example.ExampleActivity;
import com.zalnonor.wasabi.example.ExampleRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.WasabiStandIn;

/**
 * Starts the service stand-in once for the test class (each class has a JVM of its own, so the
 * SDK's statics start fresh) and points the SDK at it before the SDK reads its URLs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest
{
    protected static final String HOST_PACKAGE = "com.zalnonor.wasabi.example";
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
        ExampleRunner.useStandIn(standIn.getPort());
    }

    /** The example host, created and shown, once its start-up has ended. */
    protected static ExampleActivity startHost()
    {
        long started = logged("Wasabi intialized successfully");
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        waitFor(() -> logged("Wasabi intialized successfully") > started);
        return activity;
    }

    /** Runs the main looper while the HTTP threads work, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition)
    {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++)
            idleFor(10);
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper for about the given real time, for what must not happen. */
    protected static void idleFor(long millis)
    {
        long rounds = Math.max(1, millis / 10);
        for (int i = 0; i < rounds; i++)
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static long callsTo(String method)
    {
        return standIn.calls.stream().filter(call -> call.contains("/" + method + "?")).count();
    }

    protected static String lastCallTo(String method)
    {
        waitFor(() -> callsTo(method) > 0);
        return standIn.calls.stream().filter(call -> call.contains("/" + method + "?"))
                .reduce((first, second) -> second).get();
    }

    /** How many of the SDK's log entries so far hold the text. */
    protected static long logged(String text)
    {
        return ShadowLog.getLogs().stream().filter(entry -> entry.msg.contains(text)).count();
    }

    /** The value of a parameter in a call's query. */
    protected static String param(String call, String name)
    {
        for (String pair : call.substring(call.indexOf('?') + 1).split("&"))
        {
            if (pair.startsWith(name + "="))
                return pair.substring(name.length() + 1);
        }
        return null;
    }

    /** An app with a launcher activity, which is what the SDK counts as installed. */
    protected static void installApp(String packageName)
    {
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    /** The page's web view inside a web dialog. */
    protected static WebView webViewOf(Dialog dialog)
    {
        return (WebView) find(((WebViewDialog) dialog).dialogWebView, WebView.class);
    }

    protected static String loadedUrl(Dialog dialog)
    {
        return shadowOf(webViewOf(dialog)).getLastLoadedUrl();
    }

    /** The clickable images under a view, in layout order: up, down, then a close button. */
    protected static List<View> buttons(View root)
    {
        List<View> found = new ArrayList<View>();
        if (root instanceof ImageView && root.isClickable())
            found.add(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
            found.addAll(buttons(((ViewGroup) root).getChildAt(i)));
        return found;
    }

    protected static View find(View root, Class<?> type)
    {
        if (type.isInstance(root))
            return root;
        if (root instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }
}
