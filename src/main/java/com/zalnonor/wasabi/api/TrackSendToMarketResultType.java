package com.zalnonor.wasabi.api;

import data.type.ref.core.TypeReference;

/**
 * Tells ApiResult to read the result data of TrackSendToMarket as Boolean.
 */
final class TrackSendToMarketResultType extends TypeReference<Boolean>
{
    final TrackingService service;

    TrackSendToMarketResultType( TrackingService service )
    {
        this.service = service;
    }
}
