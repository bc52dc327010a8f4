/*
 * Track movement modes, each holding an optional speed; getSpeed returns 3.5 on boss levels,
 * otherwise the stored value, which stays 0 for Normal.
 */
package app.level2;

import app.board.GameFlow;
import app.config.LevelData;

/**
 * 轨道移动模式（正常/减速/停止/回滚）
 */
public enum SpeedMode {
    Normal,
    Slow(5.5f),
    Stop(5.5f),
    RollBack(5.5f);

    float speed;

    SpeedMode(float s) {
        this.speed = s;
    }

    SpeedMode() {
    }


    public float getSpeed() {
        LevelData acitvedLevel = GameFlow.getLevel();

        if (acitvedLevel.getLevelType() == LevelData.GoalType.BossMode) {
            return 3.5f;
        } else {
            return this.speed;
        }
    }
}
