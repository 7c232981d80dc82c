package app.util;

import android.os.Build;
import android.os.PowerManager;
import android.view.KeyEvent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Calls Android SDK methods through reflection so that devices without them fall back to a default.
 */
public final class ReflectiveCompat {

    /**
     * Keyed by "class.method", for example "android.os.PowerManager.isScreenOn". Only found
     * methods are stored, so a missing method is looked up again on every call.
     */
    private static final ConcurrentHashMap<String, Method> methodCache = new ConcurrentHashMap<String, Method>();

    /**
     * Every failure path answers true, so callers treat an unknown screen state as on.
     */
    public static boolean isScreenOn(PowerManager powerManager) {
        // Added in API level 7
        if (powerManager == null || AndroidUtils.getSdkVersion() < Build.VERSION_CODES.ECLAIR_MR1) {
            return true;
        }
        Method method = ReflectiveCompat.findMethod("android.os.PowerManager", "isScreenOn");
        if (method == null) {
            return true;
        }

        // Stays true if invoke throws one of the caught exceptions.
        boolean result = true;
        try {
            result = (Boolean) method.invoke(powerManager);
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        } catch (InvocationTargetException e) {
        }

        return result;
    }

    public static boolean isLongPress(KeyEvent keyEvent) {
        if (keyEvent == null) return false;

        // If the method is missing or the call fails, FLAG_LONG_PRESS on the event decides
        // instead.
        Method method = ReflectiveCompat.findMethod("android.view.KeyEvent", "isLongPress");
        if (method != null) {
            try {
                return ((Boolean) method.invoke(keyEvent)).booleanValue();
            } catch (IllegalArgumentException e) {
                // fall back to the flag check
            } catch (IllegalAccessException e) {
                // fall back to the flag check
            } catch (InvocationTargetException e) {
                // fall back to the flag check
            }
        }

        // fallback
        return 0 != (keyEvent.getFlags() & KeyEvent.FLAG_LONG_PRESS);
    }

    /**
     * Finds a matching method via reflection.
     *
     * @param callee The fully qualified name of the class that declares the method. ex: 'android.os.PowerManager'
     * @param method The name of the method.
     * @return Method info, or null if it doesn't exist or can't be accessed.
     */
    private static Method findMethod(String callee, String method) {
        String key = callee + "." + method;
        // Two threads can miss at once and both resolve the method; both store the same result.
        if (methodCache.containsKey(key)) {
            return methodCache.get(key);
        }

        Method returnMethod = null;
        try {
            // Loads and initializes the class through the calling thread's context class loader.
            Class<?> clazz = Class.forName(callee, true, Thread.currentThread().getContextClassLoader());
            // Finds only a no-argument method declared on this class itself; inherited methods
            // raise NoSuchMethodException and give null.
            returnMethod = clazz.getDeclaredMethod(method);
        }
        catch (ClassNotFoundException e) {
            // ignore
        }
        catch (SecurityException e) {
            // ignore
        }
        catch (NoSuchMethodException e) {
            // ignore
        }
        finally {
            // ConcurrentHashMap does not accept null values
            if (returnMethod != null) {
                methodCache.put(key, returnMethod);
            }
        }
        return returnMethod;
    }
}
