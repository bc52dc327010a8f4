/*
 * Configures BallRule for Magic balls, using the level's magic counts and weights; everything else
 * is inherited.
 */
package app.creature;

import app.balls.BallRule;
import app.ball2.BallType;
import app.config.LevelData;

public class MagicCreature extends BallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getMagicCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getMagicPRs(); }
    @Override protected BallType getColorType() { return BallType.Magic; }
}
