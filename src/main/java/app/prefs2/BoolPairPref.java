/*
 * Stores one boolean per pair of parameters in a libGDX Preferences store, under the key that
 * TextUtils2.format builds from the key and both parameters; reads default to false and every
 * write is flushed at once.
 */
package app.prefs2;

import app.game.TextUtils2;
import com.badlogic.gdx.Preferences;

public class BoolPairPref extends PrefBase {
    public BoolPairPref(String key, Preferences store) {
        super(key, store);
    }

    public boolean getFlag(Object param, Object param2) {
        return getFlagOrDefault(param, param2, false);
    }

    public boolean getFlagOrDefault(Object param, Object param2, boolean defaultValue) {
        return store.getBoolean(TextUtils2.format(key, param, param2), defaultValue);
    }

    public void setFlag(Object param, Object param2, boolean flag) {
        store.putBoolean(TextUtils2.format(key, param, param2), flag).flush();
    }
}
