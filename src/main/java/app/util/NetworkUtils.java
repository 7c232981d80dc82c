/*
 * Tells whether the device has a usable network by asking ConnectivityManager for the active
 * network.
 */
package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.core.logging.Logger;

public final class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		try {
			// Without ACCESS_NETWORK_STATE the state can't be read, so the answer is true. A
			// permission check that throws also ends here, because it returns false.
			if (!hasNetworkStatePermission(context)) {
				return true;
			}

			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			// An active network counts if it is connected or merely available; no active network,
			// or any exception, gives false.
			if (networkInfo != null && (networkInfo.isConnected() || networkInfo.isAvailable())) {
				return true;
			}
		}
		catch (Exception e) {
			Logger.error(e, "Exception while trying to determine if network is available");
		}
		return false;
	}

	private static boolean hasNetworkStatePermission(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			return pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, packageName) == PackageManager.PERMISSION_GRANTED;
		}
		catch (Exception e) {
			Logger.error(e, "Exception while trying to determine if network state permissions are available");
		}
		return false;
	}

}
