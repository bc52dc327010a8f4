package app.lorvidor;

import app.prefs.RewardEntry;

/**
 * 活动等级配置
 *
 */
public class LevelConfig {
  private final int level;
  private final RewardEntry freeReward;
  private final RewardEntry vipReward;

  /**
   * levelExp is the cumulative experience needed for this level, as built by
   * LorviDorConfig.parseLevels, not a level number.
   */
  public LevelConfig(int levelExp, RewardEntry free, RewardEntry vip) {
    this.level = levelExp;
    this.freeReward = free;
    this.vipReward = vip;
  }

  public int getLevel() {
    return level;
  }

  public RewardEntry getFreeReward() {
    return freeReward;
  }

  public RewardEntry getVipReward() {
    return vipReward;
  }
}
