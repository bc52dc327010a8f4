/*
 * Creates a single WelviDorState the first time it is needed, and feeds it server config through
 * the static update. The activity counts as active only when the opening level is unlocked, the
 * current time lies within the stored window, and at least one reward is still unclaimed.
 * Multiplier changes go through the manager and are skipped while the activity is inactive.
 */
package app.welvidor;

import app.core.LevelManager;
import app.game.GameUtils;
import debug.Logger;

import java.util.Map;

/**
 * Lucky table activity singleton; state lives in WelviDorState, token count is mirrored in a
 * static field.
 */
public class WelviDorManager {
    private static WelviDorManager instance;
    WelviDorState table;
    /**
     * Copied from the stored token count when the singleton is built, and this class never writes
     * it again.
     */
    public static int remainingTokens;
    /**
     * Multiplier steps. WelviDorState keeps its stored index clamped to the range 0..2 of this
     * array.
     */
    public static final int[] multipliers = new int[] {1, 5, 10};
    public static int openLevel = 56;

    private WelviDorManager() {
        this.table = new WelviDorState();
        remainingTokens = table.getTokenCount();

    }

    private void updateFromConfig(Map<String, String> allConfig) {
        Logger.logTrace("AMWelviDor", "解析活动数据");
        String activityData = allConfig.get("actWelviDor");
        // A blank or missing "actWelviDor" entry keeps the stored server data as it is.
        if (GameUtils.isBlank(activityData)) {
            Logger.logTrace("AMWelviDor", "活动数据未更新!");
        } else {
            table.applyServerData(activityData);
        }
    }

    /**
     * Built on the first call and returned unchanged afterwards.
     */
    public static WelviDorManager getInstance() {
        if (instance == null) {
            instance = new WelviDorManager();
        }
        return instance;
    }

    private boolean isUnlocked() {
        // The activity unlocks once LevelManager no longer reports level openLevel, 56 by default,
        // as locked.
        return !LevelManager.isLocked(openLevel);
    }

    public static void update(Map<String, String> value) {
        getInstance().updateFromConfig(value);
    }

    public void resetMultiplier() {
        if (this.isActive()) {
            // Puts the index back to 0, so the next advance adds 1 token.
            table.resetMultIndex();
        }
    }

    public void advanceMultiplier() {
        if (this.isActive()) {
            table.advanceMultiplier();
        }
    }

    public WelviDorState getTable() {
        return table;
    }

    public long getRemainingTime() {
        return table.getRemainingTime();
    }

    public boolean isActive() {
        // The checks short-circuit left to right, so the time window and claim flags are read only
        // after the level check passes.
        return isUnlocked() && table.isInTimeWindow() && !this.table.isAllClaimed();
    }
}
