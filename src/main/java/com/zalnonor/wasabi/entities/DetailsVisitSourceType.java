package com.zalnonor.wasabi.entities;

/**
 * Where a visit to the detail page came from; the value is sent as the page's source.
 */
public enum DetailsVisitSourceType
{
    HOOKED_LOGO( 1 ),
    RATING_POPUP( 2 ),
    RATING_WIDGET( 3 );

    private final int value;

    DetailsVisitSourceType( int value )
    {
        this.value = value;
    }

    public final int getValue()
    {
        return this.value;
    }
}
