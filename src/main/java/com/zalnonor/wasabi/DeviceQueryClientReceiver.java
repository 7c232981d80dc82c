/*
 * Turns the result of an ordered device-id query broadcast into one id and hands it to a Handler.
 * With RESULT_OK and a non-empty result string, that string becomes the id and is saved to private
 * shared preferences. Any other result code, an empty string, or a thrown error falls back to the
 * saved id, and if that is empty, to an id built by DeviceId. Each of these paths then calls
 * notifyHandler, which posts a Message whose Bundle holds the id under DEVICE_ID_KEY.
 */
package com.zalnonor.wasabi;

import app.core.device.DeviceId;
import app.core.logging.Logger;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.apache.commons.lang3.StringUtils;

public class DeviceQueryClientReceiver extends BroadcastReceiver
{
    private static final String PREFS_FILE = "toro_device_id.xml";
    static final String DEVICE_ID_KEY = "deviceId";
    static final String DEVICE_QUERY = "gamook.services.customintents.DEVICE_QUERY";

    /**
     * Static, so the last id found by any receiver instance is shared across instances; it stays
     * null until a result is handled.
     */
    static String retrievedDeviceId = null;
    private Handler resultHandler;

    public DeviceQueryClientReceiver(Handler resultHandler)
    {
        this.resultHandler = resultHandler;
    }

    public void onReceive(Context context, Intent intent)
    {
        try {
            // Result code and data come from the ordered broadcast's result, set by earlier
            // receivers or the sender, not from the intent's extras.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    String data = getResultData();
                    // StringUtils.isEmpty treats null and "" alike, so a missing result string
                    // also takes the fallback path.
                    if (StringUtils.isEmpty(data)) {
                        handleNoResult(context);
                        return;
                    }
                    retrievedDeviceId = data;
                    storeIdInPrefs(context);
                    notifyHandler();
                    break;
                default:
                    handleNoResult(context);
                    break;
            }
        } catch (Throwable t) {
            // Catching Throwable sends even errors to the fallback, so the handler is still
            // notified.
            Logger.error(t, "Failed to get device id.");
            handleNoResult(context);
        }

    }

    private void storeIdInPrefs(Context context)
    {
        try {
            // The id stored here is what getIdFromPrefs returns when a later query gets no usable
            // result.
            context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).edit().putString(DEVICE_ID_KEY, retrievedDeviceId).commit();
        } catch (Exception e) {
            Logger.warn(e, "Exception while attempting to update prefs");
        }
    }

    private String getIdFromPrefs(Context context)
    {
        String deviceId = null;
        try {
            // Stays null when the key was never stored or the read throws.
            deviceId = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE).getString(DEVICE_ID_KEY, null);
        } catch (Exception e) {
            Logger.warn(e, "Exception while attempting to update prefs");
        }
        return deviceId;
    }

    private void handleNoResult(Context context)
    {
        try {
            String id = getIdFromPrefs(context);
            // A stored id is preferred over a newly generated one, so a previously returned id is
            // reused.
            if (StringUtils.isEmpty(id)) {
                id = new DeviceId(context).getDeviceId().toString();
            }
            // If both lookups throw, retrievedDeviceId keeps its earlier value, possibly null, and
            // that is what the handler receives.
            retrievedDeviceId = id;
        } catch (Exception e) {
            Logger.warn(e, "Exception handling no-result device query case");
        }
        notifyHandler();
    }

    private void notifyHandler()
    {
        // With no handler, the id is kept only in retrievedDeviceId and preferences.
        if (resultHandler == null) {
            Logger.warn("Unable to notify querying handler, null");
            return;
        }
        // The id travels in the message's data Bundle, not in what or obj.
        Message msg = Message.obtain();
        Bundle data = new Bundle();
        data.putString(DEVICE_ID_KEY, retrievedDeviceId);
        msg.setData(data);
        resultHandler.sendMessage(msg);

    }


}
