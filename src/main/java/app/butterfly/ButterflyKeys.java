/*
 * Groups six string preference handles for the butterfly event. Two come from the andm store and
 * two from the alcm store, both built from KEY_NAMES, and two fixed keys live in the level-data
 * store. getKeyA and getKeyB return the andm handles, getSaveKeyA and getSaveKeyB the alcm
 * handles, and getCsKey and getCsMd5Key the level-data handles.
 */
package app.butterfly;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;

import com.badlogic.gdx.Preferences;
import app.prefs2.StringPref;

public class ButterflyKeys {
    /**
     * The getters read indices 0 and 1 of each handle array, so this array must keep at least two
     * names.
     */
    private static final String[] KEY_NAMES = {"NEWBFSET", "NEWBFRDSET"};

    private final StringPref[] csKeys;

    private final StringPref[] csMd5Keys;

    private final StringPref saveKeyA;
    private final StringPref saveKeyB;

    public ButterflyKeys() {
        Preferences andm = ActiveConfigManager.andmStore();
        csKeys = ArchiveUtils.createHandles(andm, KEY_NAMES);
        
        Preferences alcm = ActiveConfigManager.alcmStore();
        csMd5Keys = ArchiveUtils.createHandles(alcm, KEY_NAMES);
        
        saveKeyA = new StringPref("LK_BFCS", ActiveConfigManager.levelDataStore());
        saveKeyB = new StringPref("LK_BFCSMD5", ActiveConfigManager.levelDataStore());
    }

	public StringPref getCsKey() {
		return saveKeyA;
	}

	public StringPref getCsMd5Key() {
		return saveKeyB;
	}
    
    public StringPref getSaveKeyA() {
		return csMd5Keys[0];
	}

	public StringPref getSaveKeyB() {
		return csMd5Keys[1];
	}

	public StringPref getKeyA() {
		return csKeys[0];
	}

	public StringPref getKeyB() {
		return csKeys[1];
	}
}
