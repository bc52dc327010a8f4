/*
 * One string under the unformatted key; getValue returns an empty string when nothing is stored,
 * and setValue flushes each write immediately.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

public class StringPref extends PrefBase {

    public StringPref(String key, Preferences store) {
        super(key, store);
    }
    public String getValue() {
        return getValueOrDefault("");
    }
    public String getValueOrDefault(String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public void setValue(String value) {
        store.putString(key, value).flush();
    }
}
