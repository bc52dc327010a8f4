package app.prefs2;

import platform.KeyValueStore;

/**
 * Counter under a fixed key; every change is written and flushed.
 */
public class IntCounterPref extends PrefBase {
    public int defaultValue = 0;

    public IntCounterPref(String key, KeyValueStore store) {
        super(key, store);
    }

    public KeyValueStore increment(int increment) {
        setValue(getValue() + increment);
        return store;
    }

    public int getValue() {
        return getValueOrDefault(defaultValue);
    }

    public int getValueOrDefault(int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    public KeyValueStore setValue(int value) {
        store.putInt(key, value).flush();
        return store;
    }

    /**
     * The parameter is subtracted, so passing 3 lowers the stored value by 3.
     */
    public void decrement(int increment) {
        setValue(getValue()-increment);
    }
}
