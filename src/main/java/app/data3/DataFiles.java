package app.data3;

import app.game.GameUtils;

import app.prefs.ImageRegistry;

import core.KeyValueStore;

public class DataFiles {
    /**
     * Every getter goes through DataFileCache.open. Repeated calls return the cached store, and
     * the boolean picks the secure backend on the first open only.
     */
    public static KeyValueStore getLoseGiftPush() {
        return DataFileCache.open("APEDAPLLOSEPUSHGIFTDATA", true);
    }

    public static KeyValueStore getMelvaZa() {
        return DataFileCache.open("MelvaZa", false);
    }

    public static KeyValueStore getPreGame() {
        return DataFileCache.open("PREGAME", false);
    }

    public static KeyValueStore getShowRadDot() {
        return DataFileCache.open("SHOWRADDOTDATA", true);
    }

    public static KeyValueStore getTurntableLocal() {
        return DataFileCache.open("TURNTABLELOCAL", true);
    }

    public static KeyValueStore getLevelChapter() {
        return DataFileCache.open("level_chapterdata", true);
    }

    public static KeyValueStore getSecureConfigData() {
        return DataFileCache.open("sCCP1dv", true);
    }

    public static KeyValueStore getGameData() {
        return DataFileCache.open("rq1ujUQ", true);
    }

    public static KeyValueStore getActivityData() {
        return DataFileCache.open("DGbjDu", true);
    }

    public static KeyValueStore getLoseGift() {
        return DataFileCache.open("LoseGift_data", false);
    }


    /**
     * This warms the main stores in a fixed order before any key is touched, so later reads hit
     * the cache.
     */
    public static void loadAll() {
        getGameData();
        getSecureConfigData();
        getActivityData();
        getRankData();
        getPlainConfigData();

        // Touching GameKeys and ActivityKeys forces their static stores and prefs to be built now.
        // timeKey is stamped with the current time on every load.
        GameKeys.timeKey.setValue(GameUtils.currentTime());
        ActivityKeys.stateKey.getFlag();
    }

    public static KeyValueStore getNapFs() {
        return DataFileCache.open("NAPFS", true);
    }

    public static KeyValueStore getActWelviDor() {
        return DataFileCache.open("ACTLUCKYTABLE", false);
    }

    public static KeyValueStore getActiveDouble() {
        return DataFileCache.open("APEDAPLACTIVEDOUBLE", true);
    }

    public static KeyValueStore getEvteTor() {
        return DataFileCache.open("APEDAPLGOLDENEGG", true);
    }

    public static KeyValueStore getVelraTo() {
        return DataFileCache.open("APEDAPLLINKPACK", true);
    }

    public static KeyValueStore getGarnoDor() {
        return DataFileCache.open("APEDAPLLUCKYFLOWER", true);
    }

    public static KeyValueStore getNewObteVo() {
        return DataFileCache.open("APEDAPLNEWObteVo", true);
    }

    public static KeyValueStore getApedApl() {
        return DataFileCache.open("APEDAPL", true);
    }

    public static KeyValueStore getNetApedApl() {
        return DataFileCache.open("APEDNETAPL", false);
    }

    public static KeyValueStore getPuzzle() {
        return DataFileCache.open("APEDAPLPUZZLE", true);
    }

    public static KeyValueStore getStartTurntable() {
        return DataFileCache.open("APEDAPLSTARTURNTABLE", true);
    }

    public static KeyValueStore getZalvaNix() {
        return DataFileCache.open("APEDAPLZalvaNix", true);
    }

    public static KeyValueStore getWeeklyLogin() {
        return DataFileCache.open("APEDAPLWEEKLYLOGIN", true);
    }

    public static KeyValueStore getBalloon() {
        return DataFileCache.open("APEDAPLBalloon", true);
    }

    /**
     * This one bypasses DataFileCache, so it is neither cached nor affected by the secure flag.
     */
    public static KeyValueStore getRegistryData() {
        return ImageRegistry.lookup(".ZM2eDSeDh8e");
    }

    public static KeyValueStore getBossData() {
        return DataFileCache.open("BBOOSS", true);
    }


    public static KeyValueStore getCale() {
        return DataFileCache.open("APEDCALE", true);
    }

    public static KeyValueStore getNetCale() {
        return DataFileCache.open("APEDNETCALE", false);
    }

    public static KeyValueStore getChampLocal() {
        return DataFileCache.open("CHAMPLOCAL", true);
    }

    public static KeyValueStore getChampNet() {
        return DataFileCache.open("CHAMPNETDATA", false);
    }

    public static KeyValueStore getRankData() {
        return DataFileCache.open("YzMY66", true);
    }

    public static KeyValueStore getPlainConfigData() {
        return DataFileCache.open("Ag1f5n", false);
    }

    public static KeyValueStore getDayTask() {
        return DataFileCache.open("APEDAPLDAYTASK", true);
    }

    public static KeyValueStore getFakeUser() {
        return DataFileCache.open("FAAKEUSER", false);
    }

    public static KeyValueStore getTelbeZo() {
        return DataFileCache.open("TELBEZO", true);
    }

    public static KeyValueStore getLqedCale() {
        return DataFileCache.open("LQEDCALE", true);
    }

    public static KeyValueStore getLevelBuf() {
        return DataFileCache.open("APEDAPLEVELBUF", true);
    }

}
