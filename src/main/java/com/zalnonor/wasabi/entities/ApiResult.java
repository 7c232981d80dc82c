package com.zalnonor.wasabi.entities;

import app.core.logging.Logger;
import org.apache.commons.lang3.StringUtils;
import data.type.ref.core.TypeReference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web methods generally return an ApiResult envelope containing result data + list of result summaries.
 * The result data is the data utilized by the messaging layer containing responses.
 *
 * @param <TResultData> The data returning from service wrapped in an ApiResult envelope.
 */
public final class ApiResult<TResultData>
{
    /**
     * Method called to generate this result.
     */
    private String methodName;

    /**
     * The result summaries returned by the call.
     */
    private List<ApiResultSummary> resultSummaries;

    /**
     * Result data payload.
     */
    private TResultData data;

    /**
     * Create a new api result configured all defaults the method name is non-parseable json.
     * Only call when json parsing fails.
     *
     * @param methodName The name of method the request was executed.
     */
    private ApiResult( String methodName )
    {
        // After this, resultSummaries is never null and data stays null unless it is parsed below.
        this.methodName = methodName;
        this.data = null;
        this.resultSummaries = new ArrayList<ApiResultSummary>();
    }

    /**
     * Default constructor to parser json response.
     *
     * @param methodName the web method called.
     * @param response the response body.
     * @param resultType the type expected to be returned by response.
     */
    @SuppressWarnings( "unchecked" )
    public ApiResult( String methodName, String response, TypeReference<?> resultType ) throws JSONException
    {
        this( methodName );

        // Parse result response -> ApiResult<TResultData>
        // so long as json has key results named 'MethodNameResult'
        // well be able to parse :~)
        if ( StringUtils.isEmpty( response ) )
        {
            // No result.
            return;
        }

        // Outside the try block, so non-JSON text throws to the caller rather than being logged
        // here.
        JSONObject json = new JSONObject( response );
        try
        {
            // The result object sits under the method name plus "Result". A method name of
            // "Beacon" reads "BeaconResult".
            String resultKey = this.methodName + "Result";
            JSONObject resultJson = json.optJSONObject( resultKey );

            // Without this object there are no summaries, so isSuccess() returns false.
            if ( resultJson == null )
            {
                // Not expected structure / unknown response
                Logger.warn( "Failed to parse result for method: %s", this.methodName );
                return;
            }

            // Parse summaries
            JSONArray results = null;
            JSONObject result = null;

            results = resultJson.optJSONArray( "resultSummary" );
            if ( results != null )
            {
                final int count = results.length();
                for ( int index = 0; index < count; index ++ )
                {
                    result = results.optJSONObject( index );
                    // Elements that are not objects are skipped and do not count as summaries.
                    if ( result == null )
                    {
                        continue;
                    }

                    this.resultSummaries.add( new ApiResultSummary( result ) );
                }
            }

            // parse data
            String dataKey = "resultData";
            JSONObject dataResult = resultJson.optJSONObject( dataKey );
            if ( dataResult != null )
            {
                // Only WasabiInitData is built from an object-valued "resultData". For any other
                // type, data stays null.
                if ( resultType.getType() == WasabiInitData.class )
                {
                    this.data = ( TResultData ) new WasabiInitData( dataResult );
                }
                else
                {
                    // TODO: no support - create when necessary.
                    this.data = null;
                }
                return;
            }

            // Outputs
            if ( resultType.getType() == Boolean.class )
            {
                this.data = ( TResultData ) Boolean.valueOf( resultJson.optBoolean( dataKey ) );
                return;
            }

            // TODO: if service returns basic types like
            // boolean / long / string / interver,
            // support parsing it.
        }
        catch ( Throwable e )
        {
            // Any failure after the JSON itself parsed leaves the result with whatever summaries
            // were read before the error.
            Logger.error( e, "Could not parse ApiResult" );
        }
    }

    /**
     * Is the operation a success, or does it contain errors?
     *
     * @return true if SUCCESS, false otherwise.
     */
    public final boolean isSuccess()
    {
        // Only the first summary decides success. Later summaries are ignored here.
        if ( this.resultSummaries == null || 0 < this.resultSummaries.size() == false )
        {
            // No summaries?
            return false;
        }

        ApiResultSummary rs = this.resultSummaries.get( 0 );

        // A summary with an unmatched code holds Unknown here, and that counts as failure.
        if ( rs != null && ApiResultCode.Success == rs.getResultCode() )
        {
            // Came back as success.
            return true;
        }

        // Invalid operation, or recevied un-expected code.
        return false;
    }

    /**
     * Get message if available. This generally returned when operation is failure.
     *
     * @return error message if present, or an empty string if there are no summaries.
     */
    public final String getMessage()
    {
        if ( this.resultSummaries == null || 0 < this.resultSummaries.size() == false )
        {
            // Nothing, (well be failure).
            return "";
        }

        // Messages are joined with no separator: "A" and "B" give "AB".
        StringBuilder message = new StringBuilder();
        for ( ApiResultSummary result : this.resultSummaries )
        {
            message.append( result.getResultMessage() );
        }

        return message.toString();
    }

    /**
     * Does result contain a given result code.
     *
     * @param statusMessage the error code to evalutate.
     * @return true if code is found in result summaries.
     */
    public final boolean hasResultCode( ApiResultCode statusMessage )
    {
        if ( this.resultSummaries == null || 0 < this.resultSummaries.size() == false )
        {
            // No summaries?
            return false;
        }

        for ( ApiResultSummary result : this.resultSummaries )
        {
            // Checks every summary, not just the first, so an authentication code in any position
            // is found.
            if ( statusMessage == result.getResultCode() )
            {
                // Code found.
                return true;
            }
        }

        return false;
    }

    /**
     * If the operation was successfull, get the data from imported json.
     *
     * @return the data if success, or null.
     */
    public final TResultData getData()
    {
        return this.data;
    }
}
