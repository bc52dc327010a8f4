/*
 * Schedules special balls along a level as a queue of orientation thresholds. setup reads
 * per-segment counts and weights, allocateBalls splits the level's ball total into clusters (size
 * 2 and up, leftovers as singles), and distributeBalls places each cluster at a random spot in its
 * segment, adding one queue entry per ball. Polling callers use createBallFor/tryCreateBall, which
 * pops the front entry and returns a new ball once orientation reaches it. Event-driven callers
 * use triggerIfReady/checkTrigger, which also need canTrigger and a ball that is not a cameo shell
 * before popping and calling onBallGenerated. setup must run before either path.
 */
package app.balls;

import app.game.RandomUtil;

import com.badlogic.gdx.utils.Array;

import app.config.LevelData;

import app.ball.BallActor;

import app.ball2.BallType;

import debug.Logger;

/**
 * 小球规则接口 - 定义小球生成逻辑
 *
 * 该接口不操作小球集合，而是返回可以创建的新小球。
 * 具体规则只需决定何时生成小球，至于是否加入球队则由调用者决定。
 */
public abstract class BallRule {
    /**
     * One entry per ball still to come; a cluster of n balls adds n equal entries. Only index 0 is
     * compared, so later entries wait even if already reached.
     */
    protected Array<Integer> pendingBalls;

    protected void onBallGenerated(BallActor b) {
    }

    protected BallType getColorType() {
        return BallType.BaseColor;
    }

    protected int getInitialCount() {
        return 0;
    }

    public void triggerIfReady(int orientation, BallActor ball) {
        if (checkTrigger(orientation, ball)) {
            onBallGenerated(ball);
        }
    }

    public BallActor createBallFor(int orientation, Array<BallActor> existingBalls) {
        return tryCreateBall(orientation, existingBalls, getColorType(), getInitialCount());
    }

    /**
     * 尝试生成一个新的小球
     *
     * @param orientation      当前球队前进的方向
     * @param existingBalls    当前球队中所有小球
     * @param type 新小球的类型
     * @param iceLayers   新小球的冰层
     * @return 新创建的小球，如果当前不满足条件则返回 null
     */
    public BallActor tryCreateBall(int orientation,
                                   Array<BallActor> existingBalls,
                                   BallType type,
                                   int iceLayers) {
        // 1.触发点
        if (pendingBalls != null && !pendingBalls.isEmpty()) {
            // Only a ball is consumed here; when the front entry is not yet due, null lets the
            // caller try other rules.
            if (orientation >= pendingBalls.get(0)) {
                pendingBalls.removeIndex(0);
                return new BallActor(type, iceLayers);
            }
        }
        return null;
    }

    protected int getLevelBallCount(LevelData level) {
        return level.getTotalNum();
    }

    // 把生成的球组随机分散到关卡各段的位置上
    protected void distributeBalls(int totalCount, int[] itemsPerGroup, int[] percentages) {
        // The total is cut into equal segments, one per itemsPerGroup entry, with the remainder
        // going to the last. Null percentages become {0}, which makes allocateBalls return only
        // single balls.
        if (itemsPerGroup.length < 1) return; // nothing to distribute
		int[] prs = (percentages != null) ? percentages : new int[]{0};
		int sum=0;
		for (int pi=0; pi<prs.length; pi++)
		{
			sum+=prs[pi];
		}
		Array<Integer> ARR=new Array<Integer>();
        allocateBalls(itemsPerGroup, prs, sum,ARR);
		Logger.logTrace("InserBallSet count:",itemsPerGroup,"prs:",prs,"ARR:",ARR);
		int SUMnum = totalCount / (itemsPerGroup.length);
        int yu = totalCount % (itemsPerGroup.length);
        for (int si=0;si<itemsPerGroup.length;si++)
        {
        	// Computed before the remainder is added below, so the last segment still starts at
        	// SUMnum * si.
        	int slen = (SUMnum * (si));
			int yu1 = itemsPerGroup[si];
			if (yu1<1)
				continue;
			if (si==itemsPerGroup.length-1)
				SUMnum+=yu;
			// Example: 100 balls with itemsPerGroup {4,6} gives segments of 50; the first has
			// spacing yu3 = 12 and spare yu4 = 2. A cluster of 3 drawn at pi 0 lands at 2 plus a
			// random offset, minus 2; pi then jumps to 3, so the next cluster starts from 3 * 12 +
			// 2 = 38.
			int yu3 = (SUMnum) / yu1;
			int yu4 = (SUMnum) % yu1;
			for (int pi = 0; pi < itemsPerGroup[si]; pi++)
			{
				// Running out of clusters ends the whole distribution, not just this segment.
				if (ARR.isEmpty())
					return;
				int prad = ARR.removeIndex(RandomUtil.randomBelow(ARR.size));
				int pos1 = (pi * yu3);
				int pos2 = slen + yu4 + pos1;
				int pos3 = pos2 + RandomUtil.randomBelow(yu3 * prad);
				if (pi == 0)
				{
					pos3 -= yu4;
				}
				// A cluster fills prad slots, so the loop skips past them.
				pi = pi + (prad - 1);
				addPendingBalls(pos3, prad);
			}
        }
    }

