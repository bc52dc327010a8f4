/*
 * Creates Ghost balls from the level's stone counts, stone weights and stone ice-layer
 * percentages. Each call to tryCreateBall releases at most one queued ball, and only when moves
 * has reached the threshold at the head of pendingBalls.
 */
package app.creature;

import com.badlogic.gdx.utils.Array;
import app.balls.ColorBallRule;
import app.ball.BallActor;
import app.ball2.BallType;
import app.config.LevelData;

public class GhostSpawner extends ColorBallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getStoneCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getStonePRs(); }
    @Override protected BallType getColorType() { return BallType.Ghost; }
    @Override
    protected int[] getColorPercents(LevelData level) {
        return level.getStoneIceLayerPRs();
    }

    @Override
    public BallActor tryCreateBall(int moves, Array<BallActor> existing, BallType ct, int iceLayers) {
        if (this.pendingBalls == null || this.pendingBalls.isEmpty()) return null;
        // With a queue head of 7, calls at moves 0 to 6 return null and the call at move 7 creates
        // the ball.
        if (moves < ((Integer)this.pendingBalls.get(0)).intValue()) return null;
        this.pendingBalls.removeIndex(0);
        BallActor ball = new BallActor(ct, iceLayers);
        ensureMinBalls(ball);
        return ball;
    }
}
