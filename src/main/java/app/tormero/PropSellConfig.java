/*
 * Keeps the current item-sale parameters from the "gps" config in persistent game-data preferences
 * through pref wrappers. update is the entry point: it creates the lazy singleton on first use and
 * parses a five-field string. Valid input overwrites all five values. Invalid or empty input
 * zeroes the sale start and end times outside debug builds, and leaves id, multiplier and discount
 * as they were.
 */
package app.tormero;

import app.data3.DataFiles;
import app.game.DebugLog;
import app.game.TextUtils2;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import config.BuildConfig;
import com.badlogic.gdx.Preferences;

public class PropSellConfig
{

    private static PropSellConfig instance;

    /**
     * All five prefs share this store under keys prefixed "GPS".
     */
    Preferences prefs;

    IntCounterPref sellId;
    LongSinglePref sellStartTime;
    LongSinglePref sellEndTime;
    IntCounterPref multCount;
    IntCounterPref sellOff;

    private PropSellConfig()
    {
        prefs = DataFiles.getGameData();
        sellId = new IntCounterPref("GPSgpSellId", prefs);
        sellStartTime = new LongSinglePref("GPSgpSellStartTime", prefs);
        sellEndTime = new LongSinglePref("GPSgpSellEndTime", prefs);
        multCount = new IntCounterPref("GPSgpMultCount", prefs);
        sellOff = new IntCounterPref("GPSgpSellOff", prefs);
    }

    /**
     * Expected format: id,multCount,sellOff,startTime,endTime
     */
    private void parseConfig(String netConfig)
    {
        if (netConfig != null && !netConfig.isEmpty()) {

            String[] params = netConfig.split(",");
            // For example, "7,2,30,1000,2000" stores id 7, multiplier 2, discount 30, start 1000
            // and end 2000.
            if (params.length == 5) {
                int id = TextUtils2.parseIntOr(params[0], 0);
                int mult = TextUtils2.parseIntOr(params[1], 0);
                int off = TextUtils2.parseIntOr(params[2], 0);
                long startTime = TextUtils2.parseLongOr(params[3], 0);
                long endTime =TextUtils2.parseLongOr(params[4], 0);

                // Id and multiplier must be at least 1. Discount and times accept 0, including 0
                // from a failed parse.
                if (id < 1 || mult < 1) {
                    clearLocalData();
                    DebugLog.log("#GamePropSellUtils# _updateLocalData> netConfig[" + netConfig + "] is invalid. id parse faild.");
                    return;
                }
                sellId.setValue(id);
                multCount.setValue(mult);
                sellOff.setValue(off);

                sellStartTime.setValue(startTime);
                sellEndTime.setValue(endTime);

            } else {
                clearLocalData();
                DebugLog.log("#GamePropSellUtils# _updateLocalData> netConfig[" + netConfig + "] is invalid.");
            }
        } else {
            clearLocalData();
            DebugLog.log("#GamePropSellUtils# _updateLocalData> netConfig[" + netConfig + "] is empty");
        }
    }

    /**
     * Created on the first update call, which also opens the game-data preferences.
     */
    private static PropSellConfig getInstance()
    {
        if(instance==null){
            instance = new PropSellConfig();
        }
        return instance;
    }

    private void clearLocalData()
    {
        // In debug builds nothing is cleared, so the stored sale window survives an invalid or
        // empty config.
        if (!BuildConfig.debug) {
            sellStartTime.setValue(0);
            sellEndTime.setValue(0);
        }
    }

    public static void update(String netConfig)
    {
        getInstance().parseConfig(netConfig);;
    }

}
