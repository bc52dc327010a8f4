/*
 * Event-driven rule that uses the level's closed counts and weights. It starts the off timer on
 * each generated ball, and canTrigger accepts only balls whose hasStatus is false.
 */
package app.creature;

import app.balls.BallRule;
import app.ball.BallActor;
import app.config.LevelData;

public class Hopper extends BallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getClosedCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getClosedPrs(); }
    @Override public boolean isEventDriven() { return true; }
    @Override protected void onBallGenerated(BallActor ball) { ball.startOffTimer(); }
    @Override protected boolean canTrigger(BallActor board) { return !board.hasStatus(); }
}
