/*
 * Supplies an ErrorHandler through its single method, get.
 */
package app.core.net;

public interface ErrorHandlerProvider
{
    ErrorHandler get();
}
