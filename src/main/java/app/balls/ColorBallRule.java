package app.balls;

import app.game.RandomUtil;

import com.badlogic.gdx.utils.Array;

import app.config.LevelData;

import app.ball.BallActor;

public abstract class ColorBallRule extends BallRule {
	protected Array<Integer> groupPending;

	// 按百分比生成 1-3 层冰的分配表，不足部分补 0
	@Override
	public void setup(LevelData level) {
		super.setup(level);
		int[] prs=getColorPercents(level);
		if (prs!=null)
		{
			// Only three ice levels exist; more than three percentages would overflow this array.
			float[] rr=new float[3];
			for (int i=0;i<prs.length;i++)
			{
				rr[i]=prs[i]/100f;
			}
			if(pendingBalls!=null)
			{
				int len=pendingBalls.size;
				if (len>0)
				{
					groupPending = new Array<>(len);
					for(int i=0;i<3;i++)
					{
						int t1=(i+1);
						// Truncation leaves a shortfall that is filled with 0, meaning no ice.
						// Example: 10 pending at 25 percent gives 2 of that level.
						int rg1 = (int) (len * (rr[i]));
						for (int j = 0; j < rg1; j++)
						{
							groupPending.add(t1);
						}
					}
					while (groupPending.size<len)
					{
						groupPending.add(0);
					}
				}
			}
		}
	}

	/**
	 * Each call draws one entry at random; an empty list would hand randomBelow a zero bound. Ice
	 * is only ever raised, never lowered.
	 */
	protected void ensureMinBalls(BallActor ball)
	{
		if (groupPending!=null)
		{
			int iceLayers = groupPending.removeIndex(RandomUtil.randomBelow(groupPending.size));
			if (iceLayers>0)
				if (ball.getIceLayers() < iceLayers)
					ball.setIceLevel(iceLayers);
		}
	}

	protected abstract int[] getColorPercents(LevelData level);
}
