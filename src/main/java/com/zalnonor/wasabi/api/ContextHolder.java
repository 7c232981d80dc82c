package com.zalnonor.wasabi.api;

import android.content.Context;

import app.core.net.ClientConfig;
import com.zalnonor.wasabi.WasabiConfig;

/**
 * Default client config which provides simple configuration for
 * service clients. This provides network timeout as well as
 * storing response callback context.
 */
public final class ContextHolder implements ClientConfig
{
    /**
     * Timeout seconds.
     */
    private int timeoutSeconds = 8;

    /**
     * Context used for the expected response callback context.
     */
    private Context context;

    /**
     * Fixed at 8 seconds, since no setter exists for it.
     */
    public final int getTimeoutSeconds()
    {
        return this.timeoutSeconds;
    }

    /**
     * Null until setContext has been called.
     */
    public final Context getContext()
    {
        return this.context;
    }

    public final void setContext( Context context )
    {
        this.context = context;
    }

    public final int getProductId()
    {
        return WasabiConfig.PRODUCT_ID;
    }
}
