/*
 * Two checks on the HTTP layer. First, RequestExecutor leaves an ApiRequest marked POST as POST
 * after executing it. Second, RequestRetryHandler refuses to resend a POST once the context
 * records it as sent, but still retries a GET in the same situation.
 */
package com.norsarix.http.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.core.net.NetworkRequest;
import app.core.net.RequestExecutor;
import app.core.net.ResponseCallback;
import app.core.request.ApiRequest;
import app.core.request.HttpMethod;

import com.zalnonor.wasabi.api.ApiResponseHandler;
import com.zalnonor.wasabi.api.ContextHolder;

import data.type.ref.core.TypeReference;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The transport under every service call: a POST stays a POST and is not sent twice. */
@RunWith(RobolectricTestRunner.class)
public class PostRequestTest
{
    @Test
    public void aPostRequestIsExecutedAsAPost()
    {
        ContextHolder config = new ContextHolder();
        config.setContext(RuntimeEnvironment.getApplication());
        TypeReference<Boolean> resultType = new TypeReference<Boolean>() {};
        // The assertion below reads only the request object, so it holds whatever happens on the
        // connection.
        ApiRequest request = ApiRequest.create("http://127.0.0.1:9/Beacon");
        request.setMethod(HttpMethod.POST);

        new RequestExecutor(config).execute(new NetworkRequest<Boolean>(request, resultType),
                new ApiResponseHandler<Boolean>(request, resultType), new ResponseCallback<Boolean>());

        assertEquals(HttpMethod.POST, request.getMethod());
    }

    @Test
    public void aPostThatWentOutIsNotRetriedAGetIs()
    {
        HttpContext context = new BasicHttpContext();
        // http.request_sent and http.request are the context attribute names Apache HttpClient
        // itself uses for the sent flag and the current request.
        context.setAttribute("http.request_sent", Boolean.TRUE);
        context.setAttribute("http.request", new HttpPost("http://127.0.0.1/Beacon"));
        assertFalse(new RequestRetryHandler().retryRequest(new NoHttpResponseException("no answer"), 1, context));

        // Only the request changes between the two calls, so the POST/GET difference alone decides
        // the two answers.
        context.setAttribute("http.request", new HttpGet("http://127.0.0.1/Beacon"));
        assertTrue(new RequestRetryHandler().retryRequest(new NoHttpResponseException("no answer"), 1, context));
    }
}
