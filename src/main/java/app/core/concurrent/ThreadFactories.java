/*
 * Hands out a new PriorityThreadFactory on each call to create.
 */
package app.core.concurrent;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactories
{
    public static ThreadFactory create()
    {
        return new PriorityThreadFactory();
    }
}
