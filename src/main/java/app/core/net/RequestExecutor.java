/*
 * Runs NetworkRequests for a service. It wraps the listener in a ListenerCallback, checks
 * connectivity, builds the body entity, and submits a RequestTask to a cached thread pool, using
 * one HttpClient shared by all executors. Each executor keeps at most one current task: starting a
 * new task marks the previous one cancelled, so that task's late results are dropped. Any failure
 * while preparing the call, including no connectivity, is reported to the callback's onFailure as
 * a Throwable whose message names the path.
 */
package app.core.net;

import app.core.logging.Logger;
import app.core.request.ApiRequest;
import app.core.request.HttpMethod;

import app.util.NetworkUtils;
import app.util.TextUtils;

import org.apache.commons.lang3.StringUtils;
import com.norsarix.http.client.HttpClient;

import android.content.Context;

import java.net.SocketException;
import java.security.InvalidParameterException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.entity.StringEntity;

public final class RequestExecutor
{
    /**
     * Static, so all executors share this pool; it creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService executor = Executors
            .newCachedThreadPool();
    private ClientConfig config;
    private ErrorHandlerProvider errorHandlerProvider = null;
    private RequestTask currentTask;

    protected static final HttpClient client = new HttpClient();

    public RequestExecutor(ClientConfig config)
    {
        this.config = config;
    }

    public final <T> void execute(NetworkRequest networkRequest,
            ResponseListener<T> responseListener, ResponseCallback<T> callback)
    {

        ApiRequest request = networkRequest.getRequest();
        // This check sits outside the try, so a missing request throws to the caller instead of
        // reaching the callback.
        if (request == null)
            throw new InvalidParameterException("Network request is invalid");

        // A request without a method goes as GET; one set to POST keeps it and sends its body.
        if (request.getMethod() == null)
            request.setMethod(HttpMethod.GET);

        try
        {
            ListenerCallback<T> listenerCallback = null;
            StringEntity entity = null;
            boolean calling = false;
            String method;

            ErrorHandler errorHandler = null;
            // Without a provider, the listener callback gets no error handler.
            if (errorHandlerProvider != null)
                errorHandler = errorHandlerProvider.get();
    
            listenerCallback = new ListenerCallback<T>(responseListener, errorHandler);
            // The listener receives its callback before any start or failure notice, so it can
            // already send results through it.
            responseListener.onCallbackReady(listenerCallback);

            Logger.verbose("Calling %s: %s", request.getPath(), request.buildUrl());

            if (!NetworkUtils.isNetworkAvailable(config.getContext()))
            {              
                Logger.verbose("No connectivity for call to %s", request.buildUrl());
                // With no connectivity the listener is told first. The exception thrown below then
                // makes the catch send a failure to the callback as well, so both are told.
                listenerCallback.onFailure(new SocketException("Cannot connect, no connectivity"), "");
                calling = false;
            }
            else
            {
                listenerCallback.notifyStart();
                calling = true;
            }
    
            if (!calling)
                throw new Exception("Network request cannot be made.");
    
            method = StringUtils.isEmpty(request.getPath()) ? "N/A" : request
                    .getPath();

            entity = networkRequest.buildEntity();
            
            // Cancelling only sets a flag. The old task's HTTP call still runs, but its
            // deliverResult and deliverError calls then do nothing.
            if (currentTask != null)
            {
                currentTask.cancel();
                currentTask = null;
            }

            Context context = networkRequest.getContext();
            currentTask = new RequestTask(context, request, entity, listenerCallback,
                    new CallbackDispatcher(this, callback, method));

            listenerCallback.setTask(currentTask);
            executor.execute(currentTask);
        }
        catch (Exception ex)
        {
            String argStr = (networkRequest == null) ? "N/A"
                    : networkRequest.getPath();

            String errorMsg = TextUtils.format("Error at %s: %s", argStr, ex);
            Throwable th = new Throwable(errorMsg);
            th.initCause(ex);

            callback.onFailure(th);
        }
    }
}
