/*
 * Turns a completion code and payload into a call on a ResponseCallback. Code 0 goes to onResponse
 * with the data, and code 1 goes to onFailure with the data cast to a Throwable. The method string
 * is used only in log messages.
 */
package app.core.net;

import app.core.logging.Logger;

final class CallbackDispatcher extends CallbackHandler
{
    final ResponseCallback callback;
    final String method;
    final RequestExecutor owner;

    CallbackDispatcher(RequestExecutor owner, ResponseCallback callback,
            String method)
    {
        super();
        this.owner = owner;
        this.callback = callback;
        this.method = method;
    }

    @Override
    public final void onComplete(int result, Object data)
    {
        if (callback == null)
        {
            Logger.verbose(
                    "Failed to callback on completion. Handler is null. Method %s",
                    method);
            return;
        }
        
        // Anything thrown by the callback, including a failed cast to Throwable, is logged at
        // verbose level and not passed on.
        try
        {
            // 0 carries a result, 1 carries an error
            switch (result)
            {
                case 0:
                    callback.onResponse(data);
                    break;

                case 1:
                    callback.onFailure((Throwable) data);
                    break;
                    
                default:
                    // Other codes are ignored silently.
                    break;
            }
        }
        catch (Throwable ex)
        {
            Logger.verbose(ex,
                    "Failed to callback on completion. Result %d, Method %s",
                    result, method);
        }
    }
}
