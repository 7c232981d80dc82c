/*
 * Creates plain threads that run the given task at priority 3, below normal, for executors given
 * this factory.
 */
package app.core.concurrent;

import java.util.concurrent.ThreadFactory;

final class PriorityThreadFactory implements ThreadFactory
{
    // Below Thread.NORM_PRIORITY
    final int priority = 3;

    @Override
    public final Thread newThread(Runnable runnable)
    {
        Thread thread = new Thread(runnable);
        thread.setPriority(this.priority);
        return thread;
    }
}
