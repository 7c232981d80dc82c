package com.zalnonor.wasabi;

/**
 * A view that WasabiApi tells, once start-up ends, whether Wasabi is enabled.
 */
interface WasabiView
{
    void onInit(boolean wasabiEnabled);
}
