package app.prefs2;

import platform.KeyValueStore;

/**
 * Boolean under a fixed key. It returns false when the key is absent, and every write flushes the
 * store.
 */
public class SingleBoolPref extends PrefBase {
    public SingleBoolPref(String key, KeyValueStore store) {
        super(key, store);
    }

    public boolean getFlag() {
        return getFlagOrDefault(false);
    }

    public boolean getFlagOrDefault(boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public KeyValueStore setFlag(boolean flag) {
        store.putBoolean(key, flag).flush();
        return store;
    }
}
