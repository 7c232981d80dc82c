package app.core.logging;

/**
 * Where warnings and errors would be reported; Logger queues work only while one is set.
 */
public interface LogSink
{
}
