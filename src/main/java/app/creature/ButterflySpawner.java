/*
 * Creates Butterfly balls from the level's tricolor counts, weights and ice layers. Each call to
 * tryCreateBall releases at most one queued ball, and only when the move count has reached the
 * threshold at the head of pendingBalls.
 */
package app.creature;

import com.badlogic.gdx.utils.Array;
import app.balls.ColorBallRule;
import app.ball.BallActor;
import app.ball2.BallType;
import app.config.LevelData;

public class ButterflySpawner extends ColorBallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getTricolorCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getTricolorPRs(); }
    @Override protected BallType getColorType() { return BallType.Butterfly; }
    /**
     * Returns a fixed 3 for every Butterfly ball created by this rule.
     */
    @Override protected int getInitialCount() { return 3; }
    @Override
    protected int[] getColorPercents(LevelData level) {
        return level.getTricolorIceLayers();
    }

    @Override
    public BallActor tryCreateBall(int moves, Array<BallActor> existing, BallType ct, int iceLayers) {
        if (this.pendingBalls == null || this.pendingBalls.isEmpty()) return null;
        if (moves < ((Integer)this.pendingBalls.get(0)).intValue()) return null;
        // The entry is removed only after the threshold check passes, so each queued entry yields
        // exactly one ball.
        this.pendingBalls.removeIndex(0);
        BallActor ball = new BallActor(ct, iceLayers);
        ensureMinBalls(ball);
        return ball;
    }
}
