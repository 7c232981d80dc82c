package app.result;

/**
 * What AppLauncher.launchApp did.
 */
public enum LaunchResult
{
    LAUNCH, SEND_TO_MARKET, UNKNOWN, NOT_COMPATIBLE
}
