/*
 * Runs GET and POST requests asynchronously on a cached thread pool through one shared
 * DefaultHttpClient, handing results to a ResponseCallback. The constructor sets up a pooled
 * thread-safe connection manager and installs the request interceptor, the gzip response
 * interceptor and RequestRetryHandler. get and post build the request, and sendRequest submits it
 * as a RequestTask. Every request shares the same client and HttpContext, and each Future is
 * recorded weakly under the Context that started it.
 */
package com.norsarix.http.client;

import android.content.Context;

import app.core.net.ResponseCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpEntity;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

public final class HttpClient {

    private static final String VERSION = "1.3.1";
    /**
     * Both limits are read only by the constructor, so changing them affects only clients created
     * afterwards.
     */
    private static int maxConnections = 10;
    /**
     * Milliseconds, used both as the wait for a pooled connection and as the socket read timeout.
     */
    private static int timeout = 10000;

    private final DefaultHttpClient client;
    private final HttpContext httpContext;
    private ThreadPoolExecutor threadPool;
    /**
     * Keyed weakly by Context, so an entry goes away once its Context is collected; the Futures
     * are also held weakly, so the list does not keep finished tasks alive.
     */
    private final Map<Context, List<WeakReference<Future<?>>>> requestMap;
    final Map<String, String> clientHeaders;

    public HttpClient() {
        BasicHttpParams params = new BasicHttpParams();

        ConnManagerParams.setTimeout(params, timeout);
        // With the defaults, at most 10 connections per route and 10 overall, so an eleventh
        // concurrent request waits up to the timeout for a free one.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(maxConnections));
        ConnManagerParams.setMaxTotalConnections(params, maxConnections);

        HttpConnectionParams.setSoTimeout(params, timeout);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, 8192);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setUserAgent(params, String.format("android-async-http/%s (http://loopj.com/android-async-http)", VERSION));

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        // Thread-safe because the pool's threads use this one client at the same time.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);

        // Synchronized, since every request shares this context across threads.
        httpContext = new SyncBasicHttpContext(new BasicHttpContext());
        client = new DefaultHttpClient(cm, params);
        client.addRequestInterceptor(new ClientRequestInterceptor(this));
        client.addResponseInterceptor(new GzipResponseInterceptor(this));
        client.setHttpRequestRetryHandler(new RequestRetryHandler());
        // A cached pool starts a thread whenever none is idle, so requests past the connection
        // limit wait on their own threads.
        threadPool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        requestMap = new WeakHashMap<Context, List<WeakReference<Future<?>>>>();
        clientHeaders = new HashMap<String, String>();
    }

    public final void get(Context context, String url, ResponseCallback responseHandler) {
    	HttpGet httpget = new HttpGet(url);
    	sendRequest(this.client, this.httpContext, httpget, responseHandler, context);
    }
    
    public final void post(Context context, String url, HttpEntity entity, ResponseCallback responseHandler) {
    	HttpPost postRequest = new HttpPost(url);
    	// A null entity sends the POST with no body.
    	if (entity != null) {
    		postRequest.setEntity(entity);
    	}
    	sendRequest(this.client, this.httpContext, postRequest, responseHandler, context);
    }

    private void sendRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
			ResponseCallback responseHandler, Context context) {
		// The task is submitted before the Context check, so with a null Context the request still
		// runs and is only left untracked.
		Future<?> request = this.threadPool.submit(new RequestTask(client, httpContext, uriRequest, responseHandler));

        if (context == null)
            return;

        List<WeakReference<Future<?>>> requestList = this.requestMap
                .get(context);
        if (requestList == null) {
            requestList = new LinkedList<WeakReference<Future<?>>>();
            this.requestMap.put(context, requestList);
        }

        requestList.add(new WeakReference<Future<?>>(request));
	}
}
