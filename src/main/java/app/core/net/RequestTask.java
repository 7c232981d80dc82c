/*
 * A Runnable that performs one HTTP call on a pool thread and sends the outcome back to a handler
 * as messages. run sends a POST with the body entity for POST requests, and a GET for every other
 * method; the response handler receives the raw HTTP outcome. deliverResult posts code 0 and
 * deliverError posts code 1, with the payload, which are the codes CallbackDispatcher switches on.
 * Both drop the message once cancel has been called.
 */
package app.core.net;

import app.core.request.ApiRequest;

import android.content.Context;
import android.os.Message;

import org.apache.http.entity.StringEntity;

public final class RequestTask implements Runnable
{
    private Context context;
    private ApiRequest request;
    private StringEntity entity;
    private ResponseCallback responseHandler;
    private CallbackHandler handler;
    /**
     * Once set, deliverResult and deliverError return without posting anything.
     */
    private boolean cancelled = false;
    
    public RequestTask(Context context, ApiRequest request,
            StringEntity entity, ResponseCallback responseHandler, CallbackHandler handler)
    {
        this.context = context;
        this.request = request;
        this.entity = entity;
        this.responseHandler = responseHandler;
        this.handler = handler;
    }

    @Override
    public final void run()
    {
        String url = request.buildUrl();
        // RequestExecutor sets a method beforehand; a null method would make this switch throw.
        switch (request.getMethod())
        {
            case POST:
                RequestExecutor.client.post(context, url, this.entity, this.responseHandler);
                return;

            default:
            case GET:
                RequestExecutor.client.get(context, url, this.responseHandler);
                return;
        }
    }

    public final void cancel()
    {
        cancelled = true;
    }

    public final void deliverResult(Object data)
    {
        if (handler == null || cancelled)
            return;

        Message m = handler.obtainMessage(0, data);
        handler.sendMessage(m);
    }

    public final void deliverError(Throwable error)
    {
        if (handler == null || cancelled)
            return;

        Message m = handler.obtainMessage(1, error);
        handler.sendMessage(m);
    }
}
