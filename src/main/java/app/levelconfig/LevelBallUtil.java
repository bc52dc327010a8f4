/*
 * Turns configured trackers into effects on a running level. applyGmConfig copies one GS_
 * tracker's numbers into LevelData, and applyAllGmConfigs does this for every tracker in a list.
 * updateBalls and notifyBallEvents hand each tracker to its own mode's onTick or apply.
 * findRollBall looks through roll-insert trackers and builds one ball to insert at a board
 * position. Trackers are stateful: createRollBall sets and then uses up each one's limit, so a
 * tracker's result depends on how it was used before.
 */
package app.levelconfig;

import app.game.DebugLog;
import app.game.RandomUtil;
import app.ball.BallActor;
import app.board.LevelTileGenerator;
import app.config.LevelData;
import app.level2.LevelBallQueue;
import com.badlogic.gdx.utils.Array;
import debug.Logger;

public class LevelBallUtil {


    /* ------------------------------------------------------------------ */
    /*  第二层: 批量操作                                                    */
    /* ------------------------------------------------------------------ */

    public static void applyAllGmConfigs(Array<SetTracker> dynamic, LevelData level, LevelBallQueue queue ) {
        // Trackers are applied in list order, so when two trackers write the same LevelData field,
        // the later one's value is the one kept.
        for (SetTracker t : dynamic) {
            applyGmConfig(t, level, queue);
        }
    }

    /**
     * The orb list is ticked first and then the dynamic list, each tracker getting the same
     * deltaTick; what a tick does is decided entirely by the tracker's mode.
     */
    public static void updateBalls(Array<SetTracker> orbList, Array<SetTracker> dynamic, int deltaTick) {
        if (!orbList.isEmpty()) {
            for (int i = 0; i < orbList.size; i++) {
                SetTracker t = orbList.get(i);
                t.mode.onTick(t, deltaTick);
            }
        }

        if (!dynamic.isEmpty()) {
            for (int i = 0; i < dynamic.size; i++) {
                SetTracker t = dynamic.get(i);
                t.mode.onTick(t, deltaTick);
            }
        }
    }

    /**
     * Only trackers in orbList get the ball event; each receives the same ball and event code
     * through its mode's apply.
     */
    public static void notifyBallEvents(Array<SetTracker> orbList, BallActor ball, int event) {
        if (!orbList.isEmpty()) {
            for (int i = 0; i < orbList.size; i++) {
                SetTracker t = orbList.get(i);
                t.mode.apply(t, ball, event);
            }
        }
    }

    /**
     * The first roll-insert tracker with rbValues that yields a non-null ball wins. When rbValues
     * has two entries they are bounds for a random id: {10, 14} draws RandomUtil.randomInt(10,
     * 14). Any other length uses rbValues[0] alone. Returns null when no tracker produces a ball.
     */
    public static BallActor findRollBall(Array<SetTracker> orbList, int pos) {
        if (orbList.isEmpty()) return null;
        for (int i = 0; i < orbList.size; i++) {
            SetTracker tracker = orbList.get(i);
            if (tracker.mode.isRollInsert() && tracker.rbValues != null) {
                int rollId = tracker.rbValues[0];
                if (tracker.rbValues.length == 2) {
                    rollId = RandomUtil.randomInt(rollId, tracker.rbValues[1]);
                }
                BallActor ball = createRollBall(pos, tracker, rollId);
                if (ball != null) {
                    return ball;
                }
            }
        }
        return null;
    }

    /**
     * Uses the range layout parseRandomBall builds: start and end position, minimum and maximum
     * count, plus ice bounds in [4] and [5] for the ice mode. With range {5, 20, 2, 3}, pos 4
     * returns null, while pos 8 rolls limit between 2 and 3 if that has not happened yet.
     */
    private static BallActor createRollBall(int pos, SetTracker tracker, int rollId) {
        int startPos = tracker.range[0];
        int endPos = tracker.range[1];
        int minCount = tracker.range[2];
        int maxCount = tracker.range[3];
        if (pos < startPos || pos > endPos) {
            return null;
        }
        // The count is rolled only while limit is negative, so after the first in-range call the
        // tracker keeps that count.
        if (tracker.limit < 0) {
            tracker.limit = RandomUtil.randomInt(minCount, maxCount);
        }
        // Unless isDone reports true, nothing is created and nothing is consumed.
        if (!tracker.isDone()) {
            return null;
        }
        BallActor ball = BallType.createBall(rollId);
        // consumeOne runs before the null check, so a roll id with no ball type still uses up one
        // insertion.
        tracker.consumeOne();
        if (ball != null) {
            // Each inserted ball gets its own ice level, drawn from range[4] to range[5].
            if (tracker.mode == Modifier.BI_RandomInsertRollBallWithIce) {
                ball.setIceLevel(RandomUtil.randomInt(tracker.range[4], tracker.range[5]));
            }
        } else {
            DebugLog.log("关卡配置,插入球 RollId[" + rollId + "]无效,没有对应球类型");
        }
        return ball;
    }

