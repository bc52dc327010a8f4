/*
 * Creates FlowerBall balls from the level's flower counts and weights. setup stores the level so
 * that getInitialCount can pick a random value from the flower colours listed for that level.
 */
package app.creature;

import app.balls.BallRule;
import app.ball2.BallType;
import app.config.LevelData;
import app.game.RandomUtil;

public class FlowerBallCreature extends BallRule {
    LevelData context;
    @Override protected int[] getGroupCounts(LevelData level) { return level.getBallFlowerCounts(); }
    @Override protected int[] getGroupWeights(LevelData level) { return level.getBallFlowerPRs(); }
    @Override protected BallType getColorType() { return BallType.FlowerBall; }
    @Override
    protected int getInitialCount() {
        // context is assigned only in setup, so this reads the level stored there.
        int[] colors = BallType.getFlowerColors(this.context);
        // Picks one colour entry by random index. With three colours, for example, the index is
        // drawn below 3.
        return colors[RandomUtil.randomBelow(colors.length)];
    }
    @Override public void setup(LevelData level) {
        super.setup(level);
        this.context = level;
    }
}
