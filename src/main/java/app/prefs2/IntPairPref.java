/*
 * Reads and writes one integer per parameter pair under the key TextUtils2.format(key, param,
 * param2); getValue takes its fallback from the caller, and each write is flushed.
 */
package app.prefs2;

import app.game.TextUtils2;
import com.badlogic.gdx.Preferences;

public class IntPairPref extends PrefBase {
    public int defaultValue = 0;

    public IntPairPref(String key, Preferences store) {
        super(key, store);
    }

    public int getValue(Object param, Object param2, int value) {
        return store.getInteger(TextUtils2.format(key, param, param2), value);
    }

    public void setValue(Object param, Object param2, int value) {
        store.putInteger(TextUtils2.format(key, param, param2), value).flush();
    }
}
