/*
 * Configures BallRule for Lightning balls, using the level's lightning counts and weights;
 * everything else is inherited.
 */
package app.creature;

import app.balls.BallRule;
import app.ball2.BallType;
import app.config.LevelData;

public class LightningCreature extends BallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getLightningCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getLightningPRs(); }
    @Override protected BallType getColorType() { return BallType.Lightning; }
}
