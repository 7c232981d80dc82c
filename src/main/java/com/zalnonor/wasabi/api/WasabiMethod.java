package com.zalnonor.wasabi.api;

/**
 * Methods of the Wasabi service; the name is the request path and the prefix of the result key.
 */
enum WasabiMethod
{
    Initialize,
    Beacon;

    final String getMethodName()
    {
        return name();
    }
}
