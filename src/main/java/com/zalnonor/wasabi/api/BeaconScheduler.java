package com.zalnonor.wasabi.api;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import app.util.AndroidUtils;
import app.util.ReflectiveCompat;
import com.zalnonor.wasabi.WasabiConfig;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Timer task that checks if wasabi should be enabled by using network to get status.
 */
public final class BeaconScheduler extends TimerTask
{
    /**
     * Stop running after failure.
     */
    private boolean active;

    /**
     * Timer task controller.
     */
    private Timer timer;

    /**
     * The current app version.
     */
    String version;

    /**
     * App collecting data for.
     */
    String packageName;

    /**
     * The device identifier.
     */
    String deviceId;

    /**
     * to check if processor running.
     */
    ActivityManager activityManager;

    /**
     * to check if screen is awake.
     */
    PowerManager powerManager;

    /**
     * Wasabi service used to send beacon.
     */
    WasabiService wasabiService;

    /**
     * Handler for message looper thread.
     */
    private Handler handler;

    /**
     * Create a new instance for the service.
     *
     * @param version the version to send to server.
     * @param context the app that is executing.
     */
    public BeaconScheduler( String version, Context context )
    {
        // Starts active. Once stop() clears this flag, nothing in the class sets it back, so an
        // instance cannot be resumed.
        this.active = true;
        this.version = version;
        this.powerManager = AndroidUtils.getSystemService( context, Context.POWER_SERVICE );
        this.activityManager = AndroidUtils.getSystemService( context, Context.ACTIVITY_SERVICE );
    }

    /**
     * Start the scheduler.
     *
     * @param packageName the package to send with request.
     * @param deviceId the device identifier to send with request.
     * @param service the service to call periodically.
     */
    public final void start( String packageName, String deviceId, WasabiService service )
    {
        // A TimerTask can be scheduled only once and a cancelled Timer cannot be reused, so
        // start() may be called once per instance.
        this.timer = new Timer();
        this.packageName = packageName;
        this.deviceId = deviceId;
        this.wasabiService = service;
        this.handler = new BeaconHandler( this );

        // Check in every 5 minutes.
        this.timer.schedule( this, WasabiConfig.BEACON_INTERVAL_MS, WasabiConfig.BEACON_INTERVAL_MS );
    }

    /**
     * Require our monitor service cease execution.
     */
    public final void stop()
    {
        this.active = false;
        // Cancels future runs. A run already in progress is not interrupted.
        this.timer.cancel();
    }

    @Override
    public final void run()
    {
        // Covers a run that fires after the flag was cleared.
        if ( this.active == false )
        {
            // Cancel timer.
            this.stop();
            return;
        }

        // Execute handler message
        this.handler.sendEmptyMessage( 0 );
    }

    /**
     * Send the beacon when the screen is on and the app's process is in front.
     */
    void sendBeacon()
    {
        // A beacon is sent only while the screen is on and the tracked package's process is in
        // front.
        if ( ReflectiveCompat.isScreenOn( this.powerManager ) && AndroidUtils.isProcessForeground( this.activityManager.getRunningAppProcesses(), this.packageName ) )
        {
            this.wasabiService.sendBeacon( this.packageName, this.deviceId, this.version, new BeaconCallback( this ) );
        }
    }
}
