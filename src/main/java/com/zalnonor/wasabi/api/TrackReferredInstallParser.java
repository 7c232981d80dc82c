package com.zalnonor.wasabi.api;

import data.type.ref.core.ResponseParser;

/**
 * Reads the result data of TrackReferredInstall as Boolean.
 */
final class TrackReferredInstallParser extends ResponseParser<Boolean>
{
    final TrackingService service;

    TrackReferredInstallParser( TrackingService service )
    {
        this.service = service;
    }
}
