/*
 * Integer setting keyed by one parameter through TextUtils2.format(key, param); missing entries
 * read as the public defaultValue, 0 unless changed, and every write flushes. addValue reads then
 * writes, so a stored 5 plus 3 becomes 8.
 */
package app.prefs2;

import app.game.TextUtils2;
import com.badlogic.gdx.Preferences;

public class IntPref extends PrefBase {
    public int defaultValue = 0;

    public IntPref(String key, Preferences store) {
        super(key, store);
    }

    public void addValue(Object param, int increment) {
        setValue(param, getValue(param) + increment);
    }

    public int getValue(Object param) {
        return getValueOrDefault(param, defaultValue);
    }

    public int getValueOrDefault(Object param, int defaultValue) {
        return store.getInteger(TextUtils2.format(key, param), defaultValue);
    }

    public void setValue(Object param,int value) {
        store.putInteger(TextUtils2.format(key, param), value).flush();
    }
}
