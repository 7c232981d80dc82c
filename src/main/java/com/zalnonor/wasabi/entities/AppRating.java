package com.zalnonor.wasabi.entities;

import app.util.DateParser;

import java.util.Date;

import org.json.JSONObject;

/**
 * Represents a rating object.
 */
public class AppRating
{
    /// <summary>
    /// Rating value to give up vote.
    /// </summary>
    public final static short UP_RATING = 1;

    /// <summary>
    /// Rating down vote.
    /// </summary>
    public final static short DOWN_RATING = -1;

    /// <summary>
    /// Rating neutral vote.
    /// </summary>
    public final static short NO_RATING = 0;

    /**
     * Rating value of this rating.
     */
    private short rating;

    /**
     * Context Id this was last rated with.
     */
    private long contextId;

    /**
     * Date rating originally created.
     */
    private Date createdDt;

    /**
     * Date rating last updated.
     */
    private Date updatedDt;

    /**
     * Get the rating value.
     *
     * @return the rating value for this rating.
     */
    public short getRating()
    {
        return this.rating;
    }

    /**
     * Get the context id.
     *
     * @return the context id.
     */
    public long getContextId()
    {
        return this.contextId;
    }

    /**
     * The Created Date.
     *
     * @return Date rating was created.
     */
    public Date getCreatedDt()
    {
        return this.createdDt;
    }

    /**
     * The date the rating was last updated on.
     *
     * @return the last date updated for this rating.
     */
    public Date getUpdatedDt()
    {
        return this.updatedDt;
    }

    /**
     * Get rating is thumbs up.
     *
     * @return true if ThumbsUp is set.
     */
    public boolean isThumbsUp()
    {
        if ( UP_RATING == this.rating )
        {
            return true;
        }

        return false;
    }

    /**
     * Get rating is thumbs down.
     *
     * @return true if ThumbsDown is set.
     */
    public boolean isThumbsDown()
    {
        if ( DOWN_RATING == this.rating )
        {
            return true;
        }

        return false;
    }

    /**
     * Default constructor.
     */
    public AppRating()
    {
        // The JSON constructor does not call this one. Fields it skips keep Java defaults, which
        // for rating is also 0.
        this.rating = NO_RATING;
    }

    /**
     * Create a new app rating with given rating.
     *
     * @param rating the rating value to set.
     */
    public AppRating( short rating )
    {
        this.rating = rating;
    }

    /**
     * Create rating from json object.
     *
     * @param result the json object to parse result from.
     */
    public AppRating( JSONObject result )
    {
        // init if not previously set.
        if ( result == null )
        {
            return;
        }

        // A missing "rating" reads as 0 (NO_RATING). The cast keeps the low 16 bits, so 65537
        // becomes 1.
        this.rating = ( short ) result.optInt( "rating" );
        this.contextId = result.optLong( "contextId" );
        try
        {
            this.createdDt = DateParser.parseDate( result.optString( "createdDt" ) );
        }
        catch ( Exception e )
        {
            // parse failure.
        }
        finally
        {
            // Whether the parse threw or returned null, the date falls back to the epoch, so it
            // sorts as the oldest.
            if ( this.createdDt == null )
            {
                // default date to epoch to ensure oldest date.
                this.createdDt = new Date( 0 );
            }
        }
        try
        {
            this.updatedDt = DateParser.parseDate( result.optString( "updatedDt" ) );
        }
        catch ( Exception e )
        {
            // just say the app had never been rated, or that the app was rated
            // with 0 (no rating)
        }
        finally
        {
            // Same epoch fallback as createdDt, so neither date is ever null after JSON parsing.
            if ( this.updatedDt == null )
            {
                // default date to epoch to ensure oldest date.
                this.updatedDt = new Date( 0 );
            }
        }
    }
}
