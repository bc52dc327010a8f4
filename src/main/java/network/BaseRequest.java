/*
 * Base for outgoing requests: it holds a server URL taken from the build config, a path, POST as
 * the method, a 30000 ms timeout and string parameters. Setters return this so calls can be
 * chained.
 */
package network;

import com.badlogic.gdx.utils.ArrayMap;

import config.BuildConfig;

public abstract class BaseRequest {
    protected String path = "";
    protected String baseUrl = BuildConfig.serverUrl;
    private String method = "POST";
    private int timeout = 30000;
    protected ArrayMap<String, String> params = new ArrayMap<>();

    public String getMethod() {
        return method;
    }

    public String getPath() {
        return path;
    }

    public int getTimeout() { return timeout; }

    /**
     * Fails fast with a RuntimeException when no server URL was configured, rather than building a
     * broken address.
     */
    public String getUrl() {
        if (baseUrl == null || baseUrl.isEmpty()) {
            throw new RuntimeException("Server URL not set!");
        }

        return baseUrl;
    }

    public BaseRequest addParam(String key, String val) {
        params.put(key, val);
        return this;
    }

    public BaseRequest setPath(String v) {
        // Trims the path and strips one leading slash, e.g. " /user/me " becomes "user/me", so the
        // joined URL has no doubled slash.
        path = v.trim();
        if (path.startsWith("/")) path = path.replaceFirst("/","");

        return this;
    }
}
