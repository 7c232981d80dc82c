package app.core.logging;

/**
 * Captures error, message and level at log time, so the background thread sees the values from
 * when the call was made.
 */
final class LogTask implements Runnable
{
    final Throwable error;
    final String message;
    final int level;
    
    LogTask(Throwable error, String message, int level)
    {
        this.error = error;
        this.message = message;
        this.level = level;
    }
    
    @Override
    public final void run()
    {
        try
        {
            // The sink is not called; a missing error is only turned into an exception.
            if (error == null)
                new Exception(message);
        }
        catch (Exception unused)
        {
            // Failures while reporting are ignored.
        }
    }
}
