package app.creature;

import com.badlogic.gdx.utils.Array;
import app.balls.BallRule;
import app.ball.BallActor;
import app.config.LevelData;
import app.game.RandomUtil;

/**
 * 按冰层比例生成冰层池：
 * 1. PR[0] 决定 2 层的比例，PR[1] 决定 3 层的比例，其余为 1 层
 * 2. 将冰层列表装入 ItemList
 * 3. 每颗球出现时从 ItemList 中随机取出一个冰层数
 */
public class MixedSpawner extends BallRule {
    Array<Integer> pool;

    @Override
    protected int[] getGroupCounts(LevelData level) {
        return level.getIceCounts();
    }

    @Override
    protected int[] getGroupWeights(LevelData level) {
        return level.getIcePRs();
    }

    @Override
    public boolean isEventDriven() {
        return true;
    }

    @Override
    protected void onBallGenerated(BallActor ball) {
        // Each draw removes its entry, so the pool holds exactly the mix built in setup and
        // empties after total draws.
        int level = this.pool.removeIndex(RandomUtil.randomBelow(this.pool.size));
        ball.setIceLevel(level);
    }

    @Override
    protected boolean canTrigger(BallActor board) {
        return !board.hasStatus();
    }

    @Override
    public void setup(LevelData level) {
        super.setup(level);
        int[] weights = level.getIceLayerPRs();
        // With no PRs every ball gets 1-layer ice; with a null list or no pending balls, the pool is never built.
        if (weights == null) weights = new int[0];

        // PR[0] is the share of 2-layer ice and PR[1] the share of 3-layer ice, given as
        // percentages.
        float ice1 = weights.length > 0 ? weights[0] / 100.0f : 0f;
        float ice2 = weights.length > 1 ? weights[1] / 100.0f : 0f;
        if (this.pendingBalls == null) return;

        int total = this.pendingBalls.size;
        if (total <= 0) return;

        this.pool = new Array<>(total);

        // 3层 ice
        int lv3 = (int)(total * ice2);
        for (int i = 0; i < lv3; i++) {
            this.pool.add(3);
        }
        // 2层 ice
        int lv2 = (int)(total * ice1);
        for (int i = 0; i < lv2; i++) {
            this.pool.add(2);
        }
        // 1层 ice
        int lv1 = total - lv3 - lv2;
        for (int i = 0; i < lv1; i++) {
            this.pool.add(1);
        }
    }
}
