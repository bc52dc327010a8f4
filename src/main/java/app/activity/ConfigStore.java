/*
 * Groups six string settings of one event behind named accessors: a network and a local copy of
 * the config and reward keys, stored under the same key names in two different stores, plus level
 * data and its MD5 in the level-data store. Each Entry only reads and writes through its
 * StringPref.
 */
package app.activity;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;
import app.prefs2.StringPref;

/**
 * 毛球传说 (MQCS) 活动的存储句柄, 与 app.butterfly.ButterflyKeys 同样的布局:
 * 网络副本 NEWMQCSSET / NEWMQCSRDS 在 andm 存储, 本地副本同名键在 alcm 存储,
 * 关卡数据 LK_MQCS 及其 MD5 LK_MQCSMD5 在关卡数据存储。
 */
public class ConfigStore {
    /**
     * The accessors read index 0 as the config entry and index 1 as the reward entry.
     */
    private static final String[] KEY_NAMES = {"NEWMQCSSET", "NEWMQCSRDS"};

    private final Entry[] network;
    private final Entry[] local;
    private final Entry levelData;
    private final Entry levelMd5;

    public ConfigStore() {
        network = wrap(ArchiveUtils.createHandles(ActiveConfigManager.andmStore(), KEY_NAMES));
        local = wrap(ArchiveUtils.createHandles(ActiveConfigManager.alcmStore(), KEY_NAMES));
        levelData = new Entry(new StringPref("LK_MQCS", ActiveConfigManager.levelDataStore()));
        levelMd5 = new Entry(new StringPref("LK_MQCSMD5", ActiveConfigManager.levelDataStore()));
    }

    /**
     * Keeps the input order, so each index still matches its key name.
     */
    private static Entry[] wrap(StringPref[] prefs) {
        Entry[] entries = new Entry[prefs.length];
        for (int i = 0; i < prefs.length; i++) {
            entries[i] = new Entry(prefs[i]);
        }
        return entries;
    }

    public Entry networkConfig() {
        return network[0];
    }

    public Entry networkReward() {
        return network[1];
    }

    public Entry localConfig() {
        return local[0];
    }

    public Entry localReward() {
        return local[1];
    }

    public Entry levelData() {
        return levelData;
    }

    public Entry levelMd5() {
        return levelMd5;
    }

    /** 一个字符串键; 未保存时为 ""。 */
    public static class Entry {
        private final StringPref pref;

        Entry(StringPref pref) {
            this.pref = pref;
        }

        public String get() {
            return pref.getValue();
        }

        public void set(String value) {
            pref.setValue(value);
        }
    }
}
