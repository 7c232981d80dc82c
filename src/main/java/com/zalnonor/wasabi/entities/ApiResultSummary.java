package com.zalnonor.wasabi.entities;

import app.core.logging.Logger;

import org.json.JSONObject;

/**
 * Used by service calls to send messages.
 */
public final class ApiResultSummary
{
    /**
     * Status code of this result entry.
     */
    private ApiResultCode resultCode;

    /**
     * Message details surrounding this result.
     */
    private String resultMessage;

    /**
     * Default constructor to enabled json instance.
     */
    public ApiResultSummary()
    {
        // These defaults remain if parsing throws before assignment.
        this.resultCode = ApiResultCode.Unknown;
        this.resultMessage = "";
    }

    /**
     * Default constructor for json response.
     *
     * @param result json response object.
     */
    public ApiResultSummary( JSONObject result )
    {
        this();

        if ( result == null )
        {
            return;
        }

        try
        {
            // Find the code matching the response value; a missing code, or one that none
            // matches, is Unknown.
            Integer code = result.optInt( "resultCode", ApiResultCode.Unknown.getValue() );
            ApiResultCode matched = ApiResultCode.Unknown;
            for ( ApiResultCode candidate : ApiResultCode.class.getEnumConstants() )
            {
                if ( candidate == null )
                {
                    break;
                }
                // An Integer is matched through its text. A code outside short range throws here,
                // so the summary keeps Unknown and an empty message.
                if ( candidate.isMatch( code ) )
                {
                    matched = candidate;
                    break;
                }
            }
            this.resultCode = matched;
            this.resultMessage = result.optString( "resultMessage" );
        }
        catch ( Throwable e )
        {
            Logger.error( e, "Failed parsing result summary." );
        }
    }

    /**
     * Get the status code for this result summary.
     *
     * @return the status code result associated with this summary element.
     */
    public final ApiResultCode getResultCode()
    {
        return resultCode;
    }

    /**
     * Get the message for this result.
     *
     * @return message matching status, or an empty string if none found.
     */
    public final String getResultMessage()
    {
        // Never returns null.
        return resultMessage == null ? "" : resultMessage;
    }
}
