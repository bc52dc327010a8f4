/*
 * Tracks purchases and logins for a tiered gift offer and moves the player between tiers read from
 * a config file; every counter and flag lives in the lose-gift preferences. load() fills configs
 * keyed by tier id, and curBuyType picks the active tier, defaulting to 1. onDailyLogin, when the
 * feature is unlocked, bumps loginDay once per calendar day and calls check. check flags an
 * upgrade from recent buying or a downgrade after a quiet spell, and applies a flagged change
 * through giveGift on a later call. recordBuy feeds buyCount and the per-purchase timestamps used
 * by the upgrade test.
 */
package app.solravex;

import app.game.GameUtils;
import app.prefs2.LongPref;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.core.AssetCache;
import app.core.GameFuncConfig;
import app.core.UnlockGate;
import app.data3.DataFiles;
import debug.Logger;
import platform.Game;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.files.FileHandle;

public class SolraVexGiftManager {
    // 输礼包
    static SolraVexGiftManager instance;
    /**
     * Tiers by id; a later line with the same id replaces an earlier one.
     */
    Map<Integer, GiftConfig> configs = new HashMap();
    Preferences prefs;
    LongSinglePref lastBuyTime;
    IntCounterPref curBuyType;
    IntCounterPref loginDay;
    LongSinglePref loginTime;
    IntCounterPref buyCount;
    SingleBoolPref isNeedUpgrade;
    SingleBoolPref isNeedDowngrade;
    LongSinglePref upgradeTime;
    LongSinglePref downgradeTime;
    LongPref recordBuyCountTime;
    public SolraVexGiftManager() {
        this.prefs = DataFiles.getLoseGiftPush();
        this.lastBuyTime = new LongSinglePref("LOSEPUSHGIFT_LASTBUYTIME", this.prefs);
        this.curBuyType = new IntCounterPref("LOSEPUSHGIFT_CURBUYTYPE", this.prefs);
        this.loginDay = new IntCounterPref("LOSEPUSHGIFT_LOGINDAY", this.prefs);
        this.loginTime = new LongSinglePref("LOSEPUSHGIFT_LOGINTIME", this.prefs);
        this.buyCount = new IntCounterPref("LOSEPUSHGIFT_BUYCOUNT", this.prefs);
        this.isNeedUpgrade = new SingleBoolPref("LOSEPUSHGIFT_ISNEEDUPGRADE", this.prefs);
        this.isNeedDowngrade = new SingleBoolPref("LOSEPUSHGIFT_ISNEEDDOWNGRADE", this.prefs);
        this.upgradeTime = new LongSinglePref("LOSEPUSHGIFT_UPGRADETIME", this.prefs);
        this.downgradeTime = new LongSinglePref("LOSEPUSHGIFT_DOWNGRADETIME", this.prefs);
        // Key pattern with %d: one timestamp per purchase number, written by recordBuy and read by
        // checkUpgrade.
        this.recordBuyCountTime = new LongPref("LOSEPUSHGIFT_RECORDBUYCOUNTTIME%d", this.prefs);
    }

    /**
     * Flags a downgrade, due from the start of today, once itemCount days have passed since
     * lastBuyTime; e.g. itemCount 3 gives a window of 3 x 86400000 = 259200000 ms.
     */
    public static void resetOnTimeout() {
        long currentTime = GameUtils.currentTime();
        GiftConfig lastBuyConfig = SolraVexGiftManager.getConfig();
        long lastBuyTimePlus = SolraVexGiftManager.getInstance().lastBuyTime.getValue() + lastBuyConfig.itemCount * 86400000L;
        if (currentTime > lastBuyTimePlus) {
            SolraVexGiftManager.getInstance().isNeedDowngrade.setFlag(true);
            SolraVexGiftManager.getInstance().downgradeTime.setValue(GameUtils.startOfDay(currentTime));
        }
    }

    /**
     * Flags an upgrade when buyCount has reached minBuyCount, the player level from Game.instance
     * is at least minLoginDays, and the last minBuyCount purchases fall within buyWindowDays. With
     * buyCount 5 and minBuyCount 3 it compares the times of purchases 5 and 3. A buyCount above
     * maxBuyCount flags it regardless.
     */
    public static void checkUpgrade(long currentTime) {
        GiftConfig currentGift = SolraVexGiftManager.getConfig();
        if (SolraVexGiftManager.getInstance().buyCount.getValue() >= currentGift.minBuyCount
                && SolraVexGiftManager.getInstance().getPlayerLevel() >= currentGift.minLoginDays) {
            int currentBuyCount = SolraVexGiftManager.getInstance().buyCount.getValue();
            long recordTime1 = SolraVexGiftManager.getInstance().recordBuyCountTime.getValue(currentBuyCount);
            // With minBuyCount 1 both indexes equal buyCount, so the span is zero days.
            long recordTime2 = SolraVexGiftManager.getInstance().recordBuyCountTime.getValue(currentBuyCount - (currentGift.minBuyCount - 1));
            long daysBetween = GameUtils.daysBetween(recordTime1, recordTime2);
            if (daysBetween < currentGift.buyWindowDays) {
                SolraVexGiftManager.getInstance().isNeedUpgrade.setFlag(true);
                SolraVexGiftManager.getInstance().upgradeTime.setValue(GameUtils.startOfDay(currentTime));
            }
        }
        if (SolraVexGiftManager.getInstance().buyCount.getValue() > currentGift.maxBuyCount) {
            SolraVexGiftManager.getInstance().isNeedUpgrade.setFlag(true);
            SolraVexGiftManager.getInstance().upgradeTime.setValue(GameUtils.startOfDay(currentTime));
        }
    }

