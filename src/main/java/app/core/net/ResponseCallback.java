package app.core.net;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.util.EntityUtils;

/**
 * The answer to a request: callers override onResponse and onFailure, which CallbackDispatcher
 * calls. It is also the HTTP response handler that com.norsarix.http.client.RequestTask drives:
 * each send message leads to its on method on the request's thread.
 */
public class ResponseCallback<T>
{
    public void onResponse(T response)
    {
    }

    public void onFailure(Throwable error)
    {
    }

    public void onStart()
    {
    }

    public void onFinish()
    {
    }

    public void onSuccess(String content)
    {
    }

    public void onFailure(Throwable error, String content)
    {
        onFailure(error);
    }

    public final void sendStartMessage()
    {
        onStart();
    }

    public final void sendFinishMessage()
    {
        onFinish();
    }

    public final void sendFailureMessage(Throwable error, String content)
    {
        onFailure(error, content);
    }

    /**
     * Reads the body; a status of 300 or more is a failure carrying HttpResponseException.
     */
    public final void sendResponseMessage(HttpResponse response)
    {
        StatusLine status = response.getStatusLine();
        String body = null;
        try
        {
            HttpEntity entity = response.getEntity();
            if (entity != null)
                body = EntityUtils.toString(entity, "UTF-8");
        }
        catch (IOException e)
        {
            sendFailureMessage(e, null);
            return;
        }

        if (status.getStatusCode() >= 300)
            sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), body);
        else
            onSuccess(body);
    }
}
