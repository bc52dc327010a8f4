/*
 * Decides whether a level buff, a level debuff or neither is active, keeping counters, state and
 * trigger times in a preferences store and reading buff and debuff rows from two text tables.
 * update counts a fail and can start or upgrade a buff, or end and chain a debuff; updateDebuffs
 * counts a win and can start, upgrade or clear them. getActiveEffect also starts time-based buffs
 * and returns the current row. All access goes through a lazily built singleton whose constructor
 * loads both tables.
 */
package app.cylarix;

import app.game.GameUtils;
import app.prefs2.IntCounterPref;
import app.prefs2.LongPref;
import app.prefs2.LongSinglePref;
import app.core.AssetCache;
import app.data3.DataFiles;
import com.badlogic.gdx.files.FileHandle;
import debug.Logger;
import app.prefs.ActivityType;
import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.utils.Array;

public class CylaRixManager {
    /**
     * Positions are assumed to match id - 1, since cooldown checks index by id - 1.
     */
    private Array<CylaRixConfig> buffConfigs;
    private Array<LevelDeBuffConfig> debuffConfigs;
    Preferences store;
    IntCounterPref failCount;
    LongSinglePref failTime;
    IntCounterPref winCount;
    IntCounterPref state;
    /**
     * Last trigger time per buff id, stored under a key formatted with the id.
     */
    LongPref triggerTimes;
    IntCounterPref currentBuffId;
    IntCounterPref currentDebuffId;

    private static CylaRixManager instance;

    public CylaRixManager() {
        store = DataFiles.getLevelBuf();
        failCount = new IntCounterPref(".levelBuf@levelfailIndex", store);
        failTime = new LongSinglePref(".levelBuf@levelfailTime", store);
        winCount = new IntCounterPref(".levelBuf@levelWinIndex", store);
        state = new IntCounterPref(".levelBuf@BufIndex", store);
        triggerTimes = new LongPref(".levelBuf@triggerBufTime%d", store);
        currentBuffId = new IntCounterPref(".levelBuf@CurBufIndex", store);
        currentDebuffId = new IntCounterPref(".levelBuf@CurDeBufIndex", store);
        loadBuffConfig();
        loadDebuffConfig();
    }

