/*
 * Lazily created singleton that loads balloon entries from config/balloon_config.txt and keeps
 * per-player state in the balloon preferences: last open time, last reset time, two trigger
 * counters and a first-reward flag. canShow combines unlock state, a cooldown since
 * recordOpenTime, interstitial readiness and the remaining trigger quotas; addTrigger and
 * addCoinTrigger use up those quotas, and checkDailyReset zeroes them only when it is called on a
 * new day. pickRewards draws random reward groups and a weighted balloon from each, collecting
 * card entries. createPath and getPathSegmentLengths build a random left-to-right flight path and
 * its scaled segment lengths.
 */
package app.balloon;

import app.game.RandomUtil;
import app.game.GameUtils;
import app.game.AdsHelper;

import com.badlogic.gdx.utils.Array;

import app.prefs.ActivityType;
import app.prefs.RewardEntry;

import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.math.GridPoint2;

import com.badlogic.gdx.Preferences;

import app.data3.DataFiles;

import app.core.AssetCache;

import com.badlogic.gdx.files.FileHandle;

import app.game.DebugLog;

public class HotBalloonManager {
    static HotBalloonManager instance;
    Array<BalloonEntry> balloons;
    /**
     * Cap checked by isCoinTriggerAvailable; triggerLimit below plays the same role for
     * triggerCount.
     */
    final int coinLimit = 2;
    final int triggerLimit = 3;
    Preferences timeSource;
    LongSinglePref lastOpenTime;
    LongSinglePref resetTime;
    IntCounterPref triggerCount;
    IntCounterPref coinTriggerCount;
    SingleBoolPref firstRewardFlag;
    /**
     * Segment lengths are multiplied by pathScale / 1000, that is 0.02 per unit of distance.
     */
    float pathScale = 20.0f;

    public HotBalloonManager() {
        this.timeSource = DataFiles.getBalloon();
        this.lastOpenTime = new LongSinglePref(".Balloon@lastopentime", this.timeSource);
        this.resetTime = new LongSinglePref(".Balloon@resettime", this.timeSource);
        this.triggerCount = new IntCounterPref(".Balloon@triggercount", this.timeSource);
        this.coinTriggerCount = new IntCounterPref(".Balloon@cointriggercount", this.timeSource);
        this.firstRewardFlag = new SingleBoolPref(".Balloon@FirstHotBalloonReward", this.timeSource);
        loadConfig();
    }

    public static void checkDailyReset() {
        // The counters reset only after the stored reset time and now fall on different days; the
        // new reset time is stamped so later calls that day do nothing.
        if (!GameUtils.isSameDay(getInstance().resetTime.getValue(), GameUtils.currentTime())) {
            getInstance().triggerCount.setValue(0);
            getInstance().coinTriggerCount.setValue(0);
            getInstance().resetTime.setValue(GameUtils.currentTime());
        }
    }

    public static void addCoinTrigger() {
        getInstance().coinTriggerCount.increment(1);
    }

    public static BalloonEntry getBalloonById(int i) {
        for (int i2 = 0; i2 < getInstance().balloons.size; i2++) {
            if (getInstance().balloons.get(i2).balloonId == i) {
                return getInstance().balloons.get(i2);
            }
        }
        // An unknown id falls back to the first entry; an empty list makes get(0) throw, and a
        // missing config leaves balloons null.
        return getInstance().balloons.get(0);
    }

    public static Array<BalloonEntry> getBalloonsByGroup(int i) {
        Array<BalloonEntry> itemList = new Array<>();
        for (int i2 = 0; i2 < getInstance().balloons.size; i2++) {
            if (getInstance().balloons.get(i2).rewardGroup == i) {
                itemList.add(getInstance().balloons.get(i2));
            }
        }
        return itemList;
    }

    public static Array<Float> getPathSegmentLengths(Array<GridPoint2> itemList) {
        Array<Float> itemList2 = new Array<>();
        for (int i = 1; i < itemList.size; i++) {
            // Gives one length per consecutive pair, so n points yield n-1 values; for example,
            // (0,0) to (300,400) is 500 units, times 0.02, giving 10.
            itemList2.add(Vector2.dst(itemList.get(i - 1).x, itemList.get(i - 1).y, itemList.get(i).x, itemList.get(i).y) * (getInstance().pathScale / 1000.0f));
        }
        return itemList2;
    }

    private static void addRandomPoint(GridPoint2 point, float f, Array<GridPoint2> itemList) {
        // x moves forward 200 to 350 from the previous point, while y is jittered ±150 around the
        // fixed centre f rather than the previous y.
        itemList.add(new GridPoint2((int) (point.x + RandomUtil.randomFloat(200.0f, 350.0f)), ((int) f) + ((int) RandomUtil.randomFloat(-150.0f, 150.0f))));
    }

