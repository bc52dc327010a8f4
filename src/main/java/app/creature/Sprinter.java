/*
 * Event-driven rule that uses the level's glowworm counts and weights and turns on the firefly
 * effect for each generated ball.
 */
package app.creature;

import app.balls.BallRule;
import app.ball.BallActor;
import app.config.LevelData;

public class Sprinter extends BallRule {

    @Override
    protected int[] getGroupCounts(LevelData level) {
        return level.getGlowwormCounts();
    }

    @Override
    protected int[] getGroupWeights(LevelData level) {
        return level.getGlowwormPRs();
    }

    @Override
    public boolean isEventDriven() {
        return true;
    }

    @Override
    protected void onBallGenerated(BallActor ball) {
        ball.setFireflyEffect(true);
    }

    @Override
    protected boolean canTrigger(BallActor board) {
        // Unlike the other event-driven rules here, this accepts any ball, whatever its status.
        return true;
    }
}