    /* ------------------------------------------------------------------ */
    /*  第一层: 单个 Tracker 操作                                           */
    /* ------------------------------------------------------------------ */

    public static void applyGmConfig(SetTracker tracker, LevelData level, LevelBallQueue queue ) {
        // Most cases read only range[0]. The positive-value guard means 0, which is what parseInts
        // gives for unparsable text, leaves the level as it was. GS_BallPBs and GS_BallPBMod pass
        // the whole array on without a guard.
        switch (tracker.mode) {
            case GS_PopNum:
                if (tracker.range[0] > 0) {
                    level.setPopNum(tracker.range[0]);
                    Logger.logTrace("网络配置", "自定义关卡配置 自定义初始出球数量:", level.getPopNum());
                }
                break;
            // Writes the same popNum field as GS_PopNum, so if both are configured the one applied
            // later wins.
            case GS_InitBalls:
                if (tracker.range[0] > 0) {
                    level.setPopNum(tracker.range[0]);
                    Logger.logTrace("网络配置", "自定义关卡配置 自定义出球数量处理,数值:", level.getPopNum());
                }
                break;
            case GS_LevelType:
                if (tracker.range[0] > 0) {
                    level.setLevelType(tracker.range[0]);
                    Logger.logTrace("网络配置", "自定义关卡配置 自定义关卡类型:", level.getLevelType());
                }
                break;
            case GS_Speed:
                if (tracker.range[0] > 0) {
                    // range[0] is taken as the target speed and stored as an offset from the base
                    // speed: base 100 and target 120 give bonusPercent 20.
                    level.bonusPercent = tracker.range[0] - level.getSpeed();
                    Logger.logTrace("网络配置", "自定义关卡配置 自定义球速处理,数值:", level.getSpeedScale());
                }
                break;
            case GS_SpeedMod:
                // range[0] here is already an offset. It is rejected when it would take the speed
                // to zero or below, e.g. base 50 with -60 gives -10, so bonusPercent is left
                // unchanged.
                if ( level.getSpeed() + tracker.range[0] > 0){
                    level.bonusPercent = tracker.range[0];
                    Logger.logTrace("网络配置", "自定义关卡配置 自定义球速处理,数值:", level.getSpeedScale());
                } else {
                    Logger.logTrace("网络配置", "自定义关卡配置 自定义球速处理,修改范围过大,球数小于0,取消修改!基础球速:", level.getSpeed(),
                            "修改值:",tracker.range[0]);
                }
                break;
            case GS_BallTotalCount:
                if (tracker.range[0] > 0) {
                    level.setTotalNum(tracker.range[0]);
                    Logger.logTrace("网络配置", "自定义关卡配置 自定义球总数:", level.getTotalNum());
                }
                break;
            case GS_BallColor:
                if (tracker.range[0] > 0) {
                    level.setBallNum(tracker.range[0]);
                    Logger.logTrace("网络配置", "自定义关卡配置 自定义球颜色类别数量:", level.getBallNum());
                }
                break;
            case GS_Time:
                if (tracker.range[0] > 0) {
                    level.setTime(tracker.range[0]);
                    // The queue's countdown is set as well, so the running level starts from the
                    // new time rather than the one loaded earlier.
                    queue.timeLeft=level.getTime();
                    Logger.logTrace("网络配置", "自定义关卡配置 自定义时间:", level.getTime());
                }
                break;
            case GS_BallPBs:
                level.setBallPRs(tracker.range);
                Logger.logTrace("网络配置", "自定义关卡配置 自定义同色球概率处理,数值:", tracker.range);
                break;
            case GS_BallPBMod:
                // loadWeights rebuilds colorWeights from the level, so it has to run after
                // spareCounts is assigned, or the new values would not be used.
                level.spareCounts = tracker.range;
                Logger.logTrace("网络配置", "自定义关卡配置 自定义出球概率修改,修改数值:", level.spareCounts);
                LevelTileGenerator.loadWeights(level);
                Logger.logTrace("网络配置", "                      最终概率:", LevelTileGenerator.colorWeights);
                break;
            case None:
            default:
                break;
        }
    }
}