    private static void triggerTimedBuffs() {
        // Type 2 rows are time based: one fires once its durationHours have passed since the
        // stored fail time, e.g. 2 hours is 7,200,000 ms.
        for (int i = 0; i < getInstance().buffConfigs.size; ++i) {
            if (getInstance().buffConfigs.get(i).type == 2) {
                if (!isOnCooldown(getInstance().buffConfigs.get(i).id - 1)) {
                    long lastFail = getInstance().failTime.getValue();
                    // With no fail time recorded yet, the whole scan ends, not only this row.
                    if (lastFail == 0) return;
                    long now = GameUtils.currentTime();
                    long durationMs = getInstance().buffConfigs.get(i).durationHours * 3600000L;
                    if (lastFail + durationMs <= now) {
                        // While a buff is active, only a higher priority row replaces it; a debuff
                        // never reaches here because getActiveEffect skips the scan then.
                        if (getState() == BuffState.Buffer) {
                            CylaRixConfig current = getBuffById(getCurrentBuff().getId());
                            if (getInstance().buffConfigs.get(i).priority > current.priority) {
                                applyBuff(getInstance().buffConfigs.get(i));
                            }
                        } else {
                            applyBuff(getInstance().buffConfigs.get(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Trigger times are not cleared, so cooldowns survive a reset.
     */
    private static void resetState() {
        getInstance().state.setValue(BuffState.None.getValue());
        getInstance().failCount.setValue(0);
        getInstance().failTime.setValue(0);
        getInstance().winCount.setValue(0);
        getInstance().currentBuffId.setValue(0);
        getInstance().currentDebuffId.setValue(0);
    }

    public static CylaRixConfig getBuffById(int id) {
        for (int i = 0; i < getInstance().buffConfigs.size; ++i) {
            if (getInstance().buffConfigs.get(i).id == id) {
                return getInstance().buffConfigs.get(i);
            }
        }
        // Unknown ids, including the 0 left by resetState, fall back to the first row; an empty
        // table throws.
        return getInstance().buffConfigs.get(0);
    }

    private static BuffEntry getCurrentBuff() {
        for (int i = 0; i < getInstance().buffConfigs.size; ++i) {
            if (getInstance().buffConfigs.get(i).id == getInstance().currentBuffId.getValue()) {
                return getInstance().buffConfigs.get(i);
            }
        }
        return getInstance().buffConfigs.get(0);
    }

    private static BuffEntry getCurrentDebuff() {
        for (int i = 0; i < getInstance().debuffConfigs.size; ++i) {
            if (getInstance().debuffConfigs.get(i).id == getInstance().currentDebuffId.getValue()) {
                return getInstance().debuffConfigs.get(i);
            }
        }
        return getInstance().debuffConfigs.get(0);
    }

    public static BuffState getState() {
        return BuffState.fromValue(getInstance().state.getValue());
    }

    public static LevelDeBuffConfig getDebuffById(int id) {
        for (int i = 0; i < getInstance().debuffConfigs.size; ++i) {
            if (getInstance().debuffConfigs.get(i).id == id) {
                return getInstance().debuffConfigs.get(i);
            }
        }
        return getInstance().debuffConfigs.get(0);
    }

    public static BuffEntry getActiveEffect() {
        // Time-based buffs are checked on each query unless a debuff is active, so the result can
        // change between calls without update.
        if (getState() != BuffState.DeBuffer) {
            triggerTimedBuffs();
        }
        // None gives null; otherwise the row for the stored current id is returned.
        if (getState() != BuffState.None) {
            switch (getState()) {
                case Buffer:
                    return getCurrentBuff();
                case DeBuffer:
                    return getCurrentDebuff();
            }
        }
        return null;
    }

    private static CylaRixManager getInstance() {
        if (instance == null) {
            instance = new CylaRixManager();
        }
        return instance;
    }

    public static void init() {
        getInstance();
    }

    // configIndex is a position in the buff list (id - 1)
    private static boolean isOnCooldown(int configId) {
        // A buff stays on cooldown for cooldownHours after its last trigger, e.g. 24 hours after
        // trigger time T lasts until T + 86,400,000 ms.
        long now = GameUtils.currentTime();
        CylaRixConfig cfg = getInstance().buffConfigs.get(configId);
        long lastTrigger = getInstance().triggerTimes.getValue(cfg.id);
        return lastTrigger + cfg.cooldownHours * 3600000L > now;
    }

    private void loadBuffConfig() {
        FileHandle file = AssetCache.getFileHandle("config/level_buff.txt");
        // A missing file only logs a warning and leaves buffConfigs null.
        if (!file.exists()) {
            Logger.logWarn("#level_buff_txt# _loadConfig faild! > file["
                    + file.path() + "] not found!");
            return;
        }
        try {
            buffConfigs = new Array<CylaRixConfig>();
            String content = file.readString();
            String[] lines = content.split("\n");
            for (int i = 0; i < lines.length; ++i) {
                String line = lines[i].trim();
                // Blank lines and lines starting with # are skipped; a parse exception stops
                // reading but keeps the rows added so far.
                if (!line.isEmpty() && !line.startsWith("#")) {
                    CylaRixConfig cfg = new CylaRixConfig(line);
                    buffConfigs.add(cfg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadDebuffConfig() {
        FileHandle file = AssetCache.getFileHandle("config/level_debuff.txt");
        // Same loading rules as the buff table, for debuffConfigs.
        if (!file.exists()) {
            Logger.logWarn("#level_debuff_txt# _loadConfig faild! > file["
                    + file.path() + "] not found!");
            return;
        }
        try {
            debuffConfigs = new Array<LevelDeBuffConfig>();
            String content = file.readString();
            String[] lines = content.split("\n");
            for (int i = 0; i < lines.length; ++i) {
                String line = lines[i].trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    LevelDeBuffConfig cfg = new LevelDeBuffConfig(line);
                    debuffConfigs.add(cfg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void update() {
        // The fail counter only advances while either activity is unlocked.
        if (ActivityType.LevelDeBuffer.isUnlocked()
                || ActivityType.LevelBuffer.isUnlocked()) {
            getInstance().failCount.increment(1);
        }
        if (getState() == BuffState.DeBuffer) {
            LevelDeBuffConfig cfg = getDebuffById(getInstance().currentDebuffId.getValue());
            // An active debuff ends once fails reach its triggerLevel; resetState zeroes the
            // counters first, then a nonzero nextId starts the follow-up debuff.
            if (getInstance().failCount.getValue() >= cfg.triggerLevel) {
                resetState();
                if (cfg.nextId != 0) {
                    applyDebuff(getDebuffById(cfg.nextId));
                }
            }
        } else if (getState() != BuffState.None) {
            // While buffed, type 1 rows use durationHours as a fail-count threshold; a qualifying
            // row off cooldown replaces the current buff only with higher priority, and current
            // moves with it so later rows must beat the newest.
            CylaRixConfig current = getBuffById(getCurrentBuff().getId());
            for (int i = 0; i < getInstance().buffConfigs.size; ++i) {
                if (getInstance().buffConfigs.get(i).type == 1) {
                    if (getInstance().failCount.getValue() >= getInstance().buffConfigs.get(i).durationHours) {
                        if (getInstance().buffConfigs.get(i).priority > current.priority
                                && !isOnCooldown(getInstance().buffConfigs.get(i).id - 1)) {
                            applyBuff(getInstance().buffConfigs.get(i));
                            current = getInstance().buffConfigs.get(i);
                        }
                    }
                }
            }
            // Stamps the fail time that time-based buffs measure from.
            getInstance().failTime.setValue(GameUtils.currentTime());
        } else if (ActivityType.LevelBuffer.isUnlocked()) {
            // With no effect, every qualifying type 1 row off cooldown is applied in table order,
            // so the last one stays current.
            for (int i = 0; i < getInstance().buffConfigs.size; ++i) {
                if (getInstance().buffConfigs.get(i).type == 1) {
                    if (getInstance().failCount.getValue() >= getInstance().buffConfigs.get(i).durationHours) {
                        if (!isOnCooldown(getInstance().buffConfigs.get(i).id - 1)) {
                            applyBuff(getInstance().buffConfigs.get(i));
                        }
                    }
                }
            }
            getInstance().failTime.setValue(GameUtils.currentTime());
        }
    }

    public static void updateDebuffs() {
        if (ActivityType.LevelDeBuffer.isUnlocked()
                || ActivityType.LevelBuffer.isUnlocked()) {
            // Counts a win under the same unlock rule as fails.
            getInstance().winCount.increment(1);
        }
        if (getState() == BuffState.None) {
            if (ActivityType.LevelDeBuffer.isUnlocked()) {
                // wins is read once, so resetState inside the loop does not stop later rows; every
                // row whose minCount is reached is applied, and the last one stays current.
                int wins = getInstance().winCount.getValue();
                for (int i = 0; i < getInstance().debuffConfigs.size; ++i) {
                    if (wins >= getInstance().debuffConfigs.get(i).minCount) {
                        resetState();
                        applyDebuff(getInstance().debuffConfigs.get(i));
                    }
                }
            }
        } else if (getState() == BuffState.Buffer) {
            for (int i = 0; i < getInstance().buffConfigs.size; ++i) {
                // For buffs nextId is compared with the win count; reaching the active buff's own
                // nextId clears the buff.
                if (getInstance().buffConfigs.get(i) == getCurrentBuff()
                        && getInstance().winCount.getValue() >= getInstance().buffConfigs.get(i).nextId) {
                    resetState();
                }
            }
        } else {
            // While debuffed, the first row in table order with minCount reached and a higher id
            // than the current debuff replaces it, then the scan stops.
            LevelDeBuffConfig current = getDebuffById(getCurrentDebuff().getId());
            for (int i = 0; i < getInstance().debuffConfigs.size; ++i) {
                if (getInstance().winCount.getValue() >= getInstance().debuffConfigs.get(i).minCount) {
                    if (getInstance().debuffConfigs.get(i).id > current.id) {
                        resetState();
                        applyDebuff(getInstance().debuffConfigs.get(i));
                        return;
                    }
                }
            }
        }
    }

    public static void updateIfDebuffing() {
        // Runs the fail update only while a debuff is active, so fails can end or chain it.
        if (ActivityType.LevelDeBuffer.isUnlocked() && getState() == BuffState.DeBuffer) {
            update();
        }
    }

    private static void applyBuff(CylaRixConfig buff) {
        // Starting a buff records its trigger time, which starts its cooldown.
        getInstance().state.setValue(BuffState.Buffer.getValue());
        getInstance().triggerTimes.setValue(buff.id, GameUtils.currentTime());
        getInstance().currentBuffId.setValue(buff.id);
    }

    private static void applyDebuff(LevelDeBuffConfig debuff) {
        getInstance().state.setValue(BuffState.DeBuffer.getValue());
        // Debuffs record no trigger time, and no cooldown check applies to them.
        getInstance().currentDebuffId.setValue(debuff.id);
    }

    public enum BuffState {
        None(0),
        Buffer(1),
        DeBuffer(2);

        int value;

        private BuffState(int i) {
            value = i;
        }

        public int getValue() {
            return value;
        }

        /**
         * Unknown stored values map to None.
         */
        public static BuffState fromValue(int i) {
            BuffState result = None;
            for (BuffState s : values()) {
                if (i == s.getValue()) {
                    return s;
                }
            }
            return result;
        }
    }
}
