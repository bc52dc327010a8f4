/*
 * Configures BallRule for Wood balls, using the level's wood counts and weights and a fixed
 * initial count.
 */
package app.creature;

import app.balls.BallRule;
import app.ball2.BallType;
import app.config.LevelData;

public class WoodCreature extends BallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getWoodCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getWoodPRs(); }
    @Override protected BallType getColorType() { return BallType.Wood; }
    @Override
    protected int getInitialCount() {
        // Every Wood ball gets an initial count of 1.
        return 1;
    }
}
