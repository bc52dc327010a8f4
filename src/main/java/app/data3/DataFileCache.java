/*
 * Opens named preference stores once and returns the same object on later calls. A lazily created
 * single instance keeps a map from name to store. open passes the call to load, which on a miss
 * picks a SecurePrefs or a plain libGDX store, adds the .JMB2 prefix to the name and caches the
 * result. deleteRecursively is a separate helper for clearing files on disk.
 */
package app.data3;

import app.prefs.SecurePrefs;

import config.BuildConfig;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import app.game.Config;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DataFileCache {
    private static DataFileCache instance = null;
    Map<String, Preferences> files = new HashMap<>();
    Map<Preferences, Map<String, Object>> storeValues = new HashMap<>();

    private DataFileCache() {}

    private static DataFileCache getInstance() {
        if (instance == null) {
            instance = new DataFileCache();
        }
        return instance;
    }

    static public Preferences open(String name, boolean secure) {
        return getInstance().load(name, secure);
    }

    // Deletes every file below dir; the directories themselves are left in place.
    public static void deleteRecursively(File dir) {
        if (dir.exists()) {
            // listFiles gives null when dir is not a directory or cannot be read, and the check
            // below turns that into a no-op.
            File[] files = dir.listFiles();

            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory()) {
                        deleteRecursively(file);
                    } else {
                        file.delete();
                    }
                }
            }
        }
    }

    Preferences load(String name, boolean secure) {
        Preferences prefs = files.get(name);
        if (prefs == null) {
            // Secure stores fall back to the plain store when either flag is set.
            if (secure && !BuildConfig.debug && !Config.pauseOnLoss) {
                prefs = SecurePrefs.getInstance(".JMB2" + name);
            } else {
                prefs = Gdx.app.getPreferences(".JMB2" + name);
            }
            // The cache key is the bare name without the secure flag, so the first call for a name
            // fixes the store type for the rest of the run.
            files.put(name, prefs);
        }
        return prefs;
    }
}
