/*
 * Plain data holder for one attack: each RandomInt field starts as its own fresh instance, while
 * moveType and shape stay null and the three flags stay false until the builder fills them.
 */
package app.bossdata;

import app.gameplay.EnemyMove;
import app.gameplay.ShootType;
import app.prefs.RandomInt;

/**
 * Boss/小怪的攻击配置，由 BossManager.buildAttack 按 BallConfig 填写。
 */
public class AttackData {
    public RandomInt normalImage = new RandomInt();
    public RandomInt missImage = new RandomInt();
    public RandomInt hitImage = new RandomInt();
    public RandomInt idleImage = new RandomInt();
    public RandomInt comboImage = new RandomInt();
    public RandomInt bonusImage = new RandomInt();
    public RandomInt extraImage = new RandomInt();
    public ShootType moveType;
    public EnemyMove shape;
    public boolean bouncy;
    public boolean sticky;
    public boolean looping;
}
