package app.core.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands RequestTask's messages (code and data) to onComplete on the thread that made it; a thread
 * without a looper, such as a web page's bridge, gets the main thread.
 */
abstract class CallbackHandler extends Handler
{
    CallbackHandler()
    {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    }

    public abstract void onComplete(int result, Object data);

    @Override
    public final void handleMessage(Message msg)
    {
        onComplete(msg.what, msg.obj);
    }
}
