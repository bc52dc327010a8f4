package app.prefs2;

import platform.KeyValueStore;

/**
 * Base for preferences bound to one key in a given store.
 */
public class PrefBase {
    public String key;
    public KeyValueStore store;

    public PrefBase(String key, KeyValueStore store) {
        this.key = key;
        this.store = store;
    }
}
