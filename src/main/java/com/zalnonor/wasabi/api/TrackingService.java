package com.zalnonor.wasabi.api;

import app.core.net.ClientConfig;
import app.core.net.ResponseCallback;
import app.core.request.ApiRequest;
import app.util.TextUtils;
import data.type.ref.core.TypeReference;

/**
 * Hooked Tracking api wrapper.
 */
public final class TrackingService extends ApiService
{
    /**
     * Default constuctor to init service with default config.
     *
     * @param clientConfig app client config.
     * @param host the service host.
     */
    public TrackingService( ClientConfig clientConfig, String host )
    {
        super( clientConfig );
        // The host is prefixed and the path ends in "/". A host of HOST gives
        // "HOST/Mobile/Apps/AppService.svc/json/v1.0/".
        this.basePath = TextUtils.format( "%s/Mobile/Apps/AppService.svc/json/v1.0/", host );
    }

    /**
     * Track install called on install refer event.
     *
     * @param sourcePackageName the append source package name
     * @param targetPackageName the packagename of the target app (Actual app install)
     * @param callback the service http callback.
     */
    public final void trackReferredInstall( String sourcePackageName, String targetPackageName, ResponseCallback<Boolean> callback )
    {
        // Create the request.
        ApiRequest request = newRequest( TrackingMethod.TrackReferredInstall.getMethodName() );
        // Parameter names must match what the service reads. Both tracking calls send the same
        // pair.
        request.addParam( "sourcePackageName", sourcePackageName );
        // Unlike trackSendToMarket, no "relationSrc" flag is added here.
        request.addParam( "targetPackageName", targetPackageName );

        // Create the result type, result being an ApiResult envelop.
        TypeReference<Boolean> resultType = new TypeReference<Boolean>() {};

        // Execute the request.
        this.executeRequest( request, resultType, callback );
    }

    /**
     * Track call to send to market for given package names.
     *
     * @param sourcePackageName the appended source package name
     * @param targetPackageName the target app (Actual app store url)
     * @param callback the service http callback.
     */
    public final void trackSendToMarket( String sourcePackageName, String targetPackageName, ResponseCallback<Boolean> callback )
    {
        // Create the request.
        ApiRequest request = newRequest( TrackingMethod.TrackSendToMarket.getMethodName() );
        request.addParam( "sourcePackageName", sourcePackageName );
        request.addParam( "targetPackageName", targetPackageName );
        // Only the send-to-market call carries this flag.
        request.addFlag( "relationSrc" );

        // Create the result type, result being an ApiResult envelop.
        TypeReference<Boolean> resultType = new TypeReference<Boolean>() {};

        // Execute the request.
        this.executeRequest( request, resultType, callback );
    }

}
