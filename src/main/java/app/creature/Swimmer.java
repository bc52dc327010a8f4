/*
 * Event-driven rule that uses the level's cover counts and weights. It gives each generated ball
 * one ice layer, and only balls whose hasStatus is false can be triggered.
 */
package app.creature;

import app.balls.BallRule;
import app.ball.BallActor;
import app.config.LevelData;

public class Swimmer extends BallRule {

    @Override
    protected int[] getGroupCounts(LevelData level) {
        return level.getCoverCounts();
    }

    @Override
    protected int[] getGroupWeights(LevelData level) {
        return level.getCoverPRs();
    }

    @Override
    public boolean isEventDriven() {
        return true;
    }

    @Override
    protected void onBallGenerated(BallActor ball) {
        // Always exactly one layer; the level's cover settings do not change this value.
        ball.setIceLayers(1);
    }

    @Override
    protected boolean canTrigger(BallActor board) {
        return !board.hasStatus();
    }
}
