/*
 * Counts gameplay events in one Preferences store and calls registered listeners when a level
 * milestone or an event-count threshold is reached. A single instance holds the store, the
 * counters and the listener list, and it is created by the first call to any public static method.
 * Each record method adds one to a stored counter. When the counter reaches its threshold, the
 * method calls the matching callback on every listener, sets the counter back to zero and flushes
 * the store. A listener must be added before an event happens to be told about it.
 */
package app.analytics;

import com.badlogic.gdx.utils.Array;
import app.prefs.ImageRegistry;
import app.prefs2.BoolPref;
import app.prefs2.IntCounterPref;
import com.badlogic.gdx.Preferences;

public class GameStatCounter {
    private static GameStatCounter instance;

    /**
     * Listeners are called in the order they were added. Adding the same listener twice makes it
     * receive each callback twice.
     */
    final Array<StatCounterListener> listeners = new Array<StatCounterListener>();
    Preferences store;

    /**
     * Holds one flag per level, read and set with the level number, so each milestone level is
     * reported at most once.
     */
    BoolPref reportedLevels;
    IntCounterPref watchAdVideoCounter;
    IntCounterPref watchAdVideo10Counter;
    IntCounterPref watchAdFullCounter;
    IntCounterPref watchAdFull10Counter;
    IntCounterPref usePropCounter;
    IntCounterPref reviveCounter;


    IntCounterPref watchAdPregame10Counter;

    private GameStatCounter() {
        store = ImageRegistry.lookup("ZML_ANALYZE");

        reportedLevels = new BoolPref("LPss%s", store);
        watchAdVideoCounter = new IntCounterPref("WatchADVideoCount", store);
        watchAdVideo10Counter = new IntCounterPref("WatchADVideoCount10", store);
        watchAdFullCounter = new IntCounterPref("WatchAdFullCount", store);
        watchAdFull10Counter = new IntCounterPref("WatchAdFullCount10", store);
        usePropCounter = new IntCounterPref("UsePropCount", store);
        reviveCounter = new IntCounterPref("ReviveCount", store);
        watchAdPregame10Counter = new IntCounterPref("WatchAdPregame10", store);
    }

    public static void addListener(StatCounterListener l) {
        getInstance().listeners.add(l);
    }

    private static GameStatCounter getInstance() {
        if (instance == null) {
            instance = new GameStatCounter();
        }
        return instance;
    }

    public static void recordLevel(int newLevel) {
        getInstance().notifyLevel(newLevel);
    }

    /**
     * 第20关及每50关各上报一次
     */
    private void notifyLevel(int newLevel) {
        // Level 20 passes, and so does any multiple of 50, such as 50 or 100, but 70 does not.
        // Level 0 also passes, because 0 % 50 is 0.
        if (newLevel == 20 || newLevel % 50 == 0) {
            if (!reportedLevels.getFlag(newLevel)) {
                for (StatCounterListener listener : listeners) {
                    listener.onLevelMilestone(newLevel);
                }
                // The flag is set only after every listener has been called, so a later call with
                // the same level is skipped.
                reportedLevels.setFlag(newLevel, true);
            }
        }
    }

    /**
     * 复活3次上报
     */
    public static void recordRevive() {
        getInstance().tallyRevive();
    }

    private void tallyRevive() {
        int newCount = reviveCounter.getValue() + 1;
        // The stored value cycles through 0, 1 and 2. The third revive gives 3, which calls
        // onReviveReached and stores 0 instead of 3.
        if (newCount >= 3) {
            for (StatCounterListener listener : listeners) {
                listener.onReviveReached();
            }

            reviveCounter.setValue(0);
        } else {
            reviveCounter.setValue(newCount);
        }
        // Flushing writes the updated count to the Preferences store, so it survives beyond this
        // session.
        store.flush();
    }

    /**
     * 使用道具7次上报
     */
    public static void recordProp() {
        getInstance().tallyProp();
    }

    private void tallyProp() {
        // This follows the same cycle as revives, with a threshold of 7. Values 0 to 6 are stored,
        // and the seventh call fires and resets.
        int newCount = usePropCounter.getValue() + 1;
        if (newCount >= 7) {
            for (StatCounterListener listener : listeners) {
                listener.onPropCountReached();
            }

            usePropCounter.setValue(0);
        } else {
            usePropCounter.setValue(newCount);
        }
        store.flush();
    }

    /**
     * 全屏广告8次上报
     * 全屏广告10次上报
     */
    public static void recordAdFull() {
        getInstance().tallyAdFull();
    }

    private void tallyAdFull() {
        int newCount = watchAdFullCounter.getValue() + 1;
        // Both counters step on every call and reset on their own. The first one fires at 8, 16,
        // 24, 32 and 40, and the second at 10, 20, 30 and 40, so both fire together on the 40th
        // call.
        int newCount10 = watchAdFull10Counter.getValue() + 1;

        if (newCount >= 8) {
            for (StatCounterListener listener : listeners) {
                listener.onAdFullReached();
            }

            watchAdFullCounter.setValue(0);
        } else {
            watchAdFullCounter.setValue(newCount);
        }

        if (newCount10 >= 10) {
            for (StatCounterListener listener : listeners) {
                listener.onAdVideo10Reached();
            }

            watchAdFull10Counter.setValue(0);
        } else {
            watchAdFull10Counter.setValue(newCount10);
        }

        store.flush();
    }

    /**
     * 激励视频每5次上报，每满2轮再上报一次
     */
    public static void recordAdVideo() {
        getInstance().tallyAdVideo();
    }

    private void tallyAdVideo() {
        int newCount = watchAdVideoCounter.getValue() + 1;
        // This round count is not increased on every call. It only grows when the five-video
        // threshold fires.
        int newCount10 = watchAdVideo10Counter.getValue();

        if (newCount >= 5) {
            for (StatCounterListener listener : listeners) {
                listener.onAdVideoReached();
            }

            watchAdVideoCounter.setValue(0);
            newCount10++;
        } else {
            watchAdVideoCounter.setValue(newCount);
        }

        // Two completed rounds of five make onAdFull10Reached fire on every tenth video. On the
        // tenth call the five-count fires, the round count reaches 2, and both counters go back to
        // 0.
        if (newCount10 >= 2) {
            for (StatCounterListener listener : listeners) {
                listener.onAdFull10Reached();
            }

            watchAdVideo10Counter.setValue(0);
        } else {
            watchAdVideo10Counter.setValue(newCount10);
        }

        store.flush();
    }
}
