/*
 * Runs one HTTP request on a pool thread and reports to a ResponseCallback: start, then the
 * response and finish, or finish then failure. On an IOException or NullPointerException the
 * client's retry handler decides whether to loop and run the request again; when it says no, the
 * last error is reported.
 */
package com.norsarix.http.client;

import app.core.net.ResponseCallback;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

final class RequestTask implements Runnable {
	private final AbstractHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final ResponseCallback responseHandler;
	/**
	 * Counts failed attempts for this task; pre-incremented, so the first failure passes 1 to the
	 * retry handler.
	 */
	private int retryCount;

	public RequestTask(AbstractHttpClient client, HttpContext context,
			HttpUriRequest request, ResponseCallback responseHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
	}

	@Override
	public final void run() {
		try {
			if (this.responseHandler != null) {
				this.responseHandler.sendStartMessage();
			}

			boolean retry = true;
			IOException cause = null;
			HttpRequestRetryHandler retryHandler = this.client.getHttpRequestRetryHandler();
				while (retry) {
					try {
						// An interrupted thread skips the call and, with no exception, falls
						// through to the finish message and returns.
						if (!Thread.currentThread().isInterrupted()) {
							final HttpResponse response = this.client.execute(this.request, this.context);
							if (!Thread.currentThread().isInterrupted() && this.responseHandler != null) {
								this.responseHandler.sendResponseMessage(response);
							}
						}
					} catch (IOException ex) {
						cause = ex;
						retry = retryHandler.retryRequest(cause, ++this.retryCount, this.context);
						continue;
					} catch (NullPointerException ex) {
						// Wrapped as an IOException so the same retry rules apply.
						cause = new IOException("NPE in HttpClient" + ex.getMessage());
						retry = retryHandler.retryRequest(cause, ++this.retryCount, this.context);
						continue;
					}

					if (this.responseHandler != null) {
						this.responseHandler.sendFinishMessage();
					}
					return;
				}

			// retries are used up: report the last failure
			ConnectException connectException = new ConnectException();
			// Carries the last failure as its cause and is caught just below, so callers see it
			// only through sendFailureMessage.
			connectException.initCause(cause);
			throw connectException;
		} catch (IOException e) {
			if (this.responseHandler != null) {
				this.responseHandler.sendFinishMessage();
				this.responseHandler.sendFailureMessage(e, null);
			}
		}
	}
}
