/*
 * Stand-in for the Wasabi service, which can't be had here: a small working replacement on the
 * JDK alone, for the SDK's tests and example. It keeps its state in memory and answers from it:
 *   /Mobile/Android/WasabiService.svc/json/v1.0/Initialize and Beacon
 *   /Mobile/Apps/AppService.svc/json/v1.0/TrackSendToMarket and TrackReferredInstall
 *   /mobile/wasabi/Default.aspx (records a rating other than 0) and /mobile/wasabi/Popup.aspx
 * A call it can't serve answers a summary with a non-zero resultCode: 1 (InvalidRequest) for an
 * unknown method or a missing package name, 17 (AuthenticationFailure) without the device id that
 * the SDK sends with every call. Answers are gzipped for a client that asks for it.
 *
 * Run: java stubs/WasabiStandIn.java PORT [--disabled=pkg,pkg] [--popup=pkg,pkg]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public final class WasabiStandIn
{
    static final String WASABI_PATH = "/Mobile/Android/WasabiService.svc/json/v1.0/";
    static final String APP_PATH = "/Mobile/Apps/AppService.svc/json/v1.0/";
    static final String PAGE_PATH = "/mobile/wasabi/";

    /** Packages whose Wasabi is switched off, and those whose logo opens the popup page. */
    public final Set<String> disabled = Collections.synchronizedSet(new LinkedHashSet<String>());
    public final Set<String> popup = Collections.synchronizedSet(new LinkedHashSet<String>());
    /** Every request's path with its query, in the order they came. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /** Keyed by device and package: {rating, contextId, created, updated}. */
    private final Map<String, long[]> ratings = new HashMap<String, long[]>();
    /** Keyed by device and source package: the packages it was sent to the market for. */
    private final Map<String, Set<String>> pending = new HashMap<String, Set<String>>();
    private final HttpServer server;

    public WasabiStandIn(int port, String... options) throws IOException
    {
        for (String option : options)
        {
            if (option.startsWith("--disabled="))
                disabled.addAll(list(option.substring(11)));
            else if (option.startsWith("--popup="))
                popup.addAll(list(option.substring(8)));
            else
                throw new IllegalArgumentException("Unknown option " + option);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException
    {
        if (args.length < 1)
        {
            System.err.println("usage: java stubs/WasabiStandIn.java PORT [--disabled=pkg,...] [--popup=pkg,...]");
            System.exit(2);
        }
        WasabiStandIn standIn = new WasabiStandIn(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("Wasabi stand-in on http://127.0.0.1:" + standIn.getPort()
                + " disabled=" + standIn.disabled + " popup=" + standIn.popup);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException
    {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        calls.add(query == null ? path : path + "?" + query);
        Map<String, String> params = parse(query);

        int status = 200;
        String type = "application/json";
        String body;
        if (path.startsWith(WASABI_PATH))
            body = wasabi(path.substring(WASABI_PATH.length()), params);
        else if (path.startsWith(APP_PATH))
            body = tracking(path.substring(APP_PATH.length()), params);
        else if (path.equals(PAGE_PATH + "Default.aspx") || path.equals(PAGE_PATH + "Popup.aspx"))
        {
            type = "text/html";
            body = page(path.endsWith("Default.aspx"), params);
        }
        else
        {
            status = 404;
            type = "text/html";
            body = "<html><body>Not found</body></html>";
        }
        System.out.println(exchange.getRequestMethod() + " " + calls.get(calls.size() - 1) + " -> " + status);

        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String accepted = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accepted != null && accepted.contains("gzip"))
        {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped))
            {
                out.write(bytes);
            }
            bytes = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(bytes);
        }
    }

    private String wasabi(String method, Map<String, String> params)
    {
        String error = check(method, params, "packageName");
        if (error != null)
            return error;
        String pkg = params.get("packageName");
        boolean enabled = !disabled.contains(pkg);
        switch (method)
        {
            case "Initialize":
                long[] rating = ratings.get(params.get("deviceId") + "|" + pkg);
                StringBuilder pendingJson = new StringBuilder("[");
                for (String target : pendingFor(params.get("_deviceId"), pkg))
                    pendingJson.append(pendingJson.length() > 1 ? "," : "").append(quote(target));
                return result(method, "{\"isEnabled\":" + enabled
                        + ",\"popupEnabled\":" + popup.contains(pkg)
                        + ",\"userAppRating\":" + (rating == null ? "null"
                                : "{\"rating\":" + rating[0] + ",\"contextId\":" + rating[1]
                                        + ",\"createdDt\":\"/Date(" + rating[2] + ")/\""
                                        + ",\"updatedDt\":\"/Date(" + rating[3] + ")/\"}")
                        + ",\"pendingPackageInstalls\":" + pendingJson.append("]") + "}");
            case "Beacon":
                return result(method, String.valueOf(enabled));
            default:
                return summary(method, 1, "Unknown method: " + method);
        }
    }

    private String tracking(String method, Map<String, String> params)
    {
        String error = check(method, params, "sourcePackageName", "targetPackageName");
        if (error != null)
            return error;
        Set<String> targets = pendingFor(params.get("_deviceId"), params.get("sourcePackageName"));
        switch (method)
        {
            case "TrackSendToMarket":
                targets.add(params.get("targetPackageName"));
                return result(method, "true");
            case "TrackReferredInstall":
                targets.remove(params.get("targetPackageName"));
                return result(method, "true");
            default:
                return summary(method, 1, "Unknown method: " + method);
        }
    }

    /** Answers the error summary for a call without the device id or a required parameter. */
    private static String check(String method, Map<String, String> params, String... required)
    {
        if (isEmpty(params.get("_deviceId")))
            return summary(method, 17, "Unknown device");
        for (String name : required)
        {
            if (isEmpty(params.get(name)))
                return summary(method, 1, name + " is required");
        }
        return null;
    }

    private String page(boolean detail, Map<String, String> params)
    {
        String pkg = params.get("pkg");
        String device = params.get("deviceId");
        short value = detail && !isEmpty(params.get("rating")) ? Short.parseShort(params.get("rating")) : 0;
        if (value != 0 && !isEmpty(pkg))
        {
            long now = System.currentTimeMillis();
            long source = isEmpty(params.get("source")) ? 0 : Long.parseLong(params.get("source"));
            long[] old = ratings.get(device + "|" + pkg);
            ratings.put(device + "|" + pkg, new long[] { value, source, old == null ? now : old[2], now });
        }
        return "<html><body><h1>" + (detail ? "Wasabi" : "Wasabi popup") + "</h1>"
                + (value != 0 ? "<p>Thanks for rating " + pkg + "</p>" : "")
                + "<button onclick=\"generalIntentHandler.startActivity('gamook.apps.toro')\">Get Toro</button>"
                + "<button onclick=\"closeHandler.close()\">Close</button></body></html>";
    }

    private Set<String> pendingFor(String device, String source)
    {
        return pending.computeIfAbsent(device + "|" + source, key -> new LinkedHashSet<String>());
    }

    private static String result(String method, String data)
    {
        return "{\"" + method + "Result\":{\"resultSummary\":[{\"resultCode\":0,\"resultMessage\":\"\"}],"
                + "\"resultData\":" + data + "}}";
    }

    private static String summary(String method, int code, String message)
    {
        return "{\"" + method + "Result\":{\"resultSummary\":[{\"resultCode\":" + code
                + ",\"resultMessage\":" + quote(message) + "}]}}";
    }

    private static String quote(String text)
    {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static boolean isEmpty(String text)
    {
        return text == null || text.isEmpty();
    }

    private static List<String> list(String text)
    {
        return text.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(text.split(","));
    }

    private static Map<String, String> parse(String query)
    {
        Map<String, String> params = new HashMap<String, String>();
        if (query == null)
            return params;
        for (String pair : query.split("&"))
        {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
