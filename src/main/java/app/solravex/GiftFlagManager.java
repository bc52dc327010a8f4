/*
 * Keeps per-day counters in the secure config preferences behind a lazily created singleton. Each
 * update() call first clears all three counters and stores the current time when the stored day
 * differs from today, then adds one to loseCount. As a result loseCount counts the update calls
 * made on the current day.
 */
package app.solravex;

import app.data3.DataFiles;
import app.game.GameUtils;
import app.prefs.RewardEntry;
import app.prefs.RewardList;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import game.item.CoinWallet;
import com.badlogic.gdx.Preferences;

public class GiftFlagManager {
    // 失败标记
    private static GiftFlagManager instance;
    public static final RewardList rewards = RewardList.of(
            new RewardEntry(CoinWallet.GPLightning, 5),
            new RewardEntry(CoinWallet.Coin, 30)
    );

    LongSinglePref dayTimer;
    IntCounterPref loseCount;
    IntCounterPref sweepCount;
    IntCounterPref buyCount;

    private GiftFlagManager() {
        Preferences prefs = DataFiles.getSecureConfigData();
        dayTimer = new LongSinglePref("LSGFDT", prefs);
        loseCount = new IntCounterPref("LSGFLC", prefs);
        sweepCount = new IntCounterPref("LSGFSC", prefs);
        buyCount = new IntCounterPref("LSGFBC", prefs);
    }

    private void tick() {
        resetIfNewDay();
        loseCount.increment(1);
    }

    public static void update() {
        getInstance().tick();
    }

    private static GiftFlagManager getInstance() {
        if (GiftFlagManager.instance == null) {
            GiftFlagManager.instance = new GiftFlagManager();
        }
        return GiftFlagManager.instance;
    }

    /**
     * dayTimer is rewritten only when the day changes, so it holds the time of the first call on
     * each day and the reset happens once per day.
     */
    private void resetIfNewDay() {
        long lastTime = this.dayTimer.getValue();
        long currentTime = GameUtils.currentTime();
        if (!GameUtils.isSameDay(lastTime, currentTime)) {
            this.loseCount.setValue(0);
            this.sweepCount.setValue(0);
            this.buyCount.setValue(0);
            this.dayTimer.setValue(currentTime);
        }
    }
}
