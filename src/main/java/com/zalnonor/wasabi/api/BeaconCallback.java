package com.zalnonor.wasabi.api;

import app.core.logging.Logger;
import app.core.net.ResponseCallback;

/**
 * Callback for beacon response. If beacon says we should be disabled, then stop running.
 */
final class BeaconCallback extends ResponseCallback<Boolean>
{
    /**
     * Owner of running as well as responsiblie for executing call.
     */
    final BeaconScheduler owner;

    /**
     * Create a new instance with policy the callback is responsible for enforcing.
     *
     * @param owner the owner of this callback.
     */
    BeaconCallback( BeaconScheduler owner )
    {
        this.owner = owner;
    }

    @Override
    public void onResponse( Boolean isEnabled )
    {
        // A false answer stops the scheduler for good. A true answer leaves it running.
        if ( isEnabled == false )
        {
            // Disable
            this.owner.stop();
        }
    }

    @Override
    public void onFailure( Throwable ex )
    {
        Logger.verbose( ex, "Exception while calling beacon" );

        // Failed, shut down
        this.owner.stop();
    }

}
