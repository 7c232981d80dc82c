package com.zalnonor.wasabi.api;

import app.core.net.ClientConfig;
import app.core.net.ResponseCallback;
import app.core.request.ApiRequest;
import app.util.TextUtils;
import com.zalnonor.wasabi.entities.WasabiInitData;
import data.type.ref.core.TypeReference;

/**
 * Wasabi service api.
 */
public final class WasabiService extends ApiService
{
    /**
     * Create a new api service using given service host and default client config.
     *
     * @param clientConfig holder of service config.
     * @param host the service host name to use.
     */
    public WasabiService( ClientConfig clientConfig, String host )
    {
        super( clientConfig);
        // The host is prefixed and the path ends in "/". A host of HOST gives
        // "HOST/Mobile/Android/WasabiService.svc/json/v1.0/".
        this.basePath = TextUtils.format( "%s/Mobile/Android/WasabiService.svc/json/v1.0/", host );
    }

    /**
     * Calls wasabi's init method to determine enabled or not.
     *
     * @param pm package name of the host.
     * @param marketId the market id (device id)
     * @param popupEnabled sent as whether the hooked app is installed.
     * @param version of the app.
     * @param callback to handle the initialization response.
     */
    public final void initialize( String pm, String marketId, boolean popupEnabled, String version, ResponseCallback<WasabiInitData> callback )
    {
        // Create the request.
        ApiRequest request = newRequest( WasabiMethod.Initialize.getMethodName() );
        // Parameter names differ from the argument names: pm is sent as "packageName" and marketId
        // as "deviceId".
        request.addParam( "packageName", pm );
        request.addParam( "deviceId", marketId );
        // popupEnabled is sent as "isHookedAppInstalled".
        request.addParam( "isHookedAppInstalled", popupEnabled );
        request.addParam( "version", version );
        // Only the initialize call carries the "marketId" flag.
        request.addFlag( "marketId" );

        // Create the result type, result being an ApiResult envelop.
        TypeReference<WasabiInitData> resultType = new TypeReference<WasabiInitData>() {};

        // Execute the request.
        this.executeRequest( request, resultType, callback );
    }

    /**
     * Send and receive a wasabi beacon.
     *
     * @param pm the package name to send with call.
     * @param marketId the device id (market id) to send with call.
     * @param version the version number to send with call.
     * @param callback the service http callback.
     */
    public final void sendBeacon( String pm, String marketId, String version, ResponseCallback<Boolean> callback )
    {
        // Create the request.
        ApiRequest request = newRequest( WasabiMethod.Beacon.getMethodName() );
        // Sends the same identifying parameters as initialize, without "isHookedAppInstalled" or
        // the flag.
        request.addParam( "packageName", pm );
        request.addParam( "deviceId", marketId );
        request.addParam( "version", version );

        // Create the result type, result being an ApiResult envelop.
        TypeReference<Boolean> resultType = new TypeReference<Boolean>() {};

        // Execute the request.
        this.executeRequest( request, resultType, callback );
    }
}
