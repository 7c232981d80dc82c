/*
 * Opens an installed app by package name, or else sends the user to its market details page, and
 * reports which path was taken as a LaunchResult. Both methods treat a PackageManager failure as
 * not installed.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import app.core.logging.Logger;
import app.result.LaunchResult;
import org.apache.commons.lang3.StringUtils;

public final class AppLauncher {

	/**
	 * Installed means the package has a launch intent, so a package with no launcher activity
	 * reports false.
	 */
	public static boolean isInstalled(String packageName, Context context) {
        try {
        	PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(packageName);
            return intent != null;
        }
        catch (Exception e) {
            return false;
        }
    }

    public static LaunchResult launchApp(String packageName, Context context, Bundle intentExtras, String referrer) {
    	Intent intent = null;
        try {
        	PackageManager pm = context.getPackageManager();
        	intent = pm.getLaunchIntentForPackage(packageName);
        }
        catch (Exception e) {
            // ignore
        }

        // Extras are copied onto the launch intent before it is started, giving LAUNCH.
        if (intent != null) {
            if (intentExtras != null) {
                intent.putExtras(intentExtras);
            }

            context.startActivity(intent);
            return LaunchResult.LAUNCH;
        }

        if (AndroidUtils.getSdkVersion() >= 0) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            String uri = "market://details?id=" + packageName;
            if (!StringUtils.isEmpty(referrer)) {
            	uri += "&referrer=" + referrer;
            }
            marketIntent.setData(Uri.parse(uri));

            try {
                context.startActivity(marketIntent);
                return LaunchResult.SEND_TO_MARKET;
            }
            catch (Exception e) {
                // When no activity takes the market uri, the failure is logged and shown as a
                // toast, and UNKNOWN is returned instead of throwing.
                Logger.error(e, "Exception while starting Market for package name: %s", packageName);
                Toast.makeText(context, "Sorry, cannot display app", Toast.LENGTH_LONG).show();
                
                return LaunchResult.UNKNOWN;
            }
        }
        else {
            return LaunchResult.NOT_COMPATIBLE;
        }
    }
}
