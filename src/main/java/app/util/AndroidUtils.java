package app.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

import app.core.logging.Logger;
import org.apache.commons.lang3.StringUtils;

public final class AndroidUtils {

	private static final Object sdkLock = new Object();
	private static String cachedName = null;
	private static String cachedTag = null;
	/**
	 * Computed once and kept for the life of the process.
	 */
	private static Integer cachedSdkInt = null;

	/**
	 * Retrieves the android version of the android sdk on the current device.
	 */
	public static int getSdkVersion() {
		// The lock makes sure only one thread fills the cache.
		synchronized (sdkLock) {
			if (cachedSdkInt == null) {
				try {
					// Read by reflection so that a missing SDK_INT field falls back to parsing the
					// older Build.VERSION.SDK string.
					Field sdkIntField = Build.VERSION.class.getDeclaredField("SDK_INT");
					if (sdkIntField != null) {
						cachedSdkInt = sdkIntField.getInt(null);
					}
				}
				catch (NoSuchFieldException e) {
					// do nothing, let it fall through to the older style of retrieving out sdk version
				}
				catch (Exception e) {
					Log.v(Logger.tag, "Exception retrieving sdk int field.", e);
				}

				if (cachedSdkInt == null) {
					try {
						cachedSdkInt = Integer.parseInt(Build.VERSION.SDK);
					}
					catch (Exception e) {
						Log.e(Logger.tag, String.format("Failed parsing android sdk version %s", Build.VERSION.SDK));
					}
					finally {
						if (cachedSdkInt == null) {
							// Used when both the field and the string fail.
							cachedSdkInt = Build.VERSION_CODES.DONUT;
						}
					}
				}
			}
		}

		// Never null here: the block above always assigns it.
		return cachedSdkInt;
	}

	/**
	 * Calls Context.getSystemService(name) in a null safe fashion.
	 * 
	 * @see Context#getSystemService(java.lang.String)
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getSystemService(Context context, String name) {
		// A null context or an empty name gives null without calling the system.
		if (context == null || StringUtils.isEmpty(name)) return null;

		T service = null;
		try {
			service = (T) context.getSystemService(name);
		}
		catch (Throwable t) {
			// Any failure, including errors, is logged and gives null.
			Logger.warn(t, "Failed to get system service %s.", name);
		}
		return service;
	}

	/**
	 * Looks up the named process in the list. Returns true only when it is found
	 * and its importance is IMPORTANCE_FOREGROUND or IMPORTANCE_VISIBLE.
	 */
	public static boolean isProcessForeground(List<RunningAppProcessInfo> appProcessInfos, String processName) {
		// Null entries are skipped. Only the first entry with a matching name decides the result;
		// later entries with the same name are ignored.
		if (appProcessInfos == null || StringUtils.isEmpty(processName)) return false;

		boolean isForeground = false;

		for (RunningAppProcessInfo info : appProcessInfos) {
			if (info != null && processName.equals(info.processName)) {
				switch (info.importance) {
				case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
				case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
					isForeground = true;
					break;
				default:
					isForeground = false;
					break;
				}

				// break after we find the correct processName
				break;
			}
		}

		return isForeground;
	}
}
