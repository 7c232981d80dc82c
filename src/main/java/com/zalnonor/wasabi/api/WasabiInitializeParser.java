package com.zalnonor.wasabi.api;

import com.zalnonor.wasabi.entities.WasabiInitData;
import data.type.ref.core.ResponseParser;

/**
 * Reads the result data of Initialize as WasabiInitData.
 */
final class WasabiInitializeParser extends ResponseParser<WasabiInitData>
{
    final WasabiService service;

    WasabiInitializeParser( WasabiService service )
    {
        this.service = service;
    }
}
