/*
 * Binds the rank counter to the rank store, which opens when this class is first initialized.
 */
package app.data3;

import app.prefs2.IntCounterPref;

import com.badlogic.gdx.Preferences;

public class RankKeys {
    private final static Preferences rankData = DataFiles.getRankData();

    public static final IntCounterPref rankKey = new IntCounterPref("rank", rankData);
}
