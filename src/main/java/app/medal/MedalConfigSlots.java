/*
 * Gives named access to the three medal config strings, kept under the same three keys in two
 * stores. One store holds the network copy and the other, also used by MedalActivity records,
 * holds the local copy. Index 0 is the config, 1 the medals and 2 the ranks.
 */
package app.medal;

import app.prefs2.StringPref;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;

public class MedalConfigSlots {
    private static final String[] CONFIG_KEYS = {
            "GJJSSET",
            "GJJSJPR",
            "GJJSPHR"
    };

    private final StringPref[] networkConfigs;
    private final StringPref[] localConfigs;


    public MedalConfigSlots() {

        networkConfigs = ArchiveUtils.createHandles(ActiveConfigManager.andmStore(), CONFIG_KEYS);
        localConfigs = ArchiveUtils.createHandles(ActiveConfigManager.alcmStore(), CONFIG_KEYS);
    }


    public StringPref getLocalConfig() {
        return localConfigs[0];
    }

    public StringPref getLocalMedals() {
        return localConfigs[1];
    }

    public StringPref getLocalRanks() {
        return localConfigs[2];
    }

    public StringPref getNetworkConfig() {
        return networkConfigs[0];
    }

    public StringPref getNetworkMedals() {
        return networkConfigs[1];
    }

    public StringPref getNetworkRanks() {
        return networkConfigs[2];
    }

}
