package com.zalnonor.wasabi.api;

import data.type.ref.core.ResponseParser;

/**
 * Reads the result data of Beacon as Boolean.
 */
final class WasabiBeaconParser extends ResponseParser<Boolean>
{
    final WasabiService service;

    WasabiBeaconParser( WasabiService service )
    {
        this.service = service;
    }
}
