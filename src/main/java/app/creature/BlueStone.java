/*
 * Configures BallRule for BlueStone balls, taking group counts and weights from the level's
 * BlueStone settings; all other behaviour is inherited.
 */
package app.creature;

import app.balls.BallRule;
import app.ball2.BallType;
import app.config.LevelData;

public class BlueStone extends BallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getBlueStoneCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getBlueStonePRs(); }
    @Override protected BallType getColorType() { return BallType.BlueStone; }
}
