/*
 * Holds one long under the unformatted key; addValue reads the current value, using defaultValue
 * when absent, adds the increment and writes back with a flush, so absent plus 10 stores 10.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

public class LongSinglePref extends PrefBase {
    public long defaultValue = 0;

    public LongSinglePref(String key, Preferences store) {
        super(key, store);
    }

    public void addValue(long increment) {
        setValue(getValue() + increment);
    }

    public long getValue() {
        return getValueOrDefault(defaultValue);
    }

    public long getValueOrDefault(long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    public void setValue(long value) {
        store.putLong(key, value).flush();
    }
}
