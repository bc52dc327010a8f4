/*
 * Keeps the Santa activity's schedule and progress in a preferences store and exposes them through
 * static methods. onConfigReceived turns an "id;open;end" string into the public activeId,
 * openTime and endTime fields. saveState then persists them together with the reward level of the
 * current step. advanceStep walks through the rows of a local tab-separated config file and closes
 * the activity when none remain. Each stateChanged event lowers the reward level by one, and
 * isRewardComplete reports when it falls below one. All state is static and is set up when the
 * class loads, which also registers both listeners.
 */
package R;

import app.game.Config;
import app.game.DateUtils;
import app.game.GameUtils;

import app.util.GlobalState;
import app.util.ConfigUtils;

import app.core.AssetCache;
import app.core.LevelManager;
import app.data2.DataHolder;
import app.data3.DataFiles;
import app.prefs.RewardList;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;

import com.badlogic.gdx.Preferences;

import callback2.Listener;

import debug.Logger;

import java.util.Calendar;
import java.util.Map;

/**
 * 圣诞老人活动数据管理
 */
public class SantaEvent {
  // region 公开属性

  /** 活动id */
  public static int activeId;
  /** 活动开始日期 */
  public static long openTime;
  /** 活动结束时间 */
  public static long endTime;

  // endregion

  // region 私有属性

  private static final Preferences prefs = DataFiles.getNapFs();
  // region 属性key

  /** 本地文件key */
  private static final String[] keys = {
      "needRewardLevel.Santa",
      "openTime.Santa",
      "endTime.Santa",
      "nowStep.Santa",
      "activeIsOpen.Santa",
      "activeId.Santa"
  };
  /**
   * Last non-blank activity string from a config message, kept so that a later message without one
   * can fall back to it.
   */
  private static final StringPref netStrStore;
  /** 收取奖励等级 */
  private static final IntCounterPref rewardLevelStore;
  /**
   * Open time written by saveState; it is read back only for the log line in onConfigReceived.
   */
  private static final LongSinglePref openTimeStore;
  /**
   * End time written by saveState; getEndTime and getRemainingTime read the end from here, not
   * from the endTime field.
   */
  private static final LongSinglePref endTimeStore;
  /** 当前游戏进度步骤 */
  private static final IntCounterPref nowStepStore;
  /**
   * Set by saveState and cleared by clearActiveOpen; while it is set, onConfigReceived logs and
   * returns without parsing a new schedule.
   */
  private static final SingleBoolPref activeOpenStore;
  /**
   * Id of the activity last saved by saveState; isActiveIdMatched compares the in-memory activeId
   * with it.
   */
  private static final IntCounterPref activeIdStore;

  // endregion

  // region 属性value

  /** 活动配置 */
  private static final DataHolder configs;

  // endregion

  // endregion

  // region 属性初始化及其监听器
  static {
    // The stores are created first because loadConfig's result and the activeId read at the end of
    // this block come after them; activeId starts as the saved id until a config message replaces
    // it.
    netStrStore = new StringPref(".santaclausnetstr", prefs);
    rewardLevelStore = new IntCounterPref(keys[0], prefs);
    openTimeStore = new LongSinglePref(keys[1], prefs);
    endTimeStore = new LongSinglePref(keys[2], prefs);
    nowStepStore = new IntCounterPref(keys[3], prefs);
    activeOpenStore = new SingleBoolPref(keys[4], prefs);
    activeIdStore = new IntCounterPref(keys[5], prefs);
    // Null when the config file is missing or a line fails to parse.
    configs = loadConfig();
    activeId = activeIdStore.getValue();
  }

  /** 事件触发时奖励等级减一 */
  private static final Listener<Boolean> flushListener = ok -> rewardLevelStore.increment(-1).flush();

  static {
    // Registration comes after the stores and config are assigned, so both listeners find them set
    // whenever they run.
    GlobalState.tableChanged.add(SantaEvent::onConfigReceived);
    GlobalState.stateChanged.add(flushListener);
  }
  // endregion

  // region 属性访问器

  // region 状态检查

  /**
   * 是否等级奖励领取完毕
   *
   * @return 是否等级奖励领取完毕
   */
  public static boolean isRewardComplete() {
    // Zero or any negative level counts as complete: level 1 gives false, level 0 gives true.
    return getRewardLevel() < 1;
  }

