/*
 * Bundles the string-preference handles this activity uses. The two names in keyNames are opened
 * once in the andm store as raw handles and once in the alcm store, and two further keys live in
 * the level-data store. Getters hand out these shared handles by fixed array positions 0 and 1.
 */
package app.story;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;

import app.prefs2.StringPref;

public class ObdeVoKeys {
    private final StringPref[] stores;
    private final StringPref[] rawStores;
    private static final String[] keyNames = {"NEWMQCSSET", "NEWMQCSRDS"};

    private final StringPref mqcsKey, mqcsMd5Key;

    public ObdeVoKeys() {
        rawStores = ArchiveUtils.createHandles(ActiveConfigManager.andmStore(), keyNames);
        stores = ArchiveUtils.createHandles(ActiveConfigManager.alcmStore(), keyNames);
        mqcsKey = new StringPref("LK_MQCS", ActiveConfigManager.levelDataStore());
        mqcsMd5Key = new StringPref("LK_MQCSMD5", ActiveConfigManager.levelDataStore());
    }

    public StringPref getMqcsKey() {
        return mqcsKey;
    }

    public StringPref getMqcsMd5Key() {
        return mqcsMd5Key;
    }

    public StringPref getStoreSet() {
        return stores[0];
    }

    public StringPref getStoreRds() {
        return stores[1];
    }

    public StringPref getRawSet() {
        return rawStores[0];
    }

    public StringPref getRawRds() {
        return rawStores[1];
    }

}
