/*
 * Event-driven colour rule that uses the level's colour-change counts, weights and ice-layer
 * percentages. setup loads the level's discolor time, which is applied as the glow value of each
 * generated ball, and only balls without a status may be triggered.
 */
package app.creature;

import app.balls.ColorBallRule;
import app.ball.BallActor;
import app.config.LevelData;

public class Growing extends ColorBallRule {
    /**
     * Glow value for generated balls. It holds 4.0 until setup replaces it with the level's
     * discolor time.
     */
    float scale = 4.0f;

    @Override protected int[] getGroupCounts(LevelData level) { return level.getColorChangeCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getColorChangePRs(); }
    @Override public boolean isEventDriven() { return true; }
    @Override public void setup(LevelData level) {
        super.setup(level);
        this.scale = level.getDiscolorTime();
    }
    /**
     * The glow is set before ensureMinBalls runs on the same ball.
     */
    @Override protected void onBallGenerated(BallActor ball) { ball.setGlow(scale); ensureMinBalls(ball); }
    @Override protected boolean canTrigger(BallActor board) { return !board.hasStatus(); }

    @Override protected int[] getColorPercents(LevelData level) {
        return level.getColorChangeIceLayerPRs();
    }
}
