/*
 * Lazily created singleton that scales values up and lowers targets further while GameFlow's
 * current level id is 10 or below.
 */
package app.board;

import app.config.LevelData;

public class DifficultyScaler {
	private static DifficultyScaler instance;

	private DifficultyScaler() {
	}

	public static DifficultyScaler getInstance() {
		if (instance == null)
			instance = new DifficultyScaler();
		return instance;
	}

	private boolean isEarlyGame() {
		LevelData level = GameFlow.getLevel();
		return level.getLevelId() <= 10;
	}

	public float scaleByDifficulty(float value, boolean shouldScale) {
		if (!shouldScale) return value;
		// The factor is 5 early (1 / 0.2) and about 2.22 later (1 / 0.45).
		float factor = 1.0f / (1.0f - (isEarlyGame() ? 0.8f : 0.55f));
		return value * factor;
	}

	public boolean reachedThreshold(int curr, int target, boolean shouldCheck) {
		// A target of 1000 becomes 700 early and 820 later.
		int adjusted = target - (isEarlyGame() ? 10 : 6) * 30;
		return curr >= adjusted && shouldCheck;
	}
}
