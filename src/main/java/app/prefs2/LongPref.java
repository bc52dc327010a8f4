/*
 * Long counterpart of the per-parameter integer setting: the key is TextUtils2.format(key, param),
 * a missing entry yields defaultValue, which starts at 0, and setValue flushes the store
 * immediately.
 */
package app.prefs2;

import app.game.TextUtils2;
import com.badlogic.gdx.Preferences;

public class LongPref extends PrefBase {
    public long defaultValue = 0;

    public LongPref(String key, Preferences store) {
        super(key, store);
    }

    public long getValue(Object param) {
        return getValueOrDefault(param, defaultValue);
    }

    public long getValueOrDefault(Object param, long defaultValue) {
        return store.getLong(TextUtils2.format(key, param), defaultValue);
    }

    public void setValue(Object param, long value) {
        store.putLong(TextUtils2.format(key, param), value).flush();
    }
}
