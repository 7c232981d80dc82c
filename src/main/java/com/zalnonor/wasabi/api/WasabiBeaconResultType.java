package com.zalnonor.wasabi.api;

import data.type.ref.core.TypeReference;

/**
 * Tells ApiResult to read the result data of Beacon as Boolean.
 */
final class WasabiBeaconResultType extends TypeReference<Boolean>
{
    final WasabiService service;

    WasabiBeaconResultType( WasabiService service )
    {
        this.service = service;
    }
}
