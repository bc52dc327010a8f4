/*
 * Holds the streak energy-boost event as a singleton created on first use. Its start time, end
 * time, current level and last level key are preferences in the rank data store, while the
 * per-level rates live only in memory. Server parameters reach parseConfig through loadFromParams
 * or loadConfig, which store the window and rates and reset progress when the previous window is
 * already over. The static methods are thin wrappers over the singleton, and the activity check
 * combines server-time sync, an unlock gate and the stored window.
 */
package app.activity2;

import config.BuildConfig;
import com.badlogic.gdx.Preferences;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.UnlockGate;
import app.actor.SkeletonActor;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.game.TextUtils2;
import debug.Logger;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.StringPref;
import app.time.ServerTime;
import task.TimedTask;

import java.util.Map;

/**
 * 连胜能量加速配置
 格式为：xxx;yyy;zzz
 其中xxx是开始时间；yyy是结束时间；zzz是可选的能量加速比例，各级比例之间用_分隔
 比例是去掉%后显示出来的数值，比如15表示15%，46表示46%。
 （如果不填zzz，则采用默认的15_30_45）
 */
public class EnergyBoostConfig {
    private static EnergyBoostConfig instance;

    /**
     * 默认加速值 2级15%   3级30%  4级45%
     */
    public final static float[] defaultRates = new float[]{15 / 100f, 30 / 100f, 45 / 100f};

    /**
     * Working copy of the rates, where index 0..2 stands for levels 2..4. It starts as the
     * defaults and applyRates overwrites it one element at a time.
     */
    private final  float[] rates = new float[]{defaultRates[0] , defaultRates[1], defaultRates[2]};

    /**
     * 开始时间
     */
    private final LongSinglePref startTime;

    /**
     * 结束时间
     */
    private final LongSinglePref endTime;

    /**
     * 当前连胜等级 0代表无 1代表1级 2代表2级 每次达成1级则+1
     */
    private final IntCounterPref currentLevel;

    /**
     * 上次关卡
     */
	private final StringPref lastUnlock;

    /**
     * 开始提示
     */
    private final LongSinglePref startHint;

    private EnergyBoostConfig() {
        Preferences store = DataFiles.getRankData();
        startTime = new LongSinglePref("POWERUPSTARTTIME", store);
        endTime = new LongSinglePref("POWERUPENDTIME", store);
        currentLevel = new IntCounterPref("POWERUPCURRLV", store);
        lastUnlock = new StringPref("POWERUPLASTLK", store);
        startHint = new LongSinglePref("POWERUPSTARTHINT", store);
    }

    /**
     * 是否是上次记录的关卡
     */
    private boolean matchesLastUnlock(LevelData levelData) {
		return  lastUnlock.getValue().equals(levelData.getLevelTypeKey());
    }

    /**
     * Requires synced server time, then the unlock gate at 20 unless this is a debug build, then
     * start <= now <= end, with both ends inclusive.
     */
    private boolean isActive() {
        if (!ServerTime.isSynced()) {
            return false;
        }

        if (!BuildConfig.debug && !UnlockGate.isUnlockedAt(20)) {
            return false;
        }

        // 是否在活动有效期内
        long now = ServerTime.now();
        return startTime.getValue() <= now && endTime.getValue() >= now;
    }

    /**
     * 是否有可以使用的加速
     */
    private boolean canSpeedUp() {
        if (!isActive()) {
            return false;
        }
        // Level 0 means no boost is held, even inside the window.
        return currentLevel.getValue() > 0;
    }

    /**
     * 使用+1
     */
    private void consumeBoost() {
        // Outside the active window the call does nothing, so neither the level nor the last level
        // key changes.
        if (isActive()) {
			// 置空上次关卡记录
			lastUnlock.setValue("");
            // Each call raises the stored level by one, after the remembered level key has been
            // cleared.
            currentLevel.increment(1);
        }
    }

    /**
     * 清空
     */
    private void resetLevel() {
        currentLevel.setValue(0);
    }

