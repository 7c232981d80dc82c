package app.core.collections;

import java.util.ArrayDeque;

/**
 * Keeps the most recent entries; adding past the capacity drops the oldest.
 */
public final class LogBuffer<T>
{
    private static final int CAPACITY = 100;
    private final ArrayDeque<T> entries = new ArrayDeque<T>();

    public void add(T entry)
    {
        if (entries.size() == CAPACITY)
            entries.removeFirst();
        entries.addLast(entry);
    }
}
