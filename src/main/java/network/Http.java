/*
 * Sends a request through the libGDX network layer and reports the outcome to an optional
 * callback. Each send method builds the target from the request's URL, a "/v10/" segment and its
 * path, then adds platform and version parameters to the request itself. It puts the encoded query
 * in the body and dispatches asynchronously. When a response arrives, the server clock is synced
 * from its Date header before the status code decides which callback fires. send delivers the body
 * as text, and sendRaw delivers it as bytes.
 */
package network;

import app.game.PlatformCheck;
import app.time.ServerTime;

import com.badlogic.gdx.Gdx;
import config.BuildConfig;
import com.badlogic.gdx.Net;

import facebook.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

public class Http {
    public static void send(final HttpRequest netRequest, final NetCallback<HttpResponse> callback){
        Net.HttpRequest netFetch = new Net.HttpRequest(netRequest.getMethod());
        // The path from setPath has no leading slash, so joining with "/v10/" yields a single
        // separator.
        netFetch.setUrl(netRequest.getUrl() + "/v10/" + netRequest.getPath());
        netFetch.setTimeOut(netRequest.getTimeout());

        String osParam = app.game.PlatformCheck.isIOS() ? "ios" : "android";
        // These writes go into the caller's request object, so the added parameters stay on it
        // after the call.
        netRequest.withParam("plat", osParam + BuildConfig.versionCode);
        netRequest.withParam("verInt", ""+ BuildConfig.versionCode);

        // HttpRequest.getParams returns null, so for that class no headers are copied and
        // parameters only travel in the body.
        if(netRequest.getParams() != null){
            for (int i = 0; i < netRequest.getParams().size; i++) {
                netFetch.setHeader(netRequest.getParams().getKeyAt(i), netRequest.getParams().getValueAt(i));
            }
        }

        // HttpRequest.buildQuery always returns a string, possibly empty, so the encoded query
        // becomes the body; it is built twice here.
        if(netRequest.buildQuery() != null){
            netFetch.setContent(netRequest.buildQuery());
        } else {
            try {
                InputStream recBodyPayload = netRequest.getBody();
                netFetch.setContent(recBodyPayload, recBodyPayload.available());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The request runs asynchronously; none of the callback methods runs before this method
        // returns.
        Gdx.net.sendHttpRequest(netFetch, new Net.HttpResponseListener() {
            @Override
            public void failed(Throwable t) {
                t.printStackTrace();
                // Transport-level failures go to onFailure, unlike HTTP-level problems, which go
                // to onError.
                if(callback != null) callback.onFailure(t);
            }

            @Override
            public void cancelled() {
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse res) {
                String result = res.getResultAsString();
                int statusCode = res.getStatus().getStatusCode();
                // The clock is synced on every response, including error statuses, before the
                // status is checked.
                ServerTime.sync(res.getHeader("Date"));

                // A status of -1 is reported as a timeout through onError.
                if (statusCode == -1) {
                    NetError error = new NetError("Connection time out. Consider increasing timeout value by using setTimeout()");
                    if (callback != null) callback.onError(error);
                } else if (statusCode >= 200 && statusCode < 300) {
                    if(callback != null) callback.onSuccess(new HttpResponse(result));
                } else {
                    // The server's body text is kept in the message, e.g. a 404 with body
                    // "missing" gives "Error: missing".
                    NetError error = new NetError("Error: " + result);
                    if (callback != null) callback.onError(error);
                }
            }
        });
    }

    /**
     * Same flow as send, but the body is read as raw bytes so that binary payloads survive intact.
     */
    public static void sendRaw(final HttpRequest netRequest, final NetCallback<HttpResponse> callback){
        Net.HttpRequest netFetch = new Net.HttpRequest(netRequest.getMethod());
        netFetch.setUrl(netRequest.getUrl() + "/v10/" + netRequest.getPath());
        netFetch.setTimeOut(netRequest.getTimeout());

        String osParam = app.game.PlatformCheck.isIOS() ? "ios" : "android";
        netRequest.withParam("plat", osParam + BuildConfig.versionCode);
        netRequest.withParam("verInt", ""+ BuildConfig.versionCode);

        if(netRequest.getParams() != null){
            for (int i = 0; i < netRequest.getParams().size; i++) {
                netFetch.setHeader(netRequest.getParams().getKeyAt(i), netRequest.getParams().getValueAt(i));
            }
        }

        if(netRequest.buildQuery() != null){
            netFetch.setContent(netRequest.buildQuery());
        } else {
            try {
                InputStream recBodyPayload = netRequest.getBody();
                netFetch.setContent(recBodyPayload, recBodyPayload.available());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Gdx.net.sendHttpRequest(netFetch, new Net.HttpResponseListener() {
            @Override
            public void failed(Throwable t) {
                t.printStackTrace();
                if(callback != null) callback.onFailure(t);
            }

            @Override
            public void cancelled() {
            }

            @Override
            public void handleHttpResponse(Net.HttpResponse res) {
                byte[] result = res.getResult();
                int statusCode = res.getStatus().getStatusCode();
                ServerTime.sync(res.getHeader("Date"));

                if (statusCode == -1) {
                    NetError error = new NetError("Connection time out. Consider increasing timeout value by using setTimeout()");
                    if (callback != null) callback.onError(error);
                } else if (statusCode >= 200 && statusCode < 300) {
                    if(callback != null) callback.onSuccess(new HttpResponse(result));
                } else {
                    // The error text decodes the bytes with the platform default charset.
                    NetError error = new NetError("Error: " + new String(result));
                    if (callback != null) callback.onError(error);
                }
            }
        });
    }
}
