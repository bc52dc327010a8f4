/*
 * Names each preference store the game uses and whether it should be opened as secure. Every
 * getter but one goes through DataFileCache.open, so repeated calls share one cached Preferences
 * object per name. A store's file name is the given name behind the .JMB2 prefix, so changing a
 * constant here points the game at a different store and leaves data under the old name unread.
 * Only getRegistryData goes elsewhere, to ImageRegistry. loadAll opens the core stores, then
 * touches GameKeys and ActivityKeys so their static key objects are built.
 */
package app.data3;

import app.game.GameUtils;

import app.prefs.ImageRegistry;

import com.badlogic.gdx.Preferences;

public class DataFiles {
    public static Preferences getLoseGiftPush() {
        return DataFileCache.open("APEDAPLLOSEPUSHGIFTDATA", true);
    }

    public static Preferences getMelvaZa() {
        return DataFileCache.open("MelvaZa", false);
    }

    public static Preferences getPreGame() {
        return DataFileCache.open("PREGAME", false);
    }

    public static Preferences getShowRadDot() {
        return DataFileCache.open("SHOWRADDOTDATA", true);
    }

    public static Preferences getTurntableLocal() {
        return DataFileCache.open("TURNTABLELOCAL", true);
    }

    public static Preferences getLevelChapter() {
        return DataFileCache.open("level_chapterdata", true);
    }

    public static Preferences getSecureConfigData() {
        return DataFileCache.open("sCCP1dv", true);
    }

    public static Preferences getGameData() {
        return DataFileCache.open("rq1ujUQ", true);
    }

    public static Preferences getActivityData() {
        return DataFileCache.open("DGbjDu", true);
    }

    public static Preferences getLoseGift() {
        return DataFileCache.open("LoseGift_data", false);
    }


    /**
     * Run this before other code reads keys. The five opens below fill the cache in this order,
     * and the two key accesses after them start class initialization of GameKeys and ActivityKeys.
     */
    public static void loadAll() {
        getGameData();
        getSecureConfigData();
        getActivityData();
        getRankData();
        getPlainConfigData();

        // Touching timeKey initializes GameKeys, whose store is already cached by the getGameData
        // call above. The current time then overwrites whatever value the key held before.
        GameKeys.timeKey.setValue(GameUtils.currentTime());
        // The flag value is thrown away; the read only makes ActivityKeys build its keys over the
        // activity store.
        ActivityKeys.stateKey.getFlag();
    }

    public static Preferences getNapFs() {
        return DataFileCache.open("NAPFS", true);
    }

    public static Preferences getActWelviDor() {
        return DataFileCache.open("ACTLUCKYTABLE", false);
    }

    public static Preferences getActiveDouble() {
        return DataFileCache.open("APEDAPLACTIVEDOUBLE", true);
    }

    public static Preferences getEvteTor() {
        return DataFileCache.open("APEDAPLGOLDENEGG", true);
    }

    public static Preferences getVelraTo() {
        return DataFileCache.open("APEDAPLLINKPACK", true);
    }

    public static Preferences getGarnoDor() {
        return DataFileCache.open("APEDAPLLUCKYFLOWER", true);
    }

    public static Preferences getNewObteVo() {
        return DataFileCache.open("APEDAPLNEWObteVo", true);
    }

    public static Preferences getApedApl() {
        return DataFileCache.open("APEDAPL", true);
    }

    /**
     * Each Net getter here (this one, getNetCale, getChampNet) opens a plain store, while its
     * local counterpart is opened as secure.
     */
    public static Preferences getNetApedApl() {
        return DataFileCache.open("APEDNETAPL", false);
    }

    public static Preferences getPuzzle() {
        return DataFileCache.open("APEDAPLPUZZLE", true);
    }

    public static Preferences getStartTurntable() {
        return DataFileCache.open("APEDAPLSTARTURNTABLE", true);
    }

    public static Preferences getZalvaNix() {
        return DataFileCache.open("APEDAPLZalvaNix", true);
    }

    public static Preferences getWeeklyLogin() {
        return DataFileCache.open("APEDAPLWEEKLYLOGIN", true);
    }

    public static Preferences getBalloon() {
        return DataFileCache.open("APEDAPLBalloon", true);
    }

    /**
     * This store skips DataFileCache, so the .JMB2 prefix, the secure switch and the name cache do
     * not apply to it.
     */
    public static Preferences getRegistryData() {
        return ImageRegistry.lookup(".ZM2eDSeDh8e");
    }

    public static Preferences getBossData() {
        return DataFileCache.open("BBOOSS", true);
    }


    public static Preferences getCale() {
        return DataFileCache.open("APEDCALE", true);
    }

    public static Preferences getNetCale() {
        return DataFileCache.open("APEDNETCALE", false);
    }

    public static Preferences getChampLocal() {
        return DataFileCache.open("CHAMPLOCAL", true);
    }

    public static Preferences getChampNet() {
        return DataFileCache.open("CHAMPNETDATA", false);
    }

    public static Preferences getRankData() {
        return DataFileCache.open("YzMY66", true);
    }

    public static Preferences getPlainConfigData() {
        return DataFileCache.open("Ag1f5n", false);
    }

    public static Preferences getDayTask() {
        return DataFileCache.open("APEDAPLDAYTASK", true);
    }

    public static Preferences getFakeUser() {
        return DataFileCache.open("FAAKEUSER", false);
    }

    public static Preferences getTelbeZo() {
        return DataFileCache.open("TELBEZO", true);
    }

    public static Preferences getLqedCale() {
        return DataFileCache.open("LQEDCALE", true);
    }

    public static Preferences getLevelBuf() {
        return DataFileCache.open("APEDAPLEVELBUF", true);
    }

}
