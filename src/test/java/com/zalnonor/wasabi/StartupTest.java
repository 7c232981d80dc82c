package com.zalnonor.wasabi;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartupTest extends HostTest
{
    @Test
    public void initReachesTheService()
    {
        ShadowLog.stream = System.out;
        startHost();
        assertTrue(WasabiApi.isEnabled());
        System.out.println(standIn.calls);
    }
}
