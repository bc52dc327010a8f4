/*
 * Keeps a TaggedConfig, built at class load from this class's name and ConfigStore.get(), and
 * builds timestamp JSON.
 */
package app.telemetry;

import androidx.annotation.Nullable;

import org.json.JSONObject;

import config.ConfigStore;

public class Telemetry {
    private static final TaggedConfig taggedConfig;

    static {
        String name = Telemetry.class.getName();
        taggedConfig = new TaggedConfig(name, ConfigStore.get());
    }

    /**
     * Returns an object with a single "ts" field, using the current epoch milliseconds when l is
     * null. If put throws, an empty object is returned instead.
     */
    public static JSONObject timestampJson(@Nullable Long l) {
        if (l == null) {
            l = Long.valueOf(System.currentTimeMillis());
        }
        try {
            return new JSONObject().put("ts", l);
        } catch (Exception unused) {
            return new JSONObject();
        }
    }
}