    public boolean isEventDriven() {
        return false;
    }

    protected boolean canTrigger(BallActor ball) {
        return false;
    }

    // 判断是否在指定 orientation 生成一个新的小球
    public boolean checkTrigger(int orientation, BallActor ball) {
        // Unlike tryCreateBall, a due entry is kept when canTrigger rejects the ball or it is a
        // cameo shell, so the next ball can claim it.
        if (pendingBalls == null || pendingBalls.isEmpty()) {
            return false;
        }
        if (orientation >= pendingBalls.get(0)) {
            if (!canTrigger(ball)) {
                return false;
            }
            if (ball.isCameoShell()) {
                return false;
            }

            pendingBalls.removeIndex(0);
            return true;
        }
        return false;
    }

    public boolean hasPending() {
        return pendingBalls != null && !pendingBalls.isEmpty();
    }


    protected void addPendingBalls(int orientation, int count) {
        for (int i = 0; i < count; i++) {
            pendingBalls.add(orientation);
        }
    }
    /**
     * 将小球分配到不同大小的球团中
     *
     * @param itemsPerGroup 各组数量，其总和为要分配的总球数
     * @param probabilities 概率 0-100 从 2 球团开始
     * @param total 概率总和
     * @param arr 输出生成的各球团大小
     */
    protected void allocateBalls(int[] itemsPerGroup,
            int[] probabilities,
            float total,
            Array<Integer> arr) {
        // The sum of itemsPerGroup is the number of balls to split into clusters.
        int totalCount = 0;
        for (int i = 0; i < itemsPerGroup.length; i++) {
            totalCount += itemsPerGroup[i];
        }
        // sum is the expected cluster size per unit of weight. When the weights total under 100,
        // the missing share counts as size-1 clusters and total becomes 100.
        float sum = 0;
        if (total >= 100) {
            for (int i = 0; i < probabilities.length; i++) {
                sum += probabilities[i] / total * (i + 2);
            }
        } else {
            for (int i = 0; i < probabilities.length; i++) {
                sum += probabilities[i] / 100.0f * (i + 2);
            }
            sum += (100 - (total)) / 100f;
            total = 100;
        }
        // Example: 10 balls with weights {50,50} give sum 0.5*2 + 0.5*3 = 2.5 and 4 balls per
        // unit. Size 3 gets (int)(3*4*0.5) = 6 balls, so two clusters, leaving 4. Size 2 gets 4
        // balls, so two more, leaving 0, and arr is {3,3,2,2}.
        float ballsPerUnit = totalCount / sum;
        Logger.logTrace("InserBallSet 生成球总数[", totalCount, "] 总概率[", sum, "] 单概率球数[", ballsPerUnit, "]");
        // Larger clusters are filled first, and each size stops once fewer balls remain than it
        // needs.
        for (int i = probabilities.length - 1; i >= 0; i--) {
            int pad = i + 2;
            int padBallCount = (int) (pad * ballsPerUnit * (probabilities[i] / total));
            if (padBallCount >= pad && pad <= totalCount) {
                int padCount = padBallCount / pad;
				for (int j=0;j<padCount;j++)
				{
                    arr.add(pad);
                    totalCount -= pad;
                    if (totalCount < pad) break;
                }
            }
        }
        Logger.logTrace("InserBallSet 剩余未分配球数[", totalCount, "] 球组分配:", arr);
        // Balls no cluster size could take become single-ball entries.
        if (totalCount > 0) {
            for (int k = 0; k < totalCount; k++) {
                arr.add(1);
            }
        }
    }

    public void setup(LevelData level) {
        // Resetting first means a repeated setup drops the old schedule, and null counts leave the
        // rule with nothing pending.
        pendingBalls = null;
		int[] counts = getGroupCounts(level);
		int[] prs = getGroupWeights(level);
		int TotalNum = getLevelBallCount(level);
        if (counts != null)
        {
			pendingBalls = new Array<>();
			distributeBalls(TotalNum, counts, prs);
        }
    }

    // Subclass-specific configuration via LevelData
    protected abstract int[] getGroupCounts(LevelData level);

    protected abstract int[] getGroupWeights(LevelData level);

}
