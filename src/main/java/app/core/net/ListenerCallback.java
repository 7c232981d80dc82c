/*
 * Adapts the HTTP client's callbacks to a ResponseListener, and lets the listener send a typed
 * result or error back through the owning RequestTask. setTask must be called before sendResult or
 * sendError, because both use the task directly.
 */
package app.core.net;

import app.core.logging.Logger;

import java.io.IOException;

import org.apache.http.client.HttpResponseException;

public final class ListenerCallback<T> extends ResponseCallback<T>
{
    protected RequestTask task;
    protected ResponseListener<T> listener;
    protected ErrorHandler errorHandler;
    
    public ListenerCallback(ResponseListener<T> listener, ErrorHandler errorHandler)
    {
        this.errorHandler = errorHandler;
        this.listener = listener;
    }

    final void setTask(RequestTask task)
    {
        this.task = task;
    }

    final void notifyStart()
    {
        listener.onStart();
    }

    public final void sendResult(T result)
    {
        // The task drops the result if it has been cancelled, so a superseded request never
        // reaches the dispatcher.
        task.deliverResult(result);
    }

    public final void sendError(Throwable error)
    {
        task.deliverError(error);
    }

    @Override
    public final void onSuccess(String data)
    {
        listener.onSuccess(data);
    }

    @Override
    public final void onFailure(Throwable error)
    {
        try
        {
            // The check covers network I/O errors that are not HTTP status errors, and only when
            // an error handler is present.
            if (errorHandler != null && error instanceof IOException && !(error instanceof HttpResponseException))
            {
                // I/O errors are recognised here but not passed to the error handler.
            }
        }
        catch (Throwable th)
        {
            Logger.verbose(th, "Failed to handle network error handler notification.");
        }
        
        // The listener is told of every failure, whatever happens in the error-handler step.
        listener.onFailure(error);
    }
}
