/*
 * Caches libGDX Preferences by name so that repeated lookups of one key return the same instance.
 */
package app.prefs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.util.Map;

/**
 * 按名称缓存的 {@link Preferences}。
 */
public class ImageRegistry {
    public static Map<String, Preferences> cache;
    /**
     * 按名称获取 Preferences，未缓存时创建并放入缓存。
     */
    public static Preferences lookup(String key) {
        // cache must be non-null before the first call.
        Preferences p = cache.get(key);
        if (p == null) {
            p = Gdx.app.getPreferences(key);
            cache.put(key, p);
        }
        return p;
    }


}
