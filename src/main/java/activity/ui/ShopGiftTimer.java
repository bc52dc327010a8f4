/*
 * Decides whether a free shop gift may show, using three secure prefs: the day last opened, the
 * last play time and a daily count. resetDailyState is the matching record step: it bumps the
 * count and stamps the play time with server time.
 */
package activity.ui;

import app.core.UnlockGate;
import app.data3.DataFiles;
import app.game.AdsHelper;
import app.game.GameUtils;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.time.ServerTime;
import com.badlogic.gdx.scenes.scene2d.Group;

public class ShopGiftTimer extends Group {

    public static void resetDailyState() {
        new IntCounterPref("SFCBGCC", DataFiles.getSecureConfigData()).increment(1);
        new LongSinglePref("SFCBPT", DataFiles.getSecureConfigData())
                .setValue(ServerTime.now());
    }

    public static boolean shouldShowGift() {
        // Returns false whenever no interstitial is ready or UnlockGate.isUnlockedAt(3) is false.
        if(!AdsHelper.isInterstitialReady() || !UnlockGate.isUnlockedAt(3)){
            return false;
        }
        LongSinglePref lastOpenTimePref = new LongSinglePref("SFCBCHT", DataFiles.getSecureConfigData());
        LongSinglePref lastPlayTimePref = new LongSinglePref("SFCBPT", DataFiles.getSecureConfigData());
        IntCounterPref counterPref = new IntCounterPref("SFCBGCC", DataFiles.getSecureConfigData());

        long lastOpenTime = lastOpenTimePref.getValue();
        long currentTime = GameUtils.currentTime();
        // The first check on a new day resets the count, stamps the open time, zeroes the play
        // time and returns true.
        if (!GameUtils.isSameDay(currentTime, lastOpenTime)) {
            counterPref.setValue(0);
            lastOpenTimePref.setValue(currentTime);
            lastPlayTimePref.setValue(0);
            return true;
        }


        int count = counterPref.getValue();
        // Once two records have been made that day, no more gifts show.
        if (count >= 2) {
            return false;
        }

        long lastPlayTime = lastPlayTimePref.getValue();

        // 总时间
        final long totalTime = 1800 * 1000;
        long lastThreeHourofDay = currentTime - lastPlayTime;

        // Needs more than 1,800,000 ms, i.e. 30 minutes, since the last record.
        if (lastThreeHourofDay > totalTime) {
            return true;
        }
        return false;
    }
}
