package com.zalnonor.wasabi.entities;

import app.sdk.ValueMatcher;

/**
 * Codes returned by service calls for callers to examine.
 */
public enum ApiResultCode implements ValueMatcher<Short>
{
    /**
     * Code was not able to be determined (Unparsed).
     */
    Unknown( ( short ) - 1 ),

    /**
     * Success, no error.
     */
    Success( ( short ) 0 ),

    /**
     * Request call invalid, or improperly constructed so the model could not be validated.
     */
    InvalidRequest( ( short ) 1 ),

    /**
     * The server had a failure attempting to call some resource / service (datasource / webservice call).
     */
    ServerError( ( short ) 2 ),

    /**
     * User was unable to be authenticated via the 3rd party client / credentials.
     */
    InvalidCredentials( ( short ) 4 ),

    /**
     * Failure to validate the given model (user sent illegal entries, or information is not properly sent.).
     */
    ValidationError( ( short ) 5 ),

    /**
     * Error on user registration for username (too long / too short).
     */
    UserNameInvalidLength( ( short ) 6 ),

    /**
     * User name contains illegal characters.
     */
    UserNameInvalidCharacters( ( short ) 7 ),

    /**
     * User name contains keyword that is invalid.
     */
    UserNameInvalidWords( ( short ) 8 ),

    /**
     * Validation error calling register, username is already taken.
     */
    UserNameIsTaken( ( short ) 9 ),

    /**
     * Trying to register username as the same as password.
     */
    UserNamePasswordAreSame( ( short ) 10 ),

    /**
     * Register, email address taken.
     */
    EmailAddressIsTaken( ( short ) 11 ),

    /**
     * Email address contains illegal characters.
     */
    EmailInvalidCharacters( ( short ) 12 ),

    /**
     * Email address contains keyword that are invalid.
     */
    EmailInvalidWords( ( short ) 13 ),

    /**
     * Password failure, not the correct length.
     */
    PasswordInvalidLength( ( short ) 14 ),

    /**
     * Password failure, not the correct characters.
     */
    PasswordInvalidCharacters( ( short ) 15 ),

    /**
     * User un-validated, they must follow steps in email to activate account.
     */
    Unvalidated( ( short ) 16 ),

    /**
     * Authentiation failed for call.
     */
    AuthenticationFailure( ( short ) 17 ),

    /**
     * Suspicious activity warning - must do some task to enable account state.
     * Or count be deemed suspicious - must slow down
     */
    SuspiciousActivity( ( short ) 18 ),

    /**
     * Competition call failed because the user has already played the competition.
     */
    AlreadyPlayedCompetition( ( short ) 19 );

    /**
     * Value for this code.
     */
    private final short value;

    /**
     * Default constructor to set immutable value.
     *
     * @param value the short value for error code.
     */
    ApiResultCode( short value )
    {
        // Codes are fixed per constant. Note that no constant uses the value 3.
        this.value = value;
    }

    public final Short getValue()
    {
        return this.value;
    }

    /**
     * value must be non-null. A Short is compared directly, and anything else is parsed from its
     * text. Integer 17 gives "17" and matches AuthenticationFailure. Integer 40000 throws
     * NumberFormatException because it is out of short range.
     */
    public final boolean isMatch( Object value )
    {
        if ( this.value == ( value instanceof Short ? ( Short ) value : Short.valueOf( value.toString() ) ) )
        {
            return true;
        }

        return false;
    }
}
