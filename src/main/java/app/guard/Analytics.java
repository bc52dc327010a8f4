/*
 * Gates levels with one test: a level qualifies only when it is difficult and is either a main
 * level or a champion level. isReady returns the result of that test. requireReady repeats the
 * test with early returns and then calls isActiveAt with the server's current time. current and
 * lookupAt return null, and applyParams, clearState and reset have empty bodies.
 */
package app.guard;

import app.config.LevelData;

import app.context.GameContext;

import app.time.ServerTime;

import java.util.Map;

public class Analytics {
    public static boolean isReady(LevelData levelData) {
        if (levelData.isDifficult()) {
            return levelData.isMainLevel() || levelData.isChampion();
        }
        return false;
    }

    // Never reports an active context.
    public static boolean isActiveAt(long timestampMs) {
        lookupAt(timestampMs);
        return false;
    }

    public static GameContext current() {
        return null;
    }

    public static GameContext lookupAt(long timestampMs) {
        current();
        return null;
    }

    public static void requireReady(LevelData levelData) {
        if (!levelData.isDifficult()) {
            return;
        }
        if (!levelData.isMainLevel() && !levelData.isChampion()) {
            return;
        }
        if (isActiveAt(ServerTime.now())) {
            current();
            throw null;
        }
    }

    public static void applyParams(Map<String, String> params) {
    }

    public static void clearState() {
    }

    public static void reset() {
    }
}
