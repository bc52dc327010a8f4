/*
 * Receives the outcome of a request: a typed success, a transport failure, or an HTTP-level error.
 */
package network;

import facebook.HttpResponse;

public interface NetCallback<T extends HttpResponse>{
    public abstract void onSuccess(T response);
    public abstract void onFailure(Throwable t);
    public abstract void onError(NetError error);
}
