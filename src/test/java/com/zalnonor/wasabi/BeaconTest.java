/*
 * Starts a BeaconScheduler by hand against the host's running WasabiService and calls run directly
 * in place of its timer. It counts the Beacon calls the local test server receives. A beacon must
 * go out only while the screen is on and the host process is in the foreground. After the server
 * answers for a package listed as disabled, later runs send nothing, and a failed call likewise
 * stops further beacons.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.PowerManager;

import com.zalnonor.wasabi.api.BeaconScheduler;
import com.zalnonor.wasabi.api.WasabiService;

import java.util.Collections;

import org.junit.Test;

/** The beacon, run as WasabiApi starts it once start-up has ended. */
public class BeaconTest extends HostTest
{
    private BeaconScheduler startBeacon(Context context, WasabiService service)
    {
        BeaconScheduler scheduler = new BeaconScheduler(WasabiConfig.BUILD_VERSION, context);
        // The device id comes from the already running WasabiApi instance, so this must follow
        // startHost.
        scheduler.start(HOST_PACKAGE, WasabiApi.instance.getRetrievedDeviceId(), service);
        return scheduler;
    }

    /**
     * Makes the shadow ActivityManager report a single process named after the host package with
     * the given importance; changing it is what turns beacons on and off below.
     */
    private static void hostProcess(Context context, int importance)
    {
        RunningAppProcessInfo info = new RunningAppProcessInfo(HOST_PACKAGE, 1, new String[] { HOST_PACKAGE });
        info.importance = importance;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    @Test
    public void beaconGoesWhileTheScreenIsOnAndTheAppInFrontUntilTheServiceSaysFalse()
    {
        Context context = startHost();
        BeaconScheduler scheduler = startBeacon(context, WasabiApi.instance.wasabiService);
        // Later counts are compared with this baseline rather than with zero.
        long sent = callsTo("Beacon");

        hostProcess(context, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        scheduler.run();
        // run reaches sendBeacon only through BeaconHandler's message on the main looper, so the
        // count is waited for instead of read at once.
        waitFor(() -> callsTo("Beacon") == sent + 1);
        assertEquals(HOST_PACKAGE, param(lastCallTo("Beacon"), "packageName"));
        scheduler.run();
        waitFor(() -> callsTo("Beacon") == sent + 2);

        // The scheduler's message is handled when the main looper runs, so each state is idled.
        hostProcess(context, RunningAppProcessInfo.IMPORTANCE_CACHED);
        scheduler.run();
        // Idling with no wait drains the posted message; for a cached process it sends nothing.
        idleFor(0);
        // An empty process list also counts as not in front.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.<RunningAppProcessInfo>emptyList());
        scheduler.run();
        idleFor(0);
        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        hostProcess(context, RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        scheduler.run();
        // The longer idle gives any beacon from the three states above time to arrive; the count
        // must still be sent + 2.
        idleFor(300);
        assertEquals(sent + 2, callsTo("Beacon"));

        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(true);
        standIn.disabled.add(HOST_PACKAGE);
        // Waiting on the server's logged answer, not on the call count, ensures the disabled
        // answer has been handled before the next run.
        long answered = logged("method: Beacon");
        scheduler.run();
        waitFor(() -> logged("method: Beacon") > answered);
        idleFor(50);
        // This run comes after the disabled answer and must send nothing, leaving the total at
        // sent + 3.
        scheduler.run();
        idleFor(300);
        assertEquals(sent + 3, callsTo("Beacon"));
        standIn.disabled.remove(HOST_PACKAGE);
    }

    @Test
    public void aFailedBeaconStopsIt()
    {
        Context context = startHost();
        String base = "http://127.0.0.1:" + standIn.getPort();
        // Pointing the service at the /moved path makes the beacon call fail, which the scheduler
        // logs.
        BeaconScheduler scheduler = startBeacon(context, new WasabiService(WasabiApi.instance.contextProvider, base + "/moved"));
        long sent = callsTo("Beacon");

        scheduler.run();
        waitFor(() -> logged("Exception while calling beacon") == 1);
        // After the logged failure, a further run sends no beacon, so the count rises by one only.
        scheduler.run();
        idleFor(300);
        assertEquals(sent + 1, callsTo("Beacon"));
    }
}
