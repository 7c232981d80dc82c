package com.zalnonor.wasabi.api;

import app.core.logging.Logger;
import app.core.net.ListenerCallback;
import app.core.net.ResponseListener;
import app.core.request.ApiRequest;
import app.util.TextUtils;
import org.apache.commons.lang3.StringUtils;
import com.zalnonor.wasabi.entities.ApiResult;
import com.zalnonor.wasabi.entities.ApiResultCode;
import data.type.ref.core.TypeReference;

import java.util.Date;

import org.apache.http.auth.AuthenticationException;

/**
 * The default rest response handler used by the Api Service that parses results.
 *
 * @param <T> the type of response expected if result is desired.
 */
public final class ApiResponseHandler<T> implements ResponseListener<T>
{
    /**
     * The request executed.
     */
    private ApiRequest              request;

    /**
     * The listener callback to post final result to.
     */
    private ListenerCallback<T>     callback;

    /**
     * The response type expected this request is parsing if any.
     */
    private TypeReference<?>   resultType;

    /**
     * Debug timing - when the call was started.
     */
    private Date                    requestStartTime;

    /**
     * Debug timing - when the call was ended.
     */
    private Date                    requestEndTime;

    /**
     * The time we started parsing the response.
     */
    private Date                    parseStartTime;

    /**
     * The time we finished parsing the response.
     */
    private Date                    parseEndTime;

    /**
     * Create a new {@link ApiResponseHandler}.
     *
     * @param request the request that about to execute.
     * @param resultType the result type expected by the response callback if any.
     */
    public ApiResponseHandler( ApiRequest request, TypeReference<?> resultType )
    {
        // The handler's callback is not set here. It must arrive through onCallbackReady before
        // any result or failure is posted.
        this.request = request;
        this.resultType = resultType;
    }

    /**
     * Parses the envelope and routes the outcome. A failed server result goes to onFailure, and so
     * does a parse error or anything thrown on the way, including by sendResult itself. Only a
     * successful envelope reaches sendResult.
     */
    public final void onSuccess( String response )
    {
        // The end time is recorded only when onStart ran, so logTiming never subtracts from a null
        // start time.
        if ( this.requestStartTime != null )
        {
            this.requestEndTime = new Date();
        }

        try
        {
            // A missing request is only logged. Parsing still goes ahead, and getMethodName then
            // returns null.
            if ( this.request == null )
            {
                Logger.error( "ApiResultResponseHandler was not configured for request" );
            }

            // Set before parsing so that logTiming, which runs in the finally block, sees that a
            // response arrived.
            this.parseStartTime = new Date();

            // Read response into ApiResult<T> if any.
            ApiResult<T> result = null;
            try
            {
                // Malformed JSON throws out of the ApiResult constructor. It is caught here, so
                // result stays null and the failure branch below handles it.
                result = new ApiResult<T>( getMethodName(), response, this.resultType );
            }
            catch ( Throwable e )
            {
                // Failed reading response as expected json, log exception to debug and pass to terminating callback(s).
                if ( StringUtils.isEmpty( response ) == true )
                {
                    Logger.error( e, "Exception parsing empty response.");
                }
                else
                {
                    String trimmed = response.trim();
                    // A body starting with "<" is markup rather than JSON, so it is logged at
                    // verbose level instead of as an error.
                    if ( trimmed.startsWith( "<" ) == true )
                    {
                        Logger.verbose( e, "Exception parsing response: %s", trimmed );
                    }
                    else
                    {
                        Logger.error( e, "Exception parsing response: %s", trimmed );
                    }
                }
            }
            finally
            {
                // Runs whether or not parsing succeeded, so timing is logged for failed parses
                // too.
                logTiming();
            }

            // No result or not a success, pass error to callback.
            if ( result == null || result.isSuccess() == false )
            {
                Throwable exception = null;
                boolean authFail = false;
                String message = null;

                // When result is null there is no envelope message, so message stays null and the
                // raw response is used below.
                if ( result != null )
                {
                    authFail = result.hasResultCode( ApiResultCode.AuthenticationFailure );
                    message = result.getMessage();
                }

                if ( authFail == true )
                {
                    // Authentication failure.
                    exception = StringUtils.isEmpty( message ) == true ? new AuthenticationException( "Invalid auth" ) : new AuthenticationException( message );
                }
                else
                {
                    // Unknown failure.
                    if ( StringUtils.isEmpty( message ) == true )
                    {
                        // The raw body stands in for a missing envelope message, so the error
                        // still shows what came back.
                        message = response;
                    }
                    exception = new Exception( TextUtils.format( "Received error response, or parsing failure occurred, calling method: %s, response: %s", getMethodName(), message ) );
                }

                this.onFailure( exception );
                // Stops here so that sendResult is never called after an error.
                return;
            }

            // Make callback for result with data payload.
            T data = result.getData();

            this.callback.sendResult( data );
        }
        catch ( Throwable e )
        {
            // Log general failure.
            this.onFailure( e );
        }
    }

    /**
     * Every error path ends here. The callback must already be set by onCallbackReady.
     */
    public final void onFailure( Throwable e )
    {
        this.callback.sendError( e );
    }

    public final void onCallbackReady( ListenerCallback<T> callback )
    {
        this.callback = callback;
    }

    public final void onStart()
    {
        this.requestStartTime = new Date();
    }

    /**
     * Log millisecond timing of request and parsing.
     */
    private void logTiming()
    {
        // parseStartTime is only set inside onSuccess, so a call that never got a response logs
        // nothing.
        if ( this.parseStartTime == null )
        {
            // We did not recieve response, don't log.
            return;
        }

        this.parseEndTime = new Date();
        // Request duration needs both ends. Without onStart there is no requestEndTime and only
        // the parse is timed.
        if ( this.requestEndTime != null )
        {
            // Log request and parsing duration.
            long durationToRequest = requestEndTime.getTime() - requestStartTime.getTime();
            // For example, a parse from 1000 ms to 1040 ms logs "parsing 40 ms".
            long durationParsing = parseEndTime.getTime() - parseStartTime.getTime();

            Logger.verbose( "Elapsed time for method: %s - request %d ms / parsing %d ms", getMethodName(), durationToRequest, durationParsing );
        }
    }

    /**
     * Debug method to get current request name if any.
     * @return the method name of the request called.
     */
    private String getMethodName()
    {
        if ( this.request == null )
        {
            return null;
        }

        // This value is both the name used in logs and the prefix of the JSON result key that
        // ApiResult reads.
        return this.request.getPath();
    }
}
