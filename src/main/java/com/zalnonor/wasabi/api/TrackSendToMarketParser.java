package com.zalnonor.wasabi.api;

import data.type.ref.core.ResponseParser;

/**
 * Reads the result data of TrackSendToMarket as Boolean.
 */
final class TrackSendToMarketParser extends ResponseParser<Boolean>
{
    final TrackingService service;

    TrackSendToMarketParser( TrackingService service )
    {
        this.service = service;
    }
}
