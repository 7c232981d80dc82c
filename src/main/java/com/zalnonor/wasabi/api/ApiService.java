package com.zalnonor.wasabi.api;

import app.core.logging.Logger;
import app.core.net.BaseService;
import app.core.net.ClientConfig;
import app.core.net.NetworkRequest;
import app.core.net.ResponseCallback;
import app.core.net.ResponseListener;
import app.core.request.ApiRequest;
import data.type.ref.core.TypeReference;

/**
 * Service layer for making rest requests.
 */
public class ApiService extends BaseService
{
    /**
     * Create a new {@link ApiService} instance.
     *
     * @param clientConfig the client config for this service.
     */
    public ApiService( ClientConfig clientConfig )
    {
        super( clientConfig );
    }

    /**
     * Execute a request and pass its parsed result to the callback.
     *
     * @param request The request to execute (GET / POST)
     * @param resultType The response type expected by response callback.
     * @param callback the response call back.
     * @param <T> response type expected, must match resultType class.
     */
    protected final <T> void executeRequest( final ApiRequest request, final TypeReference<T> resultType, final ResponseCallback<T> callback )
    {
        // Errors while building or starting the request are reported to the callback directly, so
        // the caller is told of a failure either way.
        try
        {
            // The handler and the network request share the same result type. T must match that
            // type, because ApiResult casts to it.
            ResponseListener<T> responseHandler = new ApiResponseHandler<T>( request, resultType );

            NetworkRequest<T> networkRequest = new NetworkRequest<T>( request, resultType );
            this.execute( networkRequest, responseHandler, callback );
        }
        catch ( Throwable e )
        {
            Logger.error( e, "Failed to execute get request." );
            callback.onFailure( e );
        }
    }
}
