/*
 * Colour ball rule for Lava balls. It takes counts, weights and ice-layer percentages from the
 * level's lava settings and keeps the inherited creation logic.
 */
package app.creature;

import app.balls.ColorBallRule;
import app.ball2.BallType;
import app.config.LevelData;

public class LavaCreature extends ColorBallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getLavaCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getLavaPRs(); }
    @Override protected BallType getColorType() { return BallType.Lava; }
    @Override
    protected int[] getColorPercents(LevelData level) {
        return level.getLavaIceLayerPRs();
    }
}
