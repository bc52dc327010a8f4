/*
 * Holds the key and Preferences store that every setting subclass here reads and writes.
 */
package app.prefs2;

import com.badlogic.gdx.Preferences;

public class PrefBase {
    public String key;
    public Preferences store;

    public PrefBase(String key, Preferences store) {
        this.key = key;
        this.store = store;
    }
}
