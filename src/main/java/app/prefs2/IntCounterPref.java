/*
 * Keeps one integer under the unformatted key and changes it by read-modify-write: increment and
 * decrement read the current value, falling back to the public defaultValue, then write and flush
 * the result.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

public class IntCounterPref extends PrefBase {
    public int defaultValue = 0;

    public IntCounterPref(String key, Preferences store) {
        super(key, store);
    }

    public Preferences increment(int increment) {
        setValue(getValue() + increment);
        return store;
    }

    public int getValue() {
        return getValueOrDefault(defaultValue);
    }

    public int getValueOrDefault(int defaultValue) {
        return store.getInteger(key, defaultValue);
    }

    public Preferences setValue(int value) {
        store.putInteger(key, value).flush();
        return store;
    }

    public void decrement(int increment) {
        setValue(getValue()-increment);
    }
}