  /**
   * debug配置
   *
   * @return debug配置
   */
  private static String buildDebugConfig() {
    // Builds an activity string with id 1 that opens now and ends three calendar days later, in
    // the millisecond "id;open;end" form that onConfigReceived parses.
    var now = GameUtils.currentTime();
    var calendar = Calendar.getInstance();
    calendar.setTime(DateUtils.toDate(now));
    var startTime = String.valueOf(calendar.getTimeInMillis());
    // Calendar adds whole days, so an open time of 1000 ms gives an end of 1000 + 259200000 ms
    // when no daylight-saving shift falls in between.
    calendar.add(Calendar.DAY_OF_MONTH, 3);
    return "1;" + startTime + ";" + String.valueOf(calendar.getTimeInMillis());
  }

  /**
   * 置状态为关闭
   */
  static void clearActiveOpen() {
    // After this, isActiveOpen is false, so onConfigReceived parses new schedules again.
    activeOpenStore.setFlag(false);
  }

  /**
   * 活动结束时间
   *
   * @return 活动结束时间
   */
  public static long getEndTime() {
    // Reads the persisted value instead of the endTime field, so it reflects the last saved
    // activity even before any config message arrives.
    return endTimeStore.getValue();
  }

  // endregion

  // region 数据获取数据获取
  public static int getRewardLevel() {
    // Stored reward level; saveState and advanceStep reset it from the config row, and
    // flushListener lowers it by one.
    return rewardLevelStore.getValue();
  }

  /**
   * 当前活动配置
   *
   * @return 当前活动配置
   */
  public static RewardList getCurrentConfig() {
    // Indexes the item list with the raw stored step, so step 0 returns the rewards of the first
    // data row, which is the file's second line.
    return (RewardList) configs.getItemStore().get(nowStepStore.getValue());
  }

  /**
   * 当前活动进度
   *
   * @return 当前活动进度
   */
  public static int getNowStep() {
    // Passes 0 as the fallback, so a step key that saveState has removed reads as the first step.
    return nowStepStore.getValueOrDefault(0);
  }

  /**
   * 最大活动进度
   *
   * @return 最大活动进度
   */
  public static int getMaxStep() {
    // Adds the remaining reward level to the highest unlocked level and subtracts one: reward
    // level 5 with level 30 unlocked gives 34.
    return rewardLevelStore.getValue() + LevelManager.getUnlockedLevel() - 1;
  }

  /**
   * 剩余时间
   *
   * @return 剩余时间
   */
  public static long getRemainingTime() {
    long current = GameUtils.currentTime();
    long endTime = getEndTime();
    // Clamps at zero once the end has passed: with end 5000, now 6000 gives 0 and now 4000 gives
    // 1000.
    return current > endTime ? 0 : endTime - current;
  }

  /**
   * 剩余时间
   *
   * @return 剩余时间
   */
  public static String getRemainingTimeText() {
    // Formats the clamped value, so an expired activity formats 0.
    return GameUtils.formatHms(getRemainingTime());
  }
  // endregion

  /**
   * 空方法，调用时触发类初始化
   */
  public static void clearState() {
  }

  /**
   * 是否活动开启
   *
   * @return 是否活动开启
   */
  public static boolean isActiveOpen() {
    return activeOpenStore.getFlag();
  }

  /**
   * 是否特殊段位
   *
   * @return 是否特殊段位
   */
  public static boolean isSpecialActive() {
    // True once the last level, levelCount, is cleared; SantaEventUi then places Santa on that
    // level's node.
    return LevelManager.isCleared(LevelManager.levelCount);
  }

  /**
   * 活动id是否与本地保存的一致
   *
   * @return 活动id是否与本地保存的一致
   */
  public static boolean isActiveIdMatched() {
    // activeId holds the id most recently parsed by onConfigReceived, or the saved id if none has
    // been parsed since load.
    return activeId == activeIdStore.getValue();
  }
  // endregion

