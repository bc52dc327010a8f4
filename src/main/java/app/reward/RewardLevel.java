/*
 * Holds one reward tier: its index, a count, a target and the RewardList it grants, all set in the
 * constructor and only read back through getters.
 */
package app.reward;

import app.prefs.RewardList;

/**
 * 等级奖励对象
 */
public class RewardLevel {

  /** 奖励内容 */
  private RewardList reward;
  /** 累计值 */
  private final int count;
  /** 等级值 */
  private final int target;
  /** 等级索引 */
  private final int index;

  public RewardLevel(int index, int count, int target, RewardList reward) {
    this.index = index;
    this.count = count;
    this.target = target;
    this.reward = reward;
  }

  // region 属性访问器

  public int getTarget() {
    return target;
  }

  public int getIndex() {
    return index;
  }

  public RewardList getReward() {
    return reward;
  }

  public int getCount() {
    return count;
  }
  // endregion

}
