/*
 * Flushes the five main Preferences stores from DataFiles one after another. Call it where unsaved
 * changes must reach disk immediately.
 */
package app.storage;

import app.data3.DataFiles;

/**
 * 把主要存档 (DataFiles.loadAll 预先打开的几个) 立即写盘。
 */
public class FlushHelper {

    public static void flush() {
        DataFiles.getGameData().flush();
        DataFiles.getSecureConfigData().flush();
        DataFiles.getActivityData().flush();
        DataFiles.getRankData().flush();
        DataFiles.getPlainConfigData().flush();
    }
}
