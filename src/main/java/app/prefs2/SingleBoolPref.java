/*
 * One boolean under the unformatted key, false when absent; setFlag writes, flushes and returns
 * the store so further calls can be chained on it.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

public class SingleBoolPref extends PrefBase {
    public SingleBoolPref(String key, Preferences store) {
        super(key, store);
    }

    public boolean getFlag() {
        return getFlagOrDefault(false);
    }

    public boolean getFlagOrDefault(boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public Preferences setFlag(boolean flag) {
        store.putBoolean(key, flag).flush();
        return store;
    }
}
