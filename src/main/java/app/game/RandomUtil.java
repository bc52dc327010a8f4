/*
 * Random helpers over one shared Random, seeded from the clock at class load.
 */
package app.game;

import java.util.Random;

public class RandomUtil {
	private static final Random random = new Random(System.currentTimeMillis());

	public static Random getRandom() {
		return random;
	}

	/**
	 * 在某区间随机取float数
	 *
	 * @param num1 区间一端
	 * @param num2 区间另一端
	 * @return 区间内的随机值
	 */
	public static float randomFloat(float num1, float num2) {
		if (num1 == num2)
			return num1;

		float min, max;
		if (num1 > num2) {
			max = num1;
			min = num2;
		} else {
			max = num2;
			min = num1;
		}

		// The result lies in [min, max); the order of the two ends does not matter.
		return (random.nextFloat() * (max - min)) + min;
	}

	public static int randomWeightedIndex(int[] weights) {
		int totalWeight = 0;
		// 计算总权重
		for (int i = 0; i < weights.length; i++) {
			totalWeight += weights[i];
		}
		// 生成随机值
		int randomValue = randomBelow(totalWeight);

		// 根据权重选择索引
		int cumulativeWeight = 0;
		for (int i = 0; i < weights.length; i++) {
			cumulativeWeight += weights[i];
			if (randomValue < cumulativeWeight) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 在0~len-1之间取一个随机数，len不大于0时返回0
	 *
	 * @param len int
	 * @return int
	 */
	public static int randomBelow(int len) {
		if (len <= 0)
			return 0;
		return randomInt(0, len - 1);
	}


	public static int randomInt(int num1, int num2) {
		if (num1 == num2)
			return num1;

		int min, max;
		if (num1 > num2) {
			max = num1;
			min = num2;
		} else {
			max = num2;
			min = num1;
		}

		// Both ends are inclusive: randomInt(3, 5) returns 3, 4 or 5.
		return Math.abs(random.nextInt() % (max - min + 1)) + min;
	}
}
