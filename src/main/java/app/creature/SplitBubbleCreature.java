package app.creature;

import app.balls.BallRule;
import app.ball2.BallType;
import app.config.LevelData;

/**
 * Split bubbles use the base rule with only their own counts, weights and type.
 */
public class SplitBubbleCreature extends BallRule {
    @Override protected int[] getGroupCounts(LevelData level) { return level.getSplitBubbleCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getSplitBubblePRs(); }
    @Override protected BallType getColorType() { return BallType.SplitBubble; }
}
