/*
 * Static logging front end. Each call formats the message, prints any throwable's stack trace, and
 * writes to the Android log under the current tag. Info, warn, error and unknown levels are also
 * added to a buffer of recent messages. Warn and error are additionally queued as a LogTask on one
 * background thread, but only while a sink is set. Debug and verbose messages only reach the
 * platform log.
 */
package app.core.logging;

import app.core.collections.LogBuffer;
import app.core.concurrent.ThreadFactories;

import app.util.TextUtils;

import android.util.Log;

import org.apache.commons.lang3.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Logger
{
    /**
     * While this is null, warn and error messages are not queued for dispatch.
     */
    static LogSink sink;
    public static String tag = "exampleapp";

    private static LogBuffer<String> recentLogs = new LogBuffer<String>();

    /**
     * A single worker thread runs dispatched tasks one at a time, in the order they were
     * submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(ThreadFactories.create());

    public static void setTag(String tag)
    {
        // A null or empty tag is ignored and the previous tag stays in use.
        if (StringUtils.isEmpty(tag))
            return;

        Logger.tag = tag;
    }

    public static void verbose(String message, Object... args)
    {
        Logger.log(Log.VERBOSE, null, message, args);
    }

    public static void verbose(Throwable t, String message, Object... args)
    {
        Logger.log(Log.VERBOSE, t, message, args);
    }

    public static void info(String message, Object... args)
    {
        Logger.log(Log.INFO, null, message, args);
    }

    public static void warn(String message, Object... args)
    {
        Logger.log(Log.WARN, null, message, args);
    }

    public static void warn(Throwable t, String message, Object... args)
    {
        Logger.log(Log.WARN, t, message, args);
    }

    public static void error(String message, Object... args)
    {
        Logger.log(Log.ERROR, null, message, args);
    }

    public static void error(Throwable t, String message, Object... args)
    {
        Logger.log(Log.ERROR, t, message, args);
    }

    private static void log(int level, Throwable t, String message, Object... args)
    {
        String formatted = TextUtils.format(message, args);

        // The stack trace goes to standard error, in addition to the Log call below that also
        // receives the throwable.
        if (t != null)
            t.printStackTrace();

        switch (level)
        {
            case Log.ERROR:
                recordMessage(formatted);
                dispatch(level, formatted, t);
                Log.e(tag, formatted, t);
                break;

            case Log.WARN:
                recordMessage(formatted);
                dispatch(level, formatted, t);
                Log.w(tag, formatted, t);
                break;

            case Log.INFO:
                recordMessage(formatted);
                Log.i(tag, formatted, t);
                break;

            case Log.DEBUG:
                Log.d(tag, formatted, t);
                break;

            case Log.VERBOSE:
                Log.v(tag, formatted, t);
                break;

            // Any other level is recorded and written as an error, but it is not dispatched.
            default:
                recordMessage(formatted);
                Log.e(tag, formatted, t);
                break;
        }
    }
    
    private static void dispatch(int level, String message, Throwable error)
    {
        if (sink == null)
            return;
        
        executor.execute(new LogTask(error, message, level));
    }

    /**
     * Synchronized so that adds coming from different threads to the shared buffer are serialized.
     */
    private static synchronized void recordMessage(String message)
    {
        recentLogs.add(message);
    }
}
