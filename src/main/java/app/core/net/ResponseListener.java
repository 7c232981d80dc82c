/*
 * Callbacks a caller implements to follow one request: first the ready callback, then start or
 * failure, then success or failure.
 */
package app.core.net;

public interface ResponseListener<T>
{
    public void onStart();

    public void onSuccess(String data);
    public void onFailure(Throwable error);

    public void onCallbackReady(ListenerCallback<T> callback);
}
