/*
 * Event-driven rule whose counts come from its constructor rather than from the level. It marks
 * each generated ball as a diamond, and canTrigger accepts only balls whose hasStatus is false.
 */
package app.creature;

import app.balls.BallRule;
import app.ball.BallActor;
import app.config.LevelData;
import app.config.LevelData.GoalType;

public class Repeater extends BallRule {
    boolean enabled;

    /**
     * getGroupWeights returns this single-element array holding 0.
     */
    int[] closedCounts = {0};
    int[] weights;

    public Repeater(int level, boolean closed) {
        // The constructor's level value becomes the one entry of the array that getGroupCounts
        // returns.
        this.weights = new int[]{level};
        // Passed as the second argument to setDiamond for every generated ball.
        this.enabled = closed;
    }

    @Override
    protected int[] getGroupCounts(LevelData level) {
        return weights;
    }

    @Override
    protected int[] getGroupWeights(LevelData level) {
        return closedCounts;
    }

    @Override
    protected int getLevelBallCount(LevelData level) {
        // Boss 模式和限时模式固定为 200
        if (level.getLevelType() == GoalType.BossMode
            || level.getLevelType() == GoalType.TimeType) return 200;
        // For every other level type, the count comes from the base rule.
        return super.getLevelBallCount(level);
    }

    @Override
    public boolean isEventDriven() {
        return true;
    }

    @Override
    protected void onBallGenerated(BallActor ball) {
        ball.setDiamond(true, enabled);
    }

    @Override
    protected boolean canTrigger(BallActor board) {
        return !board.hasStatus();
    }
}
