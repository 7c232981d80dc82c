/*
 * Sends ordered DEVICE_QUERY broadcasts with DeviceQueryClientReceiver as the final receiver,
 * giving each its own result code and data, as the companion app's answer would. It reads back the
 * device id the receiver posts to a main-looper handler. The stored id lives under deviceId in the
 * toro_device_id.xml preferences.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.core.device.DeviceId;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The device id answer of start-up: the companion app's RESULT_OK, else the stored id, else DeviceId. */
@RunWith(RobolectricTestRunner.class)
public class DeviceQueryClientReceiverTest
{
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> ids = new ArrayList<String>();
    /**
     * The receiver reports through this handler; each message's deviceId is appended, so query can
     * return the latest.
     */
    private final Handler handler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            ids.add(msg.getData().getString("deviceId"));
        }
    };

    private String query(int resultCode, String resultData)
    {
        // No other receivers take part, so the result code and data given here are what the final
        // receiver sees.
        app.sendOrderedBroadcast(new Intent(DeviceQueryClientReceiver.DEVICE_QUERY), null,
                new DeviceQueryClientReceiver(handler), null, resultCode, resultData, null);
        // The receiver's message is handled only once the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        return ids.get(ids.size() - 1);
    }

    private String storedId()
    {
        return app.getSharedPreferences("toro_device_id.xml", Context.MODE_PRIVATE).getString("deviceId", null);
    }

    @Test
    public void anAnswerIsStoredAndUsedOtherwiseTheStoredIdThenDeviceId()
    {
        new DeviceId(app);
        String local = DeviceId.getDeviceId().toString();

        assertEquals(local, query(Activity.RESULT_CANCELED, null));
        // An OK code with empty data is treated like no answer: the local id comes back and
        // nothing is stored.
        assertEquals(local, query(Activity.RESULT_OK, ""));
        assertEquals(null, storedId());

        assertEquals("companion-id", query(Activity.RESULT_OK, "companion-id"));
        assertEquals("companion-id", storedId());

        // A later cancelled answer returns the stored companion id, not the local one.
        assertEquals("companion-id", query(Activity.RESULT_CANCELED, null));
    }
}
