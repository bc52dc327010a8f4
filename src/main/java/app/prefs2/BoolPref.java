/*
 * Single-parameter version of the boolean setting: the stored key is TextUtils2.format(key,
 * param), a missing entry reads as false unless a default is given, and setFlag flushes
 * immediately.
 */
package app.prefs2;

import app.game.TextUtils2;
import com.badlogic.gdx.Preferences;

public class BoolPref extends PrefBase {
    public BoolPref(String key, Preferences store) {
        super(key, store);
    }

    public boolean getFlag(Object param) {
        return getFlagOrDefault(param,false);
    }

    public boolean getFlagOrDefault(Object param,boolean defaultValue) {
        return store.getBoolean(TextUtils2.format(key, param),defaultValue);
    }

    public void setFlag(Object param,boolean flag) {
        store.putBoolean(TextUtils2.format(key,param),flag).flush();
    }
}
