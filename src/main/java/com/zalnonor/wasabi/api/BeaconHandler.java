package com.zalnonor.wasabi.api;

import android.os.Handler;
import android.os.Message;

/**
 * Brings BeaconScheduler's timer runs to the thread that started it, where the beacon is sent.
 */
final class BeaconHandler extends Handler
{
    final BeaconScheduler owner;

    BeaconHandler( BeaconScheduler owner )
    {
        this.owner = owner;
    }

    @Override
    public void handleMessage( Message msg )
    {
        this.owner.sendBeacon();
    }
}
