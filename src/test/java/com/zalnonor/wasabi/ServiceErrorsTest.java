/*
 * Calls WasabiService.initialize directly against the local server and checks what onFailure
 * receives for each error. A request with no device id should give an AuthenticationException with
 * the server's message, and a missing package name should give the InvalidRequest message. An
 * address that answers a web page should give a message that quotes the HTML. failureOf turns the
 * callback into a return value by polling the looper until onFailure fires, and any onResponse
 * fails the test.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.core.net.BaseService;
import app.core.net.ResponseCallback;

import com.zalnonor.wasabi.api.ContextHolder;
import com.zalnonor.wasabi.api.WasabiService;
import com.zalnonor.wasabi.entities.WasabiInitData;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.apache.http.auth.AuthenticationException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Error answers and non-JSON from the service reach the caller's onFailure. */
public class ServiceErrorsTest extends HostTest
{
    private static Throwable failureOf(Consumer<ResponseCallback<WasabiInitData>> call)
    {
        AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        call.accept(new ResponseCallback<WasabiInitData>()
        {
            @Override
            public void onResponse(WasabiInitData response)
            {
                throw new AssertionError("answered");
            }

            @Override
            public void onFailure(Throwable error)
            {
                failure.set(error);
            }
        });
        waitFor(() -> failure.get() != null);
        return failure.get();
    }

    @Test
    public void errorSummariesAndNonJsonFail()
    {
        ContextHolder config = new ContextHolder();
        config.setContext(RuntimeEnvironment.getApplication());
        String base = "http://127.0.0.1:" + standIn.getPort();
        // The service is built from a bare ContextHolder, so no SDK start-up has run and no
        // default params exist yet.
        WasabiService service = new WasabiService(config, base);

        // Before start-up has set the default params, requests carry no device id.
        Throwable auth = failureOf(callback -> service.initialize(HOST_PACKAGE, "id", false, "1.2.1", callback));
        assertTrue(auth instanceof AuthenticationException);
        assertEquals("Unknown device", auth.getMessage());

        // After this call requests carry the device id, so the server passes its device check and
        // answers code 1 for the null packageName instead.
        BaseService.addDefaultParams(new HashMap<String, String>(), config);
        Throwable invalid = failureOf(callback -> service.initialize(null, "id", false, "1.2.1", callback));
        assertTrue(invalid.getMessage(), invalid.getMessage().endsWith("response: packageName is required"));

        // An address that answers a web page instead of the service.
        WasabiService page = new WasabiService(config, base + "/mobile/wasabi/Default.aspx?");
        // The server answers this path with text/html, so reading the body as JSON fails, and the
        // error message is expected to include the body from <html> on.
        Throwable html = failureOf(callback -> page.initialize(HOST_PACKAGE, "id", false, "1.2.1", callback));
        assertTrue(html.getMessage(), html.getMessage().contains("response: <html>"));
    }
}
