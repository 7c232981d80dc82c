/*
 * Base class for API services. It builds requests against basePath, applies a process-wide set of
 * default parameters, and hands the requests to its own RequestExecutor. addDefaultParams should
 * run before newRequest. Its first call seeds the map with the product ID and the device ID, and
 * every call then merges in the caller's parameters, so later values overwrite earlier ones under
 * the same key.
 */
package app.core.net;

import app.core.device.DeviceId;
import app.core.logging.Logger;
import app.core.request.ApiRequest;

import org.apache.commons.lang3.StringUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseService
{
    protected ClientConfig config;
    private final RequestExecutor executor;
    /**
     * Not set in this class; newRequest uses it as the base URL of every request.
     */
    protected String basePath;

    protected AtomicBoolean busy = new AtomicBoolean(false);
    /**
     * Static, so shared by every service; it stays null until addDefaultParams runs.
     */
    private static HashMap<String, String> defaultParams = null;

    public BaseService(ClientConfig config)
    {
        this.config = config;
        executor = new RequestExecutor(config);
    }

    public final ApiRequest newRequest(String path)
    {
        ApiRequest req = ApiRequest.create(basePath);
        req.enableStockParams();

        // If addDefaultParams has not run, the map is null and the loop throws. A warning is
        // logged and the request keeps only its own parameters.
        try
        {
            for (String key : defaultParams.keySet())
                req.addParam(key, defaultParams.get(key));
        }
        catch (Exception ex)
        {
            Logger.warn(ex,
                    "Exception while adding stock parameters to net request");
        }

        // An empty path keeps the request's default empty path.
        if (!StringUtils.isEmpty(path))
            req.setPath(path);

        return req;
    }

    protected final <T> void execute(NetworkRequest request,
            ResponseListener<T> listener, ResponseCallback<T> callback)
    {
        executor.execute(request, listener, callback);
    }

    public static void addDefaultParams(Map<String, String> params,
            ClientConfig config)
    {
        try
        {
            if (defaultParams == null)
            {
                defaultParams = new HashMap<String, String>();

                defaultParams.put("_currentproductid",
                        Integer.toString(config.getProductId()));

                // The instance is created only for its side effect of initialising the static
                // device ID, which is read on the next line.
                new DeviceId(config.getContext());
                UUID uuid = DeviceId.getDeviceId();
                defaultParams.put("_deviceId", uuid.toString());
            }

            defaultParams.putAll(params);
        }
        catch (Exception ex)
        {
            Logger.error(ex,
                    "Exception while adding stock params to ServiceBase");
        }
    }
}
