/*
 * Holds one pass activity's server settings (id, name, time window, tiers) and its per-player
 * progress in Preferences keys suffixed with the id. parseConfig and loadLevels fill the settings
 * from server strings, then init binds every store to the id; the store accessors need init first.
 * Experience is buffered in memory by addExp, capped at the last tier's total, and written by
 * saveExp. Claim and unlock flags are kept per tier index, and clearAllStores removes every key
 * for the bound id.
 */
package app.lorvidor;

import app.game.DebugLog;

import app.game.GameUtils;

import app.game.TextUtils2;

import app.tormero.GameLog;

import app.prefs.RewardEntry;

import app.prefs2.BoolPref;

import app.prefs2.IntCounterPref;

import app.prefs2.SingleBoolPref;

import reward2.RewardType;

import app.text.UiText;

import app.time.ServerTime;

import com.badlogic.gdx.Preferences;

import debug.Logger;

/**
 * 令牌活动 配置、状态存储
 *
 */
public class LorviDorConfig {
  /**
   * 活动ID
   */
  int id;
  /**
   * 活动名称
   */
  String name;
  /**
   * 开始时间
   */
  long startTime;
  /**
   * 结束时间
   */
  long endTime;
  /**
   * 活动是否开启
   */
  boolean enabled;
  /**
   * 活动等级及奖励配置
   */
  LevelConfig[] levels;
  /**
   * 累计积分存储
   */
  IntCounterPref expStore;
  /**
   * 记录是否购买vip
   */
  SingleBoolPref boughtVipStore;
  /**
   * 记录 是否是第一次进入游戏,活动中标记
   */
  BoolPref firstEnterFlag;
  /**
   * 领取记录,普通奖励
   */
  BoolPref rewardFlags;
  /**
   * 领取记录,vip奖励
   */
  BoolPref vipRewardFlags;
  /**
   * 解锁记录,普通奖励
   */
  BoolPref unlockedRewardFlags;
  /**
   * 解锁记录,vip奖励
   */
  BoolPref unlockedVipRewardFlags;
  String lastSave;
  /**
   * 上次保存时的积分
   */
  IntCounterPref lastExpStore;
  /**
   * 上次保存时的累计等级
   */
  IntCounterPref lastLevelStore;
  /**
   * 是否显示了本轮的活动开始提示
   */
  SingleBoolPref hintStartStore;
  /**
   * 该活动是否购买过vip
   */
  SingleBoolPref vipBuyRecordStore;
  /**
   * 该活动 是否有任何购买记录
   */
  SingleBoolPref buyRecordStore;
  /**
   * 已提示过的积分记录
   */
  IntCounterPref hintedExpStore;
  /**
   * Set once the buffer reaches the cap; after that addExp ignores all input, and resetExp does
   * not clear it.
   */
  private boolean cleared;
  /**
   * Experience added since the last saveExp, not yet in expStore.
   */
  private int savedExp;

  /**
   * Each ";" part is "exp,freeReward,vipReward"; exp is added to a running total, so
   * "100,..;200,.." yields tiers at 100 and 300.
   */
  public static LevelConfig[] parseLevels(String config) {
    if (config == null || config.isEmpty())
      return null;
    String[] parts = config.split(";");
    LevelConfig[] levels = new LevelConfig[parts.length];
    int currentExp = 0;
    for (int i = 0; i < parts.length; i++) {
      RewardEntry free = null, vip = null;
      // A malformed part is logged and still produces a tier with the running total and whatever
      // rewards were parsed before the failure, possibly null.
      try {
        String[] pair = parts[i].split(",");
        currentExp += TextUtils2.parseIntOr(pair[0], 0);
        free = parseItemReward(pair[1]);
        vip = parseItemReward(pair[2]);
      } catch (Exception e) {
        DebugLog.log("!!解析令牌登记配置错误:" + parts[i] + " // " + i + " |" + config);
        e.printStackTrace();
      }
      levels[i] = new LevelConfig(currentExp, free, vip);

    }
    return levels;
  }

  /**
   * Expects "<code>_<count>": the first character picks the RewardType and parseCount reads the
   * rest of the code part; an unparseable count becomes 0. Null or empty input, or a type that
   * rejects its value, returns null.
   */
  public static RewardEntry parseItemReward(String reward) {
    RewardEntry entry = null;
    if (reward != null && !reward.isEmpty()) {
      String part = reward;
      String[] pair = part.split("_");
      part = pair[0];
      String countPart = pair[1];
      RewardType type = RewardType.fromCode(part.charAt(0));
      int typeInt = type.parseCount(part);
      if (type.accepts(typeInt)) {
        int count = TextUtils2.parseIntOr(countPart, 0);
        entry = new RewardEntry(type, count, typeInt);
      }
    }
    return entry;
  }