    /**
     * Parses "start;end[;rates]". Null or empty input clears the window, the level and the last
     * key. For example, "1000;2000;20_0_50" stores start 1000 and end 2000, and the rates become
     * 0.20, then 0.30 because the zero falls back to the default, then 0.50.
     */
    private void parseConfig(String xxx) {
        if (xxx != null && !xxx.isEmpty()) {
            // 判断上次配置的结束时间
            long lastForecastEndTime = endTime.getValue();
            // The previously stored end is checked before the new one is written. Progress from an
            // event that has already finished is dropped, but progress in a running event survives
            // when the config is sent again.
            long now = ServerTime.now();

            // 上次配置已结束，重置状态数据
            if (lastForecastEndTime < now) {
                // 重置level值
                currentLevel.setValue(0);
                lastUnlock.setValue("");
                Logger.logInfo("活动配置 连胜能量加速", "上次配置结束时间[" + lastForecastEndTime + "]已结束,重置状态数据");
            }

            String[] array = xxx.split(";");
            // Fewer than two fields leave no usable window, so everything is cleared, the same as
            // for empty input.
            if (array.length < 2) {
                Logger.logInfo("活动配置 连胜能量加速", "配置错误!参数少于2 >" + xxx);
                startTime.setValue(0);
                endTime.setValue(0);
                currentLevel.setValue(0);
                lastUnlock.setValue("");
                return;
            }

            // Fields that cannot be parsed become 0.
            long startTime = TextUtils2.parseLongOr(array[0], 0L);
            long endTime = TextUtils2.parseLongOr(array[1], 0L);

            // This is only logged; the values are still stored just below.
            if (endTime < 1 || startTime >= endTime) {
                Logger.logInfo("活动配置 连胜能量加速", "连胜奖励有效时间配置有问题: start[" + startTime + "] end[" + endTime + "]");
            }

            this.startTime.setValue(startTime);
            // Defaults are restored before any custom rates are applied. A config without a rates
            // field, or with fewer than three rates, therefore never keeps custom rates from an
            // earlier config.
            this.endTime.setValue(endTime);

            // 先恢复默认比例
            applyRates(defaultRates);

            // 配置修改比例
            if (array.length > 2) {
                // Percent values are divided by 100, so "20_0_50" becomes 0.2, 0 and 0.5 before
                // applyRates filters them.
                int[] rates = GameUtils.splitToInts(array[2], "_");
                float[] newRates = new float[rates.length];
                for (int i = 0; i < newRates.length; i++) {
                    newRates[i] = rates[i] / 100f;
                }
                applyRates(newRates);
                Logger.logInfo("活动配置 连胜能量加速", "配置自定义能量加速:", rates);
            }

            Logger.logInfo("活动配置 连胜能量加速", "配置已更新！开始时间[", GameUtils.formatDateTime(startTime), "] 结束时间[",
                    GameUtils.formatDateTime(endTime), "] 集能速度[", this.rates, "].");
        } else {
            this.startTime.setValue(0);
            this.endTime.setValue(0);
            currentLevel.setValue(0);
            lastUnlock.setValue("");
            Logger.logWarn("活动配置 连胜能量加速", "获取网络配置为空,置空本地配置");
        }
    }

    public static String getLastUnlock() {
        return instance().lastUnlock.getValue();
    }

    public static long getEndTime() {
        return instance().endTime.getValue();
    }

    public static int getCurrentLevel() {
        return instance().currentLevel.getValue();
    }

    /**
     * 生成达到集能等级提示
     */
    public static SkeletonActor createStatusIcon(int status) {
        // Clamps status into 1..4, so 0 or below gives icon 1 and 7 gives icon 4. The number picks
        // the skeleton file.
        if (status < 1) {
            status = 1;
        }

        status = status > 4 ? 4 : status;
        final SkeletonActor icon = AssetCache.loadTexture(TextUtils2.format("images/ui/activeskillenegy/jn-zhuangtai%d.json", status));
        icon.setAnchor(1, true);

        // 6秒后设置动画不循环
        icon.addAction(new TimedTask(6) {
            @Override
            public void onTick() {
                icon.setAnimation(0, false);
            }
        });

        return icon;
    }


    public static float getRate(int status) {
        // Levels below 2 have no boost. 3 stays 3 and anything above 3 maps to 4, so the index
        // status - 2 is 0, 1 or 2. With the defaults, getRate(3) returns 0.30.
        if (status < 2) {
            return 0;
        }

        status = status > 3 ? 4 : status;
        return getRates()[status - 2];
    }

    public static String formatRate(int status) {
        // The cast cuts off any fraction. With the defaults, formatRate(3) gives "+30%".
        return "+" + (int) (getRate(status) * 100) + "%";
    }

    public static float[] getRates() {
        // Returns the live array, not a copy, so writes through it change the rates that getRate
        // uses.
        return instance().rates;
    }

    private static EnergyBoostConfig instance() {
        // Created on first use, which also binds the preference keys to the rank data store.
        if (instance == null) {
            instance = new EnergyBoostConfig();
        }
        return instance;
    }

    /**
     * 是否是上次记录的关卡
     */
    public static boolean matches(LevelData levelData) {
        return instance().matchesLastUnlock(levelData);
    }

    /**
     * isActive
     */
    public static boolean isActive2() {
        return instance().isActive();
    }

    /**
     * 是否在活动期内且有可用的加速
     */
    public static boolean canSpeedUp2() {
        return instance().canSpeedUp();
    }

    public static boolean isCardUsable(LevelData levelData) {
        // Champion levels and main levels qualify; every other level returns false.
        if(levelData.isChampion()){
            return true;
        }
        return levelData.isMainLevel();
    }

    public static void consume() {
        instance().consumeBoost();
    }

    public static void reset() {
        instance().resetLevel();
    }

    // level 保存 当前战斗关卡的 levelType的key
    public static void setLastUnlock(String levelTypeKey) {
        instance().lastUnlock.setValue(levelTypeKey);
    }

    private void applyRates(float[] values) {
        // Stops at the shorter of the two arrays, and a value of zero or below falls back to that
        // slot's default. For example, values {0.2, -1} set slot 0 to 0.2 and slot 1 to 0.30, and
        // leave slot 2 unchanged.
        for (int i = 0; i < values.length && i < rates.length; i++) {
            rates[i] = values[i] > 0 ? values[i] : defaultRates[i];
        }
    }

    public static void loadConfig(String xxx) {
        instance().parseConfig(xxx);
    }

    public static void loadFromParams(Map<String, String> params) {
        // Reads the PWUPSET parameter. A missing key gives null from the lookup, which parseConfig
        // treats as an empty config, so the event is cleared.
        loadConfig(params.get("PWUPSET"));
    }


}
