/*
 * Keeps reward level ranges read once from a ChallengeData: entries with coins above 100 are kept
 * with 100 taken from coins and lives, which then bound the inclusive levels findReward matches.
 */
package challenge;

import app.ui3.UiBuilder;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.append.challenge.ChallengeData;
import reward2.Reward;

public class ChallengeRewards {
	Array<Reward> rewards = new Array<>();
	int maxLevel = 0;
	boolean loaded = false;

	private void loadRewards(ChallengeData fromData)
	{
		Reward reward;
		final String rewardData;
		Reward temp;
		int levelOver = 100;

		rewards.clear();
		maxLevel = 0;
		rewardData = fromData.getRewardData();

		for (var entry : UiBuilder.parseRewards(rewardData).values())
		{
			reward = entry;
			if (reward.coins < levelOver + 1)
				continue;

			// Changes the parsed Reward in place; e.g. coins 105 and lives 120 become levels 5 to
			// 20.
			reward.coins -= levelOver;
			reward.lives -= levelOver;
			temp = reward;
			rewards.add(temp);
			if (maxLevel < reward.lives)
				maxLevel = reward.lives;
		}
	}

	public void load(ChallengeData fromData)
	{
		// Once loaded, later calls ignore their data.
		if (loaded)
			return;

		loadRewards(fromData);
		loaded = true;
	}

	public Reward findReward(int level)
	{
		for (var entry : rewards)
		{
			if (level >= entry.coins && level <= entry.lives)
				return entry;
		}

		return null;
	}

	public int getMaxLevel()
	{
		return maxLevel;
	}

	public Array<Reward> getRewards() 
	{
		return rewards;
	}
}
