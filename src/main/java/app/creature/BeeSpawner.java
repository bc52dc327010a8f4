/*
 * Creates Bee balls from the level's bird counts, bird weights and bird ice-layer percentages.
 * Each call to tryCreateBall releases at most one queued ball, and only once the move count
 * reaches the threshold at the head of pendingBalls.
 */
package app.creature;

import com.badlogic.gdx.utils.Array;
import app.balls.ColorBallRule;
import app.ball.BallActor;
import app.ball2.BallType;
import app.config.LevelData;

public class BeeSpawner extends ColorBallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getBirdCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getBirdPRs(); }
    @Override protected BallType getColorType() { return BallType.Bee; }

    @Override
    public BallActor tryCreateBall(int moves, Array<BallActor> existing, BallType ct, int iceLayers) {
        if (this.pendingBalls == null || this.pendingBalls.isEmpty()) return null;
        // The queue head is the move number at which the next ball may appear. With moves 4 and a
        // head of 5, no ball is created and the entry stays queued.
        if (moves < ((Integer)this.pendingBalls.get(0)).intValue()) return null;
        this.pendingBalls.removeIndex(0);
        BallActor ball = new BallActor(ct, iceLayers);
        // ensureMinBalls runs on every ball that is created.
        ensureMinBalls(ball);
        return ball;
    }

    @Override protected int[] getColorPercents(LevelData level) {
        return level.getBirdIceLayerPRs();
    }
}
