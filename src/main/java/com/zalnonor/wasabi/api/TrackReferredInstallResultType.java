package com.zalnonor.wasabi.api;

import data.type.ref.core.TypeReference;

/**
 * Tells ApiResult to read the result data of TrackReferredInstall as Boolean.
 */
final class TrackReferredInstallResultType extends TypeReference<Boolean>
{
    final TrackingService service;

    TrackReferredInstallResultType( TrackingService service )
    {
        this.service = service;
    }
}
