/*
 * Declares the game-data preference keys as static objects over one store and applies two
 * time-based rules to them. tick limits itself to once a second and clears five counters when the
 * day stored in wadrrtKey is no longer today, then stamps that key with the new time.
 * checkDailyLogin resets the two daily claim flags on a new day and sets needsRefresh from the gap
 * since the last login. After a gap of more than a day it also zeroes the streak counter dailyDay.
 * getDayIndex maps dailyDayPro onto a 30-slot cycle.
 */
package app.data3;

import app.game.GameUtils;

import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import app.prefs2.IntPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;

import com.badlogic.gdx.Preferences;

public class GameKeys {
    private final static Preferences dataFile = DataFiles.getGameData();
    public static final LongSinglePref timeKey = new LongSinglePref("8aboN", dataFile);
    /**
     * Keys containing %d take an integer argument, so one object covers a family of entries, one
     * per integer.
     */
    public static final IntPref itemKey = new IntPref("I%d", dataFile);
    public static final IntPref cardKey = new IntPref("CardI%d", dataFile);
    public static final LongSinglePref lastLoginKey = new LongSinglePref("P6vNv", dataFile);
    public static final LongSinglePref dailyLoginTime = new LongSinglePref("DailyLoginTime", dataFile);
    public static final IntCounterPref dailyDay = new IntCounterPref("DailyDay", dataFile);
    public static final SingleBoolPref claimNormalKey = new SingleBoolPref("claimDailyDayNormalReward", dataFile);
    public static final SingleBoolPref claimDoubleKey = new SingleBoolPref("claimDailyDayDoubleReward", dataFile);
    public static final IntCounterPref dailyDayPro = new IntCounterPref("DailyDayPro", dataFile);
    public static final IntPref levelFailKey = new IntPref("LevelFail%d", dataFile);
    public static final IntCounterPref failPropCount = new IntCounterPref("FailPropCount", dataFile);
    public static final IntPref tidKey = new IntPref("TID%d", dataFile);
    public static final IntPref tvlKey = new IntPref("TVL%d", dataFile);
    public static final BoolPref trsKey = new BoolPref("TRS%d", dataFile);
    public static final LongSinglePref ltutKey = new LongSinglePref("LTUT", dataFile);
    public static final IntCounterPref tecbcKey = new IntCounterPref("TECBC", dataFile);
    public static final IntCounterPref lsbscKey = new IntCounterPref("LSBSC", dataFile);
    public static final LongSinglePref lsbortKey = new LongSinglePref("LSBORT", dataFile);
    public static final IntCounterPref lsbdocKey = new IntCounterPref("LSBDOC", dataFile);
    public static final LongSinglePref lflutKey = new LongSinglePref("LFLUT", dataFile);
    public static final LongSinglePref lfuetKey = new LongSinglePref("LFUET", dataFile);
    public static final LongSinglePref lfadslutKey = new LongSinglePref("LFADSLUT", dataFile);
    public static final LongSinglePref lfreviveLutKey = new LongSinglePref("LFREVIVELUT", dataFile);
    public static final LongSinglePref dsosbetKey = new LongSinglePref("DSOSBET", dataFile);
    public static final LongSinglePref utgspcLandmKey = new LongSinglePref("UTGSPCLANDM", dataFile);
    public static final LongSinglePref utgspcPudKey = new LongSinglePref("UTGSPCPUD", dataFile);
    public static final LongSinglePref utgspcRbwKey = new LongSinglePref("UTGSPCRBW", dataFile);
    public static final LongSinglePref wadrrtKey = new LongSinglePref("WADRRT", dataFile);
    public static final IntCounterPref wcoblKey = new IntCounterPref("WCOBL", dataFile);
    public static final IntCounterPref wcolsKey = new IntCounterPref("WCOLS", dataFile);
    public static final IntCounterPref wcorKey = new IntCounterPref("WCOR", dataFile);
    public static final LongSinglePref warltKey = new LongSinglePref("WARLT", dataFile);
    public static final IntCounterPref wcodcdKey = new IntCounterPref("WCODCD", dataFile);
    public static final IntCounterPref wcofstKey = new IntCounterPref("WCOFST", dataFile);

    /**
     * Starts at 0, so the first tick after launch always passes the one-second gate.
     */
    private static long lastTickMillis = 0;
    // At most once a second: resets the daily counters when a new day has begun.
    public static void tick() {
        long currentTime = System.currentTimeMillis();
        // Example: ticks at 10000 ms and 10600 ms; the second sees a gap of 600 and does nothing,
        // while one at 11000 runs.
        if (currentTime - lastTickMillis >= 1000) {
            lastTickMillis = currentTime;
            if (!GameUtils.isSameDay(wadrrtKey.getValue(), currentTime)) {
                wcoblKey.setValue(0);
                wcodcdKey.setValue(0);
                wcofstKey.setValue(0);
                wcorKey.setValue(0);
                wcolsKey.setValue(0);
                // The time is stamped last, after every counter is zeroed, so the reset runs once
                // per new day and not on every tick.
                wadrrtKey.setValue(currentTime);
            }
        }
    }

    /**
     * A dailyDayPro of 45 gives index 15 and 30 gives 0. A negative stored value would give a
     * negative index, since Java's % keeps the sign.
     */
    public static int getDayIndex() { return dailyDayPro.getValue() % 30; }

    /**
     * Public, and written only by checkDailyLogin in this file.
     */
    public static boolean needsRefresh = false;

    public static void checkDailyLogin() {
        long l = lastLoginKey.getValue();
        long ct = GameUtils.currentTime();
        // d counts the days between the stored last login and now; lastLoginKey itself is not
        // updated here.
        final int d = GameUtils.daysBetween(l, ct);
        // Both claim flags are cleared together on the first check of a new day. dailyLoginTime
        // moves to now, so later checks that day leave the flags alone.
        if (!GameUtils.isSameDay(dailyLoginTime.getValue(), ct)) {
            claimNormalKey.setFlag(false);
            dailyLoginTime.setValue(ct);
            claimDoubleKey.setFlag(false);
        }
        // A gap of exactly one day keeps dailyDay and only asks for a refresh.
        if (d == 1) {
            needsRefresh = true;
        } else if (d > 1) {
            // More than one day missed: the login streak starts over.
            needsRefresh = true;
            dailyDay.setValue(0);
        } else {
            // Same day, or any d below 1: a refresh is needed only while the double reward is
            // still unclaimed.
            needsRefresh = !claimDoubleKey.getFlag();
        }
    }
}
