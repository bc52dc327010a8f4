/*
 * Gives out string preference handles for the set and phrase keys in two stores, the network store
 * and the local store, each indexed 0 for set and 1 for phrase.
 */
package activity.config;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;
import app.prefs2.StringPref;

public class ConfigSlots {
    /**
     * This order fixes the indices used by the getters: 0 is set and 1 is phrase.
     */
    private final static String[] configKeys = {
            "XXPHSET","XXPHPHR"
    };
    private final StringPref[] netConfigs;
    private final StringPref[] localConfigs;

    /**
     * The same key array is bound to the store from andmStore for network values and to the store
     * from alcmStore for local values.
     */
    public ConfigSlots() {
        netConfigs = ArchiveUtils.createHandles(
                ActiveConfigManager.andmStore(),
                configKeys
        );
        localConfigs = ArchiveUtils.createHandles(
                ActiveConfigManager.alcmStore(),
                configKeys
        );
    }

    public StringPref getLocalSet() {
        return localConfigs[0];
    }

    public StringPref getLocalPhrase(){
        return localConfigs[1];
    }

    public StringPref getNetSet() {
        return netConfigs[0];
    }

    public StringPref getNetPhrase() {
        return netConfigs[1];
    }
}
