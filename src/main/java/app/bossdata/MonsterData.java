package app.bossdata;

import com.badlogic.gdx.math.Vector2;

/**
 * Boss 召唤的小怪配置，由 BossManager.buildMonster 按 LevelConfig 填写。
 */
public class MonsterData {
    /**
     * position starts at (0, 0); attack starts null.
     */
    public Vector2 position = new Vector2();
    public boolean movesRight;
    public int speed;
    public int spriteType;
    public AttackData attack;
}
