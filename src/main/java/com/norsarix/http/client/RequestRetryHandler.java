/*
 * Decides whether a request that failed with an IOException runs again, pausing 1.5 seconds on the
 * calling thread before each retry. The decision uses the attempt count, the exception's exact
 * class, whether the request was already sent, and whether it is a POST.
 */
package com.norsarix.http.client;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

final class RequestRetryHandler implements HttpRequestRetryHandler {
	/**
	 * Lookups use the exception's exact class, so a subclass such as ConnectException, which
	 * extends SocketException, is not matched.
	 */
	private static HashSet<Class<?>> retryableExceptions = new HashSet<Class<?>>();
	private static HashSet<Class<?>> nonRetryableExceptions = new HashSet<Class<?>>();
	private final int maxRetries;
	static {
		retryableExceptions.add(NoHttpResponseException.class);
		retryableExceptions.add(UnknownHostException.class);
		retryableExceptions.add(SocketException.class);

		nonRetryableExceptions.add(InterruptedIOException.class);
		nonRetryableExceptions.add(SSLHandshakeException.class);
	}

	public RequestRetryHandler() {
		this.maxRetries = 5;
	}

	@Override
	public final boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
		boolean retry = true;
		// A missing attribute counts as not sent.
		Boolean requestSentVal = (Boolean) context.getAttribute(ExecutionContext.HTTP_REQ_SENT);
		boolean requestSent = false;
		if (requestSentVal != null && requestSentVal.booleanValue()) {
			requestSent = true;
		}

		// Order matters: the retry limit and non-retryable classes win first. With maxRetries 5,
		// failures 1 to 5 may retry, so at most 6 executions. A listed exception after the request
		// went out still meets the POST check below.
		if ((executionCount > this.maxRetries) || (nonRetryableExceptions.contains(exception.getClass())))
			retry = false;
		else if (retryableExceptions.contains(exception.getClass()) && !requestSent)
			retry = true;
		else if (!requestSent)
			retry = true;
		else {
			// A request that already went out is retried only when it is not a POST, so a POST is
			// never sent twice.
			HttpUriRequest uriRequest = (HttpUriRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
			if (!uriRequest.getMethod().equals(HttpPost.METHOD_NAME)) {
				retry = true;
			} else {
				retry = false;
			}
		}

		// The pause blocks the worker thread running the request; when giving up, the stack trace
		// is printed before false is returned.
		if (retry)
			SystemClock.sleep(1500L);
		else {
			exception.printStackTrace();
		}
		return retry;
	}
}
