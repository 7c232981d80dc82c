/*
 * Derives a device UUID once per process and keeps it in private shared preferences so later runs
 * reuse the same value. The constructor does all the work under a class-wide lock. getDeviceId
 * only returns the cached static, so it yields null until some instance has been constructed.
 * Sources are tried in order: the saved string, then a name-based UUID from the platform's secure
 * Android ID, then one from the Wi-Fi MAC address, and last a random UUID.
 */
package app.core.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings.Secure;

import org.apache.commons.lang3.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceId
{
    /**
     * Shared by all instances; it is set once here and then read by getDeviceId.
     */
    protected static transient UUID deviceId = null;

    public DeviceId(Context context)
    {
        // This fast path skips the lock once the ID is known. The second check inside the lock
        // stops two threads from each generating and saving a different ID.
        if (deviceId != null)
            return;

        synchronized (DeviceId.class)
        {
            if (null == deviceId)
            {
                SharedPreferences prefs = context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                // A stored ID wins and is not saved again. UUID.fromString throws if the stored
                // text is not a valid UUID.
                String id = prefs.getString("device_id", null);
                if (id != null)
                    deviceId = UUID.fromString(id);
                else
                {
                    String sId = Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
                    try
                    {
                        // Name-based UUIDs are derived by hashing, so the same input always gives
                        // the same ID. A single fixed Android ID value is excluded and falls
                        // through to the MAC address.
                        if (!StringUtils.isEmpty(sId) && !"9774d56d682e549c".equals(sId))
                            deviceId = UUID.nameUUIDFromBytes(sId.getBytes("utf8"));
                        else
                        {
                            // Fallback value based on Mac address
                            String fallbackId = null;
                            final WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                            if (wm != null)
                            {
                                WifiInfo wi = wm.getConnectionInfo();
                                if (wi != null)
                                    fallbackId = wi.getMacAddress();
                            }
                            // With no Wi-Fi address either, or the fixed one that newer platforms
                            // give every app, a random UUID is used; saving it below is what keeps
                            // it stable afterwards.
                            if (!StringUtils.isEmpty(fallbackId) && !"02:00:00:00:00:00".equals(fallbackId))
                                deviceId = UUID.nameUUIDFromBytes(fallbackId.getBytes("utf8"));
                            else
                                deviceId = UUID.randomUUID();
                        }
                    }
                    catch (UnsupportedEncodingException e)
                    {
                        // The checked encoding exception is rethrown unchecked, so construction
                        // fails instead of leaving the ID null.
                        throw new RuntimeException(e);
                    }
                    
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("device_id", deviceId.toString());
                    // commit writes synchronously, so the new ID is stored before the constructor
                    // returns.
                    editor.commit();
                }
            }
        }
    }

    public static UUID getDeviceId()
    {
        return deviceId;
    }
}
