package app.resource;

import app.ui.style.AssetItem;

import java.util.HashMap;
import java.util.Map;

import v2.Asset;

public class DisposableCache {

    private HashMap<String,Asset> cache=new HashMap<>();

    private static DisposableCache instance;

    private DisposableCache() {

    }

    public static DisposableCache getInstance() {
        if (instance == null) {
            instance = new DisposableCache();
        }
        return instance;
    }

    public void disposeAll() {
        try {
			for (Map.Entry<String, Asset> entry : cache.entrySet()) {
				entry.getValue().dispose();
			}
			DisposableCache.instance = null;
        }catch(Exception e) {
            
        }
    }

    public Asset get(String key) {
        return cache.get(key);
    }

    public void put(String key, AssetItem value) {
        cache.put(key, value);
    }
}
