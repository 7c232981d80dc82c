package com.zalnonor.wasabi.api;

/**
 * Methods of the app tracking service; the name is the request path and the prefix of the result
 * key.
 */
enum TrackingMethod
{
    TrackReferredInstall,
    TrackSendToMarket;

    final String getMethodName()
    {
        return name();
    }
}