  // region 私有方法
  private static DataHolder loadConfig() {
    // Reads a file whose first line is a header. For each later line, column 1 goes into the int
    // list and columns from 2 onward become one reward entry in the item list, so both lists share
    // one index per step.
    var activeSantaClause = AssetCache.getFileHandle("config/christmas2022.txt");

    if (!activeSantaClause.exists()) {
      app.game.DebugLog.report("#christmas2022_txt# _loadConfig faild! > file[" + activeSantaClause.path() + "] not found!");
      return null;
    }
    DataHolder config;
    try {
      var arr1 = activeSantaClause.readString().split("\n");
      config = new DataHolder();
      // Starts at 1 to skip the header; a line whose second tab-separated field is 4 adds 4 to the
      // int list.
      for (int i = 1; i < arr1.length; i++) {
        var line = arr1[i].trim();
        var arr = line.split("\t");
        var id = ConfigUtils.parseInt(arr[1]);

        var rewardConfig = ConfigUtils.parseFrom(arr, 2);
        // The int at a step's index is the reward level that saveState and advanceStep load when
        // that step begins.
        config.getIntStore().add(id);
        config.getItemStore().add(rewardConfig);
      }
      return config;

    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Example: "7;1000;2000" sets id 7, open 1000 and end 2000. Nothing is persisted here except the
   * raw string; saveState writes the parsed schedule.
   */
  private static void onConfigReceived(Map<String, String> msg) {
    var activeSantaClause = msg.get("SantaClaus");
    Logger.logTrace("活动配置 圣诞2022圣诞老人", "收到配置[" + activeSantaClause + "]");

    if (!GameUtils.isBlank(activeSantaClause)) {
      netStrStore.setValue(activeSantaClause);
      // Flushed right away so the saved copy survives a restart even if nothing else is written.
      prefs.flush();
    } else {
      // 找不到配置就读本地
      activeSantaClause = netStrStore.getValue();
      Logger.logTrace("活动配置 圣诞2022圣诞老人", "读取本地配置[" + activeSantaClause + "]");
    }
    // An open activity keeps its saved schedule; the new string has been stored above but is not
    // parsed until the activity closes.
    if (activeOpenStore.getFlag()) {
      Logger.logTrace("活动配置 圣诞2022圣诞老人",
          "当前活动[" + activeId + "]未结束[开始时间:" + openTimeStore.getValue() + "]结束时间:[" + endTimeStore.getValue() + "]");
      return;
    }
    // Debug开启
    if (Config.musicOn) {
      // When Config.musicOn is true, the received string is replaced by one that opens the
      // activity now.
      activeSantaClause = buildDebugConfig();
      Logger.logTrace("活动配置 圣诞2022圣诞老人", "Debug开启[" + activeSantaClause + "]");
    }
    if (GameUtils.isBlank(activeSantaClause)) {
      Logger.logTrace("活动配置 圣诞2022圣诞老人", "没有数据");
      return;
    }
    // Expects at least three ';'-separated numeric fields; fewer or non-numeric fields make the
    // parse calls throw.
    String[] arrays = activeSantaClause.split(";");
    activeId = Integer.parseInt(arrays[0]);
    openTime = Long.parseLong(arrays[1]);
    endTime = Long.parseLong(arrays[2]);

  }

  // endregion

  // region 写数据
  public static void saveState() {
    // Clearing the event's own keys, nowStep included, lets a newly opened activity start from a
    // fresh state; the other events that keep their state in this store keep it.
    for (String key : keys) {
      prefs.remove(key);
    }
    prefs.flush();
    // These writes follow the flush of the removals, so only the new values remain for this
    // event's keys.
    activeOpenStore.setFlag(true);
    openTimeStore.setValue(openTime);
    endTimeStore.setValue(endTime);
    // The reward level comes from the int column of the config row at the current step.
    rewardLevelStore.setValue((Integer) configs.getIntStore().get(nowStepStore.getValue()));
    activeIdStore.setValue(activeId);
    // A second flush persists the new values together.
    prefs.flush();
  }

  public static void advanceStep() {
    nowStepStore.increment(1);
    // With 3 rows, moving from step 2 to step 3 meets 3 >= 3 and closes the activity; otherwise
    // the new row's int becomes the reward level.
    if (nowStepStore.getValueOrDefault(-1) >= configs.getIntStore().size) {
      clearActiveOpen();
    } else {
      rewardLevelStore.setValue((Integer) configs.getIntStore().get(nowStepStore.getValue()));
      prefs.flush();
    }
  }
  // endregion

}
