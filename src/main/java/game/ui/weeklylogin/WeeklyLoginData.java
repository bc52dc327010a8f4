package game.ui.weeklylogin;

import reward2.Reward;

/**
 * 七日登录的关卡任务：通关 targetLevel 后可领 reward（rewardType 为宝箱等级）。
 */
public class WeeklyLoginData {
    public Reward reward;
    /**
     * rewardType picks the chest level that is shown for reward.
     */
    public int rewardType;
    public String description;
    public int targetLevel;
}
