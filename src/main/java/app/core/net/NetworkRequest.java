/*
 * Wraps an ApiRequest together with the expected result type and an optional context for the HTTP
 * layer. getPath gives a printable path for messages. buildEntity turns the request body into a
 * UTF-8 string entity that is sent with POST requests.
 */
package app.core.net;

import app.core.request.ApiRequest;

import org.apache.commons.lang3.StringUtils;

import android.content.Context;

import data.type.ref.core.TypeReference;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

public final class NetworkRequest<T>
{
    private ApiRequest request;
    private Context context = null;
    /**
     * Keeps the context hidden until enabled; with the constructor's false, getContext returns
     * null.
     */
    private boolean contextEnabled = false;
    private TypeReference<?> resultType;
    private Object extra;

    public NetworkRequest(ApiRequest request, TypeReference<?> resultType)
    {
        this.request = request;
        this.contextEnabled = false;
        this.resultType = resultType;
        this.extra = null;
    }

    public final Context getContext()
    {
        return (contextEnabled ? context : null);
    }

    public final ApiRequest getRequest()
    {
        return request;
    }

    public final String getPath()
    {
        String path = (request == null) ? null : request.getPath();
        // A null request, a null path and an empty path all give "N/A".
        return StringUtils.isEmpty(path) ? "N/A" : path;
    }

    public final StringEntity buildEntity() throws UnsupportedEncodingException
    {
        String content = "";

        // buildEntity needs a non-null request; unlike getPath, it does not check for one.
        if (null != this.request.getBody())
            content = request.getBody().getContent();

        // With no body the entity is empty. The body is encoded as UTF-8.
        StringEntity entity = new StringEntity(content, "UTF-8");
        return entity;
    }
}