  private String formatVipStates() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < levels.length; i++) {
      sb.append(isVipRewardOpen(i));
      if (i < levels.length - 1)
        sb.append(',');
    }
    return sb.toString();
  }

  private String formatStates() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < levels.length; i++) {
      sb.append(isRewardClaimed(i));
      if (i < levels.length - 1)
        sb.append(',');
    }
    return sb.toString();
  }

  public boolean isInActivityPeriod() {
    // Before server time is synced the activity always counts as outside its period.
    if (!ServerTime.isSynced())
      return false;
    long now = ServerTime.now();
    // Half-open window: active at startTime, already over at endTime.
    return now >= startTime && now < endTime;
  }

  public boolean isVipRewardOpen(int index) {
    return vipRewardFlags.getFlag(index);
  }

  /**
   * 解析,不处理等级+奖励配置
   */
  public boolean parseConfig(String config) {
    // Expects "id;name;start;end" with any extra parts ignored; tiers are loaded separately
    // through loadLevels.
    if (config == null || config.isEmpty())
      return false;
    String[] parts = config.split(";");
    if (parts.length < 4) {
      Logger.logTrace("活动配置 令牌", "参数长度需要至少为4,参数数量不够:", config);
      return false;
    }
    id = TextUtils2.parseIntOr(parts[0], 0);
    if (id < 1) {
      Logger.logTrace("活动配置 令牌", "活动ID解析小于0:", config);
      return false;
    }
    name = parts[1];
    startTime = TextUtils2.parseLongOr(parts[2], 0);
    endTime = TextUtils2.parseLongOr(parts[3], 0);
    // Rejects a zero or negative end and a start after the end; start equal to end passes but
    // gives an empty window.
    if (startTime > endTime || endTime < 1) {
      Logger.logTrace("活动配置 令牌", "时间解析出错 开始:", GameUtils.formatDateTime(startTime), "结束:", GameUtils.formatDateTime(endTime));
      return false;
    }
    Logger.logTrace("活动配置 令牌", "解析活动配置{ID:", id, ",Name:", name, ",ST:", GameUtils.formatDateTime(startTime), ",ET:",
        GameUtils.formatDateTime(endTime), "}");
    return true;
  }

  public boolean loadLevels(String levelsConfig) {
    // Replaces any earlier tiers; null or empty input leaves levels null and returns false.
    levels = parseLevels(levelsConfig);
    return levels != null;
  }

  public void resetExp() {
    savedExp = 0;
  }

  public IntCounterPref getHintedExpStore() {
    return hintedExpStore;
  }

  public void markVipBought() {
    boughtVipStore.setFlag(true);
    vipBuyRecordStore.setFlag(true);
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void markRewardClaimed(int index) {
    rewardFlags.setFlag(index, true);
  }

  public void markUnlockedReward(int index) {
    unlockedRewardFlags.setFlag(index, true);
  }

  public void markUnlockedVipReward(int index) {
    unlockedVipRewardFlags.setFlag(index, true);
  }

  public void markVipRewardClaimed(int index) {
    vipRewardFlags.setFlag(index, true);
  }

  public void clearAllStores() {
    try {
      // All stores share the Preferences passed to init, so this one handle reaches every key.
      Preferences store = boughtVipStore.store;
      store.remove(expStore.key);
      store.remove(boughtVipStore.key);
      store.remove(firstEnterFlag.key);
      store.remove(lastExpStore.key);
      store.remove(lastLevelStore.key);
      store.remove(hintStartStore.key);
      store.remove(vipBuyRecordStore.key);
      store.remove(buyRecordStore.key);
      store.remove(hintedExpStore.key);
      // Per-tier keys are built by filling the index into each "_%s" pattern; with no tiers
      // loaded, indexes 0 to 50 are cleared.
      int count = levels != null ? levels.length : 50;
      for (int i = 0; i <= count; i++) {
        store.remove(TextUtils2.format(rewardFlags.key, i));
        store.remove(TextUtils2.format(vipRewardFlags.key, i));
        store.remove(TextUtils2.format(unlockedRewardFlags.key, i));
        store.remove(TextUtils2.format(unlockedVipRewardFlags.key, i));
      }
      // A single flush commits all removals; any exception is logged and reported, not rethrown,
      // so a partial clear can remain.
      store.flush();
    } catch (Exception e) {
      e.printStackTrace();
      GameLog.send("ClearException|LorviDor|" + e.getMessage());
    }

  }

  /**
   * Example: with a cap of 1000 and 950 stored, adding 80 buffers 80, then 950+80 reaches the cap,
   * so the buffer becomes 50 and the pass is marked cleared.
   */
  public void addExp(int exp) {
    if (cleared)
      return;
    // Needs levels loaded and non-empty.
    int maxExp = getMaxExp();
    int value = expStore.getValue();
    savedExp += exp;
    if (value + savedExp >= maxExp) {
      savedExp = maxExp - value;
      cleared = true;
    }
  }

  public void saveExp() {
    // Adds the buffer to the stored total; calling it twice without new experience adds zero the
    // second time.
    expStore.increment(savedExp);
    savedExp = 0;
  }

  public int getId() {
    return id;
  }

  public String getRemainingTimeText() {
    // Non-positive remaining time shows the activity-ended text instead of a duration.
    long remaingTime = this.endTime - ServerTime.now();
    if (remaingTime <= 0)
      return UiText.activeEnd;
    return GameUtils.formatDurationDh(remaingTime);
  }

  public LevelConfig[] getLevels() {
    return levels;
  }

  public String getName() {
    return name;
  }

  public long getEndTime() {
    return endTime;
  }

  public int getSavedExp() {
    // Returns the persisted total only; the unsaved buffer comes from getExp.
    return expStore.getValue();
  }

  public int getExp() {
    return savedExp;
  }

  public int getPendingExpCount() {
    int hintedExp = getHintedExpStore().getValue();
    int savedExp = getSavedExp();
    // Persisted experience not yet hinted, never negative.
    return savedExp > hintedExp ? savedExp - hintedExp : 0;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public int getMaxExp() {
    // The last tier's cumulative experience is the cap used by addExp.
    return levels[levels.length - 1].getLevel();
  }

  public SingleBoolPref getBuyRecord() {
    return buyRecordStore;
  }

  public SingleBoolPref getVipBuyRecord() {
    return vipBuyRecordStore;
  }

  public SingleBoolPref getHintStart() {
    return hintStartStore;
  }

  public long getStartTime() {
    return startTime;
  }

  public BoolPref getFirstEnterFlag() {
    return firstEnterFlag;
  }

  @Override
  public String toString() {
    return "{id[" + id + "],\n\t sku[" + "mb2_token999" + "],\n\t st[" + this.getStartTime() + "],\n\t et[" + this.getEndTime()
        + "]," + "\n\t vip[" + isVipBought() + "],\n\t ls[" + lastSave + "],\n\t rs[" + formatVipStates() + "]," + "\n\t vrs[" + formatStates()
        + "]}";
  }

  /**
   * Resets id as well, so calling it with another id rebinds every store to that id's keys.
   */
  public void init(int id, Preferences store) {
    this.id = id;
    this.expStore = new IntCounterPref("BPE" + id, store);
    this.boughtVipStore = new SingleBoolPref("BPBV" + id, store);
    this.firstEnterFlag = new BoolPref("BBFE_FRISTENTERGAME_%s" + id, store);
    this.rewardFlags = new BoolPref("BPRS" + id + "_%s", store);
    this.vipRewardFlags = new BoolPref("BPVRS" + id + "_%s", store);
    this.unlockedRewardFlags = new BoolPref("BPURS" + id + "_%s", store);
    this.unlockedVipRewardFlags = new BoolPref("BPUVRS" + id + "_%s", store);
    this.lastExpStore = new IntCounterPref("BBLastPE" + id, store);
    this.lastLevelStore = new IntCounterPref("BBLastLV" + id, store);
    this.hintStartStore = new SingleBoolPref("BBHintStart" + id, store);
    this.vipBuyRecordStore = new SingleBoolPref("BBFBVR" + id, store);
    this.buyRecordStore = new SingleBoolPref("BBFBR" + id, store);
    this.hintedExpStore = new IntCounterPref("BBHintedExp" + id, store);
  }

  public boolean isVipBought() {
    return boughtVipStore.getFlag();
  }

  public boolean isExpired() {
    return ServerTime.now() >= endTime;
  }

  public boolean isRewardClaimed(int index) {
    return rewardFlags.getFlag(index);
  }

  public boolean isUnlockedReward(int index) {
    return unlockedRewardFlags.getFlag(index);
  }

  public boolean isUnlockedVipReward(int index) {
    return unlockedVipRewardFlags.getFlag(index);
  }
}
