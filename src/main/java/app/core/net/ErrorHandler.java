/*
 * An empty interface that ErrorHandlerProvider hands out; it declares no methods.
 */
package app.core.net;

public interface ErrorHandler
{
}