    /**
     * A flag is applied only on a later call, since the branch that sets it does not also apply it
     * in the same pass. The downgrade test runs only while neither flag is set, so a pending
     * upgrade blocks new downgrade flags.
     */
    public static void check() {
        long currentTime = GameUtils.currentTime();
        if (!SolraVexGiftManager.getInstance().isNeedUpgrade.getFlag()) {
            SolraVexGiftManager.checkUpgrade(currentTime);
        } else if (currentTime > SolraVexGiftManager.getInstance().upgradeTime.getValue()) {
            SolraVexGiftManager.giveGift(true);
        }
        if (!SolraVexGiftManager.getInstance().isNeedDowngrade.getFlag() && !SolraVexGiftManager.getInstance().isNeedUpgrade.getFlag()) {
            SolraVexGiftManager.resetOnTimeout();
        } else if (SolraVexGiftManager.getInstance().isNeedDowngrade.getFlag() && currentTime > SolraVexGiftManager.getInstance().downgradeTime.getValue()) {
            SolraVexGiftManager.giveGift(false);
        }
    }

    /**
     * isUpgrade true switches curBuyType to the current tier's downgradeGiftId and false to its
     * upgradeGiftId; an id of 0 keeps the tier. Either way loginDay and buyCount restart at 0,
     * both flags clear, and lastBuyTime becomes now, restarting the timeout window; old purchase
     * timestamps stay stored until buy numbers 1, 2, ... overwrite them.
     */
    public static void giveGift(boolean isUpgrade) {
        long currentTime = GameUtils.currentTime();
        GiftConfig currentGift = SolraVexGiftManager.getConfig();
        if (isUpgrade) {
            if (currentGift.downgradeGiftId != 0) {
                SolraVexGiftManager.getInstance().curBuyType.setValue(currentGift.downgradeGiftId);
            }
        } else if (currentGift.upgradeGiftId != 0) {
            SolraVexGiftManager.getInstance().curBuyType.setValue(currentGift.upgradeGiftId);
        }
        SolraVexGiftManager.getInstance().loginDay.setValue(0);
        SolraVexGiftManager.getInstance().buyCount.setValue(0);
        SolraVexGiftManager.getInstance().isNeedUpgrade.setFlag(false);
        SolraVexGiftManager.getInstance().isNeedDowngrade.setFlag(false);
        SolraVexGiftManager.getInstance().lastBuyTime.setValue(currentTime);
    }

    private int getPlayerLevel() {
        return Game.instance.getPlayerLevel();
    }

    public static GiftConfig getConfig() {
        // HashMap.get gives null when no tier with the active id was loaded, so load() must have
        // read that tier before check, giveGift, resetOnTimeout or checkUpgrade run.
        GiftConfig config = SolraVexGiftManager.getInstance().configs.get(SolraVexGiftManager.getInstance().curBuyType.getValueOrDefault(1));
        return config;
    }

    private static SolraVexGiftManager getInstance() {
        if (SolraVexGiftManager.instance == null) {
            SolraVexGiftManager.instance = new SolraVexGiftManager();
        }
        return SolraVexGiftManager.instance;
    }

    public static void load() {
        SolraVexGiftManager.getInstance().loadConfig();
    }

    public static boolean isEnabled() {
        return UnlockGate.isUnlockedAt(GameFuncConfig.getVipLevel());
    }

    /**
     * A missing file only logs a warning and leaves configs empty. Lines are trimmed, which also
     * strips a trailing \r, and blank or #-prefixed lines are skipped. An exception on any line
     * ends the loop, keeping the tiers read before it.
     */
    private void loadConfig() {
        FileHandle file = AssetCache.getFileHandle("config/solraVexGift_config.txt");
        if (!file.exists()) {
            Logger.logWarn("#solraVexGift_config_txt# _loadConfig faild! > file[" + file.path() + "] not found!");
            return;
        }
        try {
            String[] lines = file.readString().split("\n");
            for (int i = 0; i < lines.length; ++i) {
                String line = lines[i].trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    GiftConfig config = new GiftConfig(line);
                    this.configs.put(config.id, config);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A purchase: one more buy, its time recorded under its number; the timeout clock restarts. */
    public static void recordBuy() {
        long currentTime = GameUtils.currentTime();
        SolraVexGiftManager.getInstance().buyCount.increment(1);
        // buyCount is incremented first, so purchase numbers start at 1 after each reset.
        SolraVexGiftManager.getInstance().recordBuyCountTime.setValue(SolraVexGiftManager.getInstance().buyCount.getValue(), currentTime);
        SolraVexGiftManager.getInstance().lastBuyTime.setValue(currentTime);
    }

    /**
     * While enabled, check runs on every call, but loginDay rises only when the stored loginTime
     * falls on a different day.
     */
    public static void onDailyLogin() {
        if (!SolraVexGiftManager.isEnabled()) {
            return;
        }
        long currentTime = GameUtils.currentTime();
        long loginTime = SolraVexGiftManager.getInstance().loginTime.getValue();
        if (!GameUtils.isSameDay(currentTime, loginTime)) {
            SolraVexGiftManager.getInstance().loginTime.setValue(currentTime);
            SolraVexGiftManager.getInstance().loginDay.increment(1);
        }
        SolraVexGiftManager.check();
    }
}
