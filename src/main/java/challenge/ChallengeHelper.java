/*
 * Two static methods: reset has no effect and describeReward always returns null for every level.
 */
package challenge;

public class ChallengeHelper {
	public static void reset()
	{
	}

	public static String describeReward(int level)
	{
		return null;
	}

}
