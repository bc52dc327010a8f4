/*
 * Opens two pairs of StringPref handles on the same two keys: one pair in andmStore for the
 * network copy and one in alcmStore for the local copy. Each getter reads index 0 as the settings
 * string and index 1 as the rewards string, matching the order of configKeys.
 */
package activity.levelreward;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;
import app.prefs2.StringPref;

import com.badlogic.gdx.Preferences;

public class LevelTreasureSettings {
    private static final String[] configKeys = {"GCBXSET", "GCBXLVR"};

    private final StringPref[] networkSettings;
    private final StringPref[] localSettings;

    public LevelTreasureSettings() {
        Preferences networkStore = ActiveConfigManager.andmStore();
        networkSettings = ArchiveUtils.createHandles(networkStore, configKeys);

        Preferences localStore = ActiveConfigManager.alcmStore();
        localSettings = ArchiveUtils.createHandles(localStore, configKeys);
    }

    public StringPref getLocalSettings() {
        return localSettings[0];
    }

    public StringPref getLocalRewards() {
        return localSettings[1];
    }

    public StringPref getNetworkSettings() {
        return networkSettings[0];
    }

    public StringPref getNetworkRewards() {
        return networkSettings[1];
    }
}
