package com.zalnonor.wasabi.api;

import com.zalnonor.wasabi.entities.WasabiInitData;
import data.type.ref.core.TypeReference;

/**
 * Tells ApiResult to read the result data of Initialize as WasabiInitData.
 */
final class WasabiInitializeResultType extends TypeReference<WasabiInitData>
{
    final WasabiService service;

    WasabiInitializeResultType( WasabiService service )
    {
        this.service = service;
    }
}
