/*
 * Holds the activity-store preference keys as static objects. All of them share the one store that
 * DataFiles opens when this class is first initialized. The GS and YM keys use a pattern with one
 * or two %s slots instead of a fixed name, so reading any field first builds every key.
 */
package app.data3;

import app.prefs2.BoolPref;
import app.prefs2.BoolPairPref;
import app.prefs2.IntCounterPref;
import app.prefs2.SingleBoolPref;

import com.badlogic.gdx.Preferences;

public class ActivityKeys {
    private final static Preferences dataFile = DataFiles.getActivityData();
    public static final SingleBoolPref pageKey = new SingleBoolPref("4c2ay3", dataFile);
    public static final SingleBoolPref stateKey = new SingleBoolPref("2vv6Tjw", dataFile);
    public static final BoolPref gsKey = new BoolPref("GS_%s", dataFile);
    public static final BoolPairPref ymKey = new BoolPairPref("YM_%s_%s", dataFile);
    public static final IntCounterPref rates = new IntCounterPref("RATES", dataFile);
    public static final IntCounterPref giftValue = new IntCounterPref("GIFTV", dataFile);
    public static final IntCounterPref ccKey = new IntCounterPref("CCEMRK", dataFile);
    public static final SingleBoolPref asuPropKey = new SingleBoolPref("ASUPROP", dataFile);


    public static boolean initialized;
}
