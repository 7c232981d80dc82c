/*
 * Lets page script in a WebView launch an app by package name through the @JavascriptInterface
 * method startActivity. A package that is not yet installed is first reported to the tracking
 * service as a send-to-market event, together with the calling app's package. The package equal to
 * WasabiConfig.TORO_PACKAGE is launched with a flag bundle and a referrer built from the caller's
 * package; any other package is launched with neither.
 */
package com.zalnonor.wasabi;

import app.core.net.ResponseCallback;
import app.util.AppLauncher;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import org.apache.commons.lang3.StringUtils;
import com.zalnonor.wasabi.api.TrackingService;

public class GeneralIntentHandler
{
    private Context context;
    private TrackingService appService;

    public GeneralIntentHandler(Context context)
    {
        this.context = context;
        this.appService = WasabiApi.getAppService();
    }

    @JavascriptInterface
    public void startActivity(String packageName)
    {
        // Null or empty names are dropped before any tracking or launch.
        if (StringUtils.isEmpty(packageName)) return;
        trackActivitySelection(packageName);
        if (packageName.equals(WasabiConfig.TORO_PACKAGE)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("gamook.services.customintents.flags.WASABI_LAUNCH", true);
            String callerPackageName = context.getPackageName();
            // Example: caller package com.example.app gives the referrer
            // "_pkgref_com.example.app"; an empty caller package gives "".
            String referrer = StringUtils.isEmpty(callerPackageName) ? "" :
                    new StringBuilder().
                            append("_pkgref_").
                            append(callerPackageName).toString();
            AppLauncher.launchApp(packageName, this.context, bundle, referrer);
            return;

        }
        AppLauncher.launchApp(packageName, this.context, null, null);
    }

    private void trackActivitySelection(String packageName)
    {
        if (StringUtils.isEmpty(packageName)) return;

        // An installed package is launched without a tracking call.
        boolean alreadyInstalled = AppLauncher.isInstalled(packageName, this.context);
        if (alreadyInstalled) return;
        // An empty ResponseCallback, so the tracking result is not acted on.
        this.appService.trackSendToMarket(this.context.getPackageName(), packageName, new ResponseCallback<>());
    }
}
