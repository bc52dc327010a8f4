package app.bossdata;

import app.gameplay.DefenseType;
import app.prefs.RandomInt;

/**
 * Boss 护盾配置，由 BossManager.buildDefence 按 BallKindConfig 填写。
 */
public class DefenceData {
    public DefenseType kind;
    public RandomInt images = new RandomInt();
    public RandomInt altImages = new RandomInt();
}
