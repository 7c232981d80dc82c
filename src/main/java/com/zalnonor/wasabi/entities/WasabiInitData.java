package com.zalnonor.wasabi.entities;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Container for data sent from server attached to wasabi
 * initialize webmethod.
 */
public class WasabiInitData
{
    /**
     * when true, service is considerd enabled.
     */
    private boolean isEnabled;

    /**
     * Determine if user has elected to disable the display of the activation pop up, or not.
     */
    private boolean popupEnabled;

    /**
     * List of package names pending install.
     */
    private List<String> pendingPackageInstalls;

    /**
     * The current user rating <see cref="AppRating"/> for app.
     */
    private AppRating userAppRating;

    /**
     * Get if wasabi is enabled eligble for use.
     *
     * @return True if enabled.
     */
    public boolean getIsEnabled()
    {
        return this.isEnabled;
    }

    /**
     * Get a list of pending package installs.
     *
     * @return the List of referring package names.
     */
    public List<String> getPendingPackageInstalls()
    {
        return this.pendingPackageInstalls;
    }

    /**
     * Get the current user app rating for wasabi host app.
     *
     * @return the current <see cref="AppRating"/> for user who installed wasabi to host app.
     */
    public AppRating getUserAppRating()
    {
        return this.userAppRating;
    }

    /**
     * Determine if user has elected to disable the display of the activation pop up, or not.
     *
     * @return false if user has disabled.
     */
    public boolean getPopupEnabled()
    {
        return this.popupEnabled;
    }

    /**
     * The default constructor.
     */
    public WasabiInitData()
    {
        this.isEnabled = false;
        this.popupEnabled = false;
        this.pendingPackageInstalls = new ArrayList<String>();
        this.userAppRating = null;
    }

    /**
     * Default constructor to create instance through json conversion.
     *
     * @param result to parse and set values to.
     */
    public WasabiInitData( JSONObject result )
    {
        // Sets the defaults first, so the package list is never null, even for a null object.
        this();

        // init if not previously set.
        if ( result == null )
        {
            return;
        }

        // Missing keys read as false.
        this.isEnabled = result.optBoolean( "isEnabled" );
        this.popupEnabled = result.optBoolean( "popupEnabled" );
        // A rating object is created even when "userAppRating" is absent. It then holds NO_RATING
        // and null dates.
        this.userAppRating = new AppRating( result.optJSONObject( "userAppRating" ) );
        JSONArray list = result.optJSONArray( "pendingPackageInstalls" );

        if ( list != null )
        {
            int count = list.length();
            for ( int index = 0; index < count; index++ )
            {
                // get the element value.
                String element = list.optString( index );
                // Empty entries are skipped. For ["a", "", "b"] the list holds "a" and "b".
                if ( StringUtils.isEmpty( element ) == false )
                {
                    this.pendingPackageInstalls.add( element );
                }
            }
        }
    }
}
