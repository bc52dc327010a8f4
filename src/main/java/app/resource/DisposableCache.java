/*
 * Process-wide map of bitmap fonts by name that owns the fonts it holds until disposeAll frees
 * them and drops the singleton, so the next getInstance starts empty.
 */
package app.resource;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.Map;


public class DisposableCache {

    private HashMap<String,BitmapFont> cache=new HashMap<>();

    private static DisposableCache instance;

    private DisposableCache() {

    }

    public static DisposableCache getInstance() {
        if (instance == null) {
            instance = new DisposableCache();
        }
        return instance;
    }

    /**
     * An exception from any font stops the loop, leaves instance set and is not reported.
     */
    public void disposeAll() {
        try {
			for (Map.Entry<String, BitmapFont> entry : cache.entrySet()) {
				entry.getValue().dispose();
			}
			DisposableCache.instance = null;
        }catch(Exception e) {
            
        }
    }

    public BitmapFont get(String key) {
        return cache.get(key);
    }

    /**
     * Replacing a key does not dispose the font it held.
     */
    public void put(String key, BitmapFont value) {
        cache.put(key, value);
    }
}
