package game.ui.weeklylogin;

import reward2.Reward;

/**
 * 七日登录中一天的奖励。type 为 0 时按第一项道具显示图标，否则为宝箱等级；
 * flag 为 1 时按 kind 领取方式显示（1 广告，2 VIP）。
 */
public class WeeklyDayData {
    public int day;
    public int type;
    public int flag;
    /**
     * kind is read only when flag is 1.
     */
    public int kind;
    public Reward reward;
}
