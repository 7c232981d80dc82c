package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.core.device.DeviceId;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Start-up from native code: WasabiNdkApi.init, with no companion app to answer the device query. */
public class NdkStartupTest extends HostTest
{
    @Test
    public void ndkInitStartsWithTheLocalDeviceId()
    {
        WasabiNdkApi.init(Robolectric.buildActivity(Activity.class).setup().get());

        waitFor(WasabiNdkApi::isInitialized);
        assertTrue(WasabiNdkApi.isEnabled());
        assertEquals(DeviceId.getDeviceId().toString(), param(lastCallTo("Initialize"), "deviceId"));
    }
}
