package app.bossdata;

import app.gameplay.DefenseType;
import app.prefs.RandomInt;

/**
 * Boss 护盾配置，由 BossManager.buildDefence 按 BallKindConfig 填写；两段时长以毫秒计。
 */
public class DefenceData {
    public DefenseType kind;
    /**
     * Both ranges start as new RandomInt objects; kind starts null.
     */
    public RandomInt activeTime = new RandomInt();
    public RandomInt cycleTime = new RandomInt();
}
