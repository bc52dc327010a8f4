/*
 * Creates CameoShell balls from the level's cameoshell counts, weights and ice layers. setup reads
 * the level's cameo close time, and tryCreateBall puts that value on the timer of each ball it
 * releases. A queued ball is released only once moves reaches the threshold at the head of
 * pendingBalls.
 */
package app.creature;

import com.badlogic.gdx.utils.Array;
import app.balls.ColorBallRule;
import app.ball.BallActor;
import app.ball2.BallType;
import app.config.LevelData;

public class CameoShellSpawner extends ColorBallRule {
    /**
     * Timer value given to each spawned shell. It holds 6 until setup replaces it with the level's
     * cameo close time.
     */
    int spawnCount = 6;

    @Override protected int[] getGroupCounts(LevelData level) { return level.getCameoshellCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getCameoshellPRs(); }
    @Override protected BallType getColorType() { return BallType.CameoShell; }
    @Override public void setup(LevelData level) {
        super.setup(level);
        // Read after the base setup has run. Later calls to tryCreateBall use this value.
        this.spawnCount = level.getCameoCloseTime();
    }
    @Override
    protected int[] getColorPercents(LevelData level) {
        return level.getCameoshellIceLayers();
    }

    @Override
    public BallActor tryCreateBall(int moves, Array<BallActor> existing, BallType ct, int iceLayers) {
        if (this.pendingBalls == null || this.pendingBalls.isEmpty()) return null;
        if (moves < ((Integer)this.pendingBalls.get(0)).intValue()) return null;
        this.pendingBalls.removeIndex(0);
        BallActor ball = new BallActor(ct, iceLayers);
        // Every shell released here starts with the same timer value, for example 6 if setup has
        // not replaced the default.
        ball.setTimer(this.spawnCount);
        ensureMinBalls(ball);
        return ball;
    }
}
