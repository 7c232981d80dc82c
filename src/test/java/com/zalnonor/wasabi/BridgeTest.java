/*
 * Calls the JavaScript interfaces registered on the Wasabi web dialog directly, through the
 * Robolectric web view shadow. For a missing app, GeneralIntentHandler.startActivity opens the
 * market with a referrer and makes a TrackSendToMarket call; for an installed app it launches it
 * with a Wasabi flag. The web view client keeps same-host links in the page and sends other hosts
 * outside, and closeHandler closes the dialog. A second test drives AppLauncher.launchApp
 * directly.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import app.core.net.ResponseCallback;
import app.result.LaunchResult;
import app.util.AppLauncher;

import com.zalnonor.wasabi.entities.WasabiInitData;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the pages call through the web view's bridge. */
public class BridgeTest extends HostTest
{
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Calls Initialize on the service for the host and waits for the answer. It returns the
     * pending installs, which the test expects to include an app just sent to the market.
     */
    private List<String> pendingAtTheService()
    {
        AtomicReference<WasabiInitData> answer = new AtomicReference<WasabiInitData>();
        WasabiApi.instance.wasabiService.initialize(HOST_PACKAGE, WasabiApi.instance.getRetrievedDeviceId(), false,
                "1.2.1", new ResponseCallback<WasabiInitData>()
                {
                    @Override
                    public void onResponse(WasabiInitData response)
                    {
                        answer.set(response);
                    }
                });
        waitFor(() -> answer.get() != null);
        return answer.get().getPendingPackageInstalls();
    }

    @Test
    public void thePageLaunchesAnAppOrSendsToTheMarketAndClosesTheDialog()
    {
        Dialog dialog = WasabiApi.handleLogoViewClick(startHost()).get();
        WebView page = webViewOf(dialog);
        GeneralIntentHandler intents = (GeneralIntentHandler) shadowOf(page).getJavascriptInterface("generalIntentHandler");

        intents.startActivity("gamook.apps.toro");
        assertEquals("market://details?id=gamook.apps.toro&referrer=_pkgref_" + HOST_PACKAGE,
                shadowOf(app).getNextStartedActivity().getDataString());
        String track = lastCallTo("TrackSendToMarket");
        assertEquals(HOST_PACKAGE, param(track, "sourcePackageName"));
        assertEquals("gamook.apps.toro", param(track, "targetPackageName"));
        // The market send is recorded at the service: a fresh Initialize now lists the target as
        // pending.
        assertTrue(pendingAtTheService().contains("gamook.apps.toro"));

        // Once the app is installed, the same call launches it instead and makes no second
        // TrackSendToMarket call, so the count stays at 1 after the idle.
        installApp("gamook.apps.toro");
        intents.startActivity("gamook.apps.toro");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals("gamook.apps.toro", launch.getComponent().getPackageName());
        assertTrue(launch.getBooleanExtra("gamook.services.customintents.flags.WASABI_LAUNCH", false));
        idleFor(200);
        assertEquals(1, callsTo("TrackSendToMarket"));

        // A link to another host, where the handlers are not to be reached, opens outside the dialog.
        String first = shadowOf(page).getLastLoadedUrl();
        // Returning true leaves the page where it was, and the link goes to an outside activity
        // instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://elsewhere.example/offer"));
        assertEquals(first, shadowOf(page).getLastLoadedUrl());
        assertEquals("http://elsewhere.example/offer", shadowOf(app).getNextStartedActivity().getDataString());
        // A link on the page's own host is loaded in the page itself.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, first + "&page=2");
        assertEquals(first + "&page=2", shadowOf(page).getLastLoadedUrl());

        ((WrappedWebView.CloseDialogHandler) shadowOf(page).getJavascriptInterface("closeHandler")).close();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void launchingWithoutAMarketToOpenIsUnknown()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        installApp("com.other.game");
        assertEquals(LaunchResult.LAUNCH, AppLauncher.launchApp("com.other.game", activity, null, null));
        // With null for both trailing arguments, the launch intent carries no extras, unlike the
        // bridge's launch above.
        assertNull(shadowOf(app).getNextStartedActivity().getExtras());

        // checkActivities makes Robolectric throw for intents that no activity resolves. The
        // market intent for a missing app therefore fails, and launchApp answers UNKNOWN with a
        // toast.
        shadowOf(app).checkActivities(true);
        assertEquals(LaunchResult.UNKNOWN, AppLauncher.launchApp("com.missing.game", activity, null, "r"));
        assertEquals("Sorry, cannot display app", ShadowToast.getTextOfLatestToast());
    }
}
