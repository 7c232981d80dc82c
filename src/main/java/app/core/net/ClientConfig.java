package app.core.net;

import android.content.Context;

public interface ClientConfig
{
    Context getContext();

    /**
     * Sent with every request as "_currentproductid".
     */
    int getProductId();
}
