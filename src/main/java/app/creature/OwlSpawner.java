/*
 * Creates Owl balls from the level's bee counts, bee weights and bee ice layers. setup stores the
 * level so that getInitialCount can choose a random colour from the level's owl colours.
 * tryCreateBall releases at most one queued ball, and only once moves reaches the threshold at the
 * head of pendingBalls.
 */
package app.creature;

import com.badlogic.gdx.utils.Array;
import app.balls.ColorBallRule;
import app.ball.BallActor;
import app.ball2.BallType;
import app.config.LevelData;
import app.game.RandomUtil;

public class OwlSpawner extends ColorBallRule {
    /**
     * Level stored by setup and read by getInitialCount.
     */
    LevelData context;
    @Override protected int[] getGroupCounts(LevelData level) { return level.getBeeCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getBeePRs(); }
    @Override protected BallType getColorType() { return BallType.Owl; }
    @Override
    protected int getInitialCount() {
        int[] colors = BallType.owlColorsOf(this.context);
        // When the level lists no owl colours, the pick falls back to BallType.typeIds so that it
        // does not draw from an empty array.
        if (colors.length == 0) colors = BallType.typeIds;
        return colors[RandomUtil.randomBelow(colors.length)];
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

    @Override public void setup(LevelData level) {
        super.setup(level);
        this.context = level;
    }

    @Override
    protected int[] getColorPercents(LevelData level) {
        return level.getBeeIceLayers();
    }
}
