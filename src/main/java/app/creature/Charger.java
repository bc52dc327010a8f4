/*
 * Event-driven rule that uses the level's cage counts and weights. Each generated ball gets one
 * cage layer, and canTrigger accepts only balls whose hasStatus is false.
 */
package app.creature;

import app.balls.BallRule;
import app.ball.BallActor;
import app.config.LevelData;

public class Charger extends BallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getCageCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getCagePRs(); }
    @Override public boolean isEventDriven() { return true; }
    @Override protected void onBallGenerated(BallActor ball) { ball.setCageLayers(1); }
    @Override protected boolean canTrigger(BallActor board) { return !board.hasStatus(); }
}
