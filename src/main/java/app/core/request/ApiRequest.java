/*
 * Mutable description of one API call: base URL, path, query parameters, method and an optional
 * body. create sets the defaults: GET, JSON format, no body and unsigned. buildUrl joins the base
 * and the path with exactly one slash, builds the encoded query string, and passes both to
 * UrlUtils, using the HTTPS builder when the request is signed.
 */
package app.core.request;

import app.core.payload.Payload;

import app.util.TextUtils;
import app.util.UrlUtils;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class ApiRequest
{
    private String baseUrl = "";
    /**
     * Must stay non-null, because buildUrl calls startsWith on it.
     */
    private String path = "";
    private Map<String, String> params = new HashMap<String, String>();
    private HttpMethod method;
    private RequestFormat format;
    private Payload body;
    private boolean stockParamsEnabled = false, signed;
    
    public final void setPath(String path)
    {
        this.path = path;
    }
    
    public final String getPath()
    {
        return path;
    }
    
    public final void enableStockParams()
    {
        stockParamsEnabled = true;
    }
    
    public final void setMethod(HttpMethod method)
    {
        this.method = method;
    }
    
    public final HttpMethod getMethod()
    {
        return method;
    }
    
    public final Payload getBody()
    {
        return body;
    }

    public static ApiRequest create(String baseUrl)
    {
        ApiRequest req = new ApiRequest();
        req.stockParamsEnabled = true;
        req.signed = false;
        req.baseUrl = baseUrl;
        req.format = RequestFormat.JSON;
        req.method = HttpMethod.GET;
        req.body = null;

        return req;
    }

    public final String buildUrl()
    {
        String fixedBase = baseUrl, fixedPath = path;
        
        // Examples: base "x/" with path "/y" gives "x/y", and base "x" with path "y" also gives
        // "x/y". Base "x/" with "y", and "x" with "/y", are left unchanged and join to "x/y" as
        // well.
        if (baseUrl.endsWith("/"))
        {
            if (path.startsWith("/"))
                fixedPath = path.substring(1);
        }
        else
            if (!path.startsWith("/"))
                fixedPath = TextUtils.format("%s%s", "/", path);            
        
        fixedPath = TextUtils.format("%s%s", fixedBase, fixedPath);
        
        String paramData;
        {
            StringBuilder sb = new StringBuilder();
            int i = 0;
            // Pairs are joined with '&' in HashMap order, which is unspecified. Keys and values
            // are percent-encoded.
            for (Map.Entry<String, String> e : params.entrySet())
            {
                // The counter only keeps '&' off the front, so three parameters produce exactly
                // two separators.
                if (0 != i++)
                    sb.append('&');
                sb.append(Uri.encode(e.getKey().toString()));
                sb.append('=');
                sb.append(Uri.encode(e.getValue().toString()));
            }
            paramData = sb.toString();
        }
        
        // When signed is false, which create sets, the URL goes through the plain HTTP builder.
        if (signed)
            return UrlUtils.buildHttpsUrl(fixedPath, paramData);
        
        return UrlUtils.buildHttpUrl(fixedPath, paramData);
    }

    public final void addParam(String param, String value)
    {
        // A null value is stored as an empty string, so the parameter still appears in the URL as
        // "key=".
        if (value == null)
            value = "";
        params.put(param, value);
    }

    public final void addFlag(String param)
    {
        // A flag is sent with the value 1; adding the same key again replaces its earlier value.
        params.put(param, Integer.toString(1));
    }

    public final void addParam(String param, boolean flag)
    {
        // A boolean is sent as "true" or "false".
        params.put(param, Boolean.toString(flag));
    }
}
