/*
 * Records a result only after three checks pass: the level is a butterfly level, GameFlow's result
 * is a ButterflyActivity, and the level is the next one to play. It then saves the stars, advances
 * the progress counter and flags ButterflyManager.
 */
package app.score;

import app.board.GameFlow;
import app.butterfly.ButterflyActivity;
import app.config.LevelData;
import app.manager.ButterflyManager;

/**
 * 记录活动关卡的过关结果。解救蝴蝶关卡: 只有当前要打的下一关才计入,
 * 保存星数、进度加一, 并通知地图界面播放解锁动画。
 */
public class ScoreRecorder {

    public static void record(LevelData level, int stars) {
        if (!level.isButterFly()) {
            return;
        }
        Object result = GameFlow.getResult();
        if (!(result instanceof ButterflyActivity)) {
            return;
        }
        ButterflyActivity activity = (ButterflyActivity) result;
        // 关卡号从 1 开始, 进度为已通过的关数
        if (activity.getLevelValue() != level.getLevelId() - 1) {
            return;
        }
        // For example, with progress 4 only level id 5 is recorded; replaying level 3 returns
        // before any state changes.
        activity.setLevelStars(stars);
        activity.getLevelCounter().increment(1);
        ButterflyManager.setLevelChanged(true);
    }
}
