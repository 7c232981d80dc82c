/*
 * Checks a full start-up of the example host while a receiver answers the device query. Initialize
 * should carry the companion's id and the SDK's default params, and the three views should become
 * visible. An install that was pending on the server should be reported once, and a timer thread
 * should be running. The receiver and the market records must both exist before startHost, so that
 * Initialize finds the id and returns the pending targets.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.zalnonor.wasabi.example.ExampleActivity;
import com.zalnonor.wasabi.example.R;

import java.net.URL;
import java.net.URLDecoder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start-up from the example host, with the companion app answering the device query. */
public class StartupTest extends HostTest
{
    private static void companionAnswers(String deviceId)
    {
        // The receiver answers the device query broadcast with RESULT_OK and the id as result
        // data; the device id that the test expects in the calls comes from here.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                setResultCode(Activity.RESULT_OK);
                setResultData(deviceId);
            }
        }, new IntentFilter(DeviceQueryClientReceiver.DEVICE_QUERY));
    }

    @Test
    public void initAsksTheServiceThenTellsViewsReportsInstallsAndStartsTheBeacon() throws Exception
    {
        companionAnswers("companion-id");
        // This device was sent to the market for two apps; only one of them is installed now.
        for (String target : new String[] { "com.installed.app", "com.missing.app" })
            new URL("http://127.0.0.1:" + standIn.getPort() + "/Mobile/Apps/AppService.svc/json/v1.0/TrackSendToMarket"
                    + "?_deviceId=companion-id&sourcePackageName=" + HOST_PACKAGE + "&targetPackageName=" + target)
                    .openStream().close();
        // Only com.installed.app gets a launcher activity, so of the two pending targets only it
        // should be reported as installed.
        installApp("com.installed.app");

        ExampleActivity activity = startHost();

        String initialize = lastCallTo("Initialize");
        assertEquals(HOST_PACKAGE, param(initialize, "packageName"));
        assertEquals("companion-id", param(initialize, "deviceId"));
        // The default params sent with every call sit beside the method's own, which is why the id
        // appears as both deviceId and _deviceId.
        assertEquals("companion-id", param(initialize, "_deviceId"));
        assertEquals("8", param(initialize, "_currentproductid"));
        assertEquals("1.2.1", param(initialize, "_versionName"));
        assertEquals("1.2.1", param(initialize, "version"));
        assertTrue(WasabiApi.isEnabled());
        assertFalse(WasabiApi.hasRated());
        assertEquals("Live - 1.2.1", WasabiApi.getBuildInfo());
        for (int id : new int[] { R.id.logo_thumbs, R.id.tear_rating, R.id.popup_rating })
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());

        assertEquals("com.installed.app", param(lastCallTo("TrackReferredInstall"), "targetPackageName"));
        // The pause gives any second report time to arrive; one call in total, whose target is the
        // installed app, shows that com.missing.app was never reported.
        idleFor(200);
        assertEquals(1, callsTo("TrackReferredInstall"));
        // java.util.Timer names its thread Timer-N by default, which is how the beacon's timer is
        // recognised.
        assertTrue("beacon timer", Thread.getAllStackTraces().keySet().stream()
                .anyMatch(thread -> thread.getName().startsWith("Timer-")));
    }

    @Test
    public void aDeviceIdWithSpacesAndAmpersandsReachesTheServiceWhole() throws Exception
    {
        companionAnswers("companion id&x=1");
        startHost();
        // param returns the raw encoded value, so decoding must give back the id with its space
        // and ampersand intact; an unencoded & would have split the parameter in two.
        assertEquals("companion id&x=1", URLDecoder.decode(param(lastCallTo("Initialize"), "deviceId"), "UTF-8"));
    }
}