    // Builds a path from just left of the stage to just past its right edge around the vertical middle.
    public static Array<GridPoint2> createPath() {
        Array itemList = new Array();
        float width = GameUtils.getStage().getWidth();
        float height = GameUtils.getStage().getHeight();
        itemList.add(new GridPoint2(-120, (int) (height / 2.0f)));
        // Every step adds at least 200 to x, so the loop ends once the last point reaches width +
        // 120.
        while (((GridPoint2) itemList.get(itemList.size - 1)).x < width + 120.0f) {
            addRandomPoint((GridPoint2) itemList.get(itemList.size - 1), height / 2.0f, itemList);
        }
        return itemList;
    }

    // Adds distinct random group ids from 1 to 3 until the list holds the requested count.
    private static Array<Integer> fillRandomIds(Array<Integer> itemList, int i) {
        // The recursion retries whenever a duplicate is drawn, so a requested count above 3 would
        // never be reached.
        if (itemList.size >= i) {
            return itemList;
        }
        int randomInt = RandomUtil.randomInt(1, 3);
        if (itemList.indexOf(Integer.valueOf(randomInt), true) == -1) {
            itemList.add(randomInt);
        }
        return fillRandomIds(itemList, i);
    }

    public static Array<RewardEntry> pickRewards() {
        Array<RewardEntry> itemList = new Array<>();
        Array<Integer> itemList2 = new Array<>();
        // Draws below 40 give one group, 40 to 79 give two and the rest give all three; while the
        // first reward is pending, two groups are always used.
        int randomBelow = RandomUtil.randomBelow(100);
        if (isFirstRewardPending()) {
            itemList2 = fillRandomIds(itemList2, 2);
        } else if (randomBelow < 40) {
            itemList2 = fillRandomIds(itemList2, 1);
        } else if (randomBelow < 80) {
            itemList2 = fillRandomIds(itemList2, 2);
        } else {
            itemList2.addAll(1, 2, 3);
        }
        for (int i = 0; i < itemList2.size; i++) {
            // For each chosen group id, one entry is picked by GameUtils.pickWeighted, looked up
            // again by id, and its reward's card entries are appended.
            itemList.addAll(getBalloonById(GameUtils.pickWeighted(getBalloonsByGroup(itemList2.get(i).intValue())).getId()).reward.cards.entries);
        }
        return itemList;
    }

    static HotBalloonManager getInstance() {
        if (instance == null) {
            instance = new HotBalloonManager();
        }
        return instance;
    }

    /**
     * Forces construction so the preferences and config load up front.
     */
    public static void init() {
        getInstance();
    }

    public static boolean isEnabled() {
        return ActivityType.HotBalloon.isUnlocked();
    }

    public static boolean isCoinTriggerAvailable() {
        return getInstance().coinTriggerCount.getValue() < getInstance().coinLimit;
    }

    public static boolean isTriggerAvailable() {
        return getInstance().triggerCount.getValue() < getInstance().triggerLimit;
    }

    public static boolean isInCooldown() {
        // True while less than 300000 has passed, in GameUtils.currentTime units, since
        // recordOpenTime last stored a value.
        return ((float) (GameUtils.currentTime() - getInstance().lastOpenTime.getValue())) < 300000.0f;
    }

    public static boolean isFirstRewardPending() {
        // Stays pending until markFirstRewardDone sets the flag.
        return !getInstance().firstRewardFlag.getFlag();
    }

    public static boolean canShow() {
        // Either quota being open is enough.
        if (isEnabled() && !isInCooldown() && AdsHelper.isInterstitialReady() && (isCoinTriggerAvailable() || isTriggerAvailable())) {
            return true;
        }
        return false;
    }

    private void loadConfig() {
        FileHandle fileHandle = AssetCache.getFileHandle("config/balloon_config.txt");
        // A missing file leaves balloons null.
        if (!fileHandle.exists()) {
            DebugLog.log("#balloon_config_txt# _loadConfig faild! > file[" + fileHandle.path() + "] not found!");
            return;
        }
        try {
            String[] split = fileHandle.readString().split("\n");
            this.balloons = new Array<>();
            for (int i = 0; i < split.length; i++) {
                String trim = split[i].trim();
                // Blank lines and lines starting with # are skipped.
                if (!trim.isEmpty() && !trim.startsWith("#")) {
                    BalloonEntry balloonEntry = new BalloonEntry(trim);
                    this.balloons.add(balloonEntry);
                }
            }
        } catch (Exception e) {
            // An exception mid-file keeps the entries parsed before it.
            e.printStackTrace();
        }
    }

    public static void markFirstRewardDone() {
        getInstance().firstRewardFlag.setFlag(true);
    }

    public static void recordOpenTime() {
        getInstance().lastOpenTime.setValue(GameUtils.currentTime());
    }

    public static void addTrigger() {
        getInstance().triggerCount.increment(1);
    }
}
