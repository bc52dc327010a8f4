/*
 * Builds the next ball of a level, one per nextTile call, from per-turn position lists in
 * LevelData. Each special kind has a cursor into its list. When the turn counter equals the next
 * listed turn, that ball is built and the cursor advances, so each list must be ascending. With no
 * match, a base-colour ball is made, its colour weighted by the run of equal base colours at the
 * front of the history. Ice, cage, off-timer and cover layers then go on the chosen ball, while
 * colour weights and pick buffers are static and shared by all instances.
 */
package app.board;

import app.ball.BallActor;
import app.ball2.BallType;
import app.config.LevelData;
import app.game.RandomUtil;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.MathUtils;
import config.BuildConfig;

public class LevelTileGenerator {
	/**
	 * Level whose weights currently sit in colorWeights, compared by reference.
	 */
	private static LevelData cachedLevel;

	/**
	 * Indexed by the number of balls after the front one that share its base colour, 0 to 4.
	 */
	public static int[] colorWeights;

	/**
	 * Reusable pick buffers indexed by how many colours remain after exclusion, created on first
	 * use.
	 */
	static int[][] shuffleBuffers;

	static {
		colorWeights = new int[5];
		shuffleBuffers = new int[BallType.typeIds.length][];
	}

	/**
	 * Each cursor counts how many entries of one LevelData position list have been used.
	 */
	private int ghostCursor = 0;

	private int gemCursor = 0;

	private int lockCursor = 0;

	private int beeCursor = 0;

	private int owlCursor = 0;

	private int catCursor = 0;

	private int catCursor2 = 0;

	private int lavaCursor = 0;

	private int butterflyCursor = 0;

	private int birdEggCursor = 0;

	private int baseCursor = 0;

	private int lightningCursor = 0;

	private int blueStoneCursor = 0;

	private int owlCursor2 = 0;

	private int flowerCursor = 0;

	private int spiderCursor = 0;

	private int woodCursor = 0;

	private int cameoCursor = 0;

	private int stoneCursor = 0;

	/**
	 * Incremented before any check, so the first tile is turn 1.
	 */
	private int turnCounter = 0;

	private final LevelData level;

	public LevelTileGenerator(LevelData cfg) {
		level = cfg;
	}

	private int randomBaseColor() {
		int[] counts = BallType.colorsOf(level);
		return counts[RandomUtil.randomBelow(counts.length)];
	}

	/**
	 * Keeps the colour with a weight percent chance: with weight 30, a roll of 1 to 30 keeps it
	 * and a roll of 31 to 100 picks another.
	 */
	private int maybeReplaceColor(int color, final int weight) {
		if (MathUtils.random(1, 100) <= weight)
			return color;
		return replaceColor(color);
	}

	// colorWeights[n] is the chance in percent of repeating the colour after a run of n equal base balls
	private int pickColorFor(Array<BallActor> queue) {
		if (queue.size == 0)
			return randomBaseColor();

		// Reloads when the level object changed, and on every call in debug builds.
		if (cachedLevel != level || BuildConfig.debug)
			loadWeights(level);

		if (queue.first().getType2() != BallType.BaseColor)
			return randomBaseColor();

		// For a history red, red, red, blue the count is 2, so colorWeights[2] applies.
		int adjacent = countAdjacentBase(queue);

		// Five or more followers always force a different colour, which also keeps the index
		// inside the five weights.
		if (adjacent >= 5)
			return replaceColor(queue.get(0).getColorId());

		int curColor = queue.get(0).getColorId();
		return maybeReplaceColor(curColor, colorWeights[adjacent]);
	}

	/**
	 * Removes every occurrence of excluded and picks uniformly from the rest: for {1, 2, 3}
	 * excluding 2 it picks 1 or 3.
	 */
	public static int pickExcept(int[] counts, final int excluded) {
		int len = counts.length;
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] == excluded)
				--len;
		}

		// The buffer has exactly len slots, so filtered.length matches the filtered count.
		int[] filtered = shuffleBuffers[len];

		if (filtered == null) {
			filtered = new int[len];
			shuffleBuffers[len] = filtered;
		}

		int idx = 0;
		for (int i = 0; i < counts.length; i++) {
			if (counts[i] == excluded)
				continue;

			filtered[idx++] = counts[i];
		}

		return filtered[RandomUtil.randomBelow(filtered.length)];
	}

	private void applyStunBonus(BallActor a) {
		if (beeCursor < level.getCoverNum() && level.getCoverPos()[beeCursor] == turnCounter) {
			a.setIceLayers(1);
			++beeCursor;
		}
	}

	/**
	 * Each weight is the adjusted PR plus the spare count at that index, with missing or short
	 * arrays counting 0: PRs {50, 40} and spares {10} give {60, 40, 0, 0, 0}.
	 */
	public static void loadWeights(final LevelData cfg) {
		for (int i = 0; i < colorWeights.length; i++) {
			int w = 0;
			if (cfg.getAdjustedBallPRs() != null && i < cfg.getAdjustedBallPRs().length)
				w = cfg.getAdjustedBallPRs()[i];

			if (cfg.spareCounts != null && i < cfg.spareCounts.length)
				w += cfg.spareCounts[i];

			colorWeights[i] = w;
		}

		cachedLevel = cfg;
	}

	int replaceColor(int originalId) {
		int[] allColors = BallType.colorsOf(level);
		int replacement = pickExcept(allColors, originalId);
		return replacement;
	}

	public BallActor nextTile(Array<BallActor> history) {
		BallActor newActor = null;
		++turnCounter;

		// Kinds are checked in a fixed order and each match overwrites newActor, so if ghost and
		// wood share a turn the wood ball wins while both cursors advance.
		if (ghostCursor < level.getStoneNum() && level.getStonePos()[ghostCursor] == turnCounter) {
			newActor = new BallActor(BallType.Ghost);
			newActor.setIceLevel(level.getStoneIces()[ghostCursor]);
			++ghostCursor;
		}

		if (blueStoneCursor < level.getBlueStoneNum() && level.getBlueStonePos()[blueStoneCursor] == turnCounter) {
			newActor = new BallActor(BallType.BlueStone);
			++blueStoneCursor;
		}

		if (owlCursor < level.getBirdNum() && level.getBirdPos()[owlCursor] == turnCounter) {
			newActor = new BallActor(BallType.Bee);
			if (level.getBirdIces() != null)
				newActor.setIceLevel(level.getBirdIces()[owlCursor]);
			++owlCursor;
		}

		if (cameoCursor < level.getCameoshellNum() && level.getCameoshellPos()[cameoCursor] == turnCounter) {
			newActor = new BallActor(BallType.CameoShell);

			newActor.setTimer(level.getCameoCloseTime());

			if (level.getCameoshellIces() != null)
				newActor.setIceLevel(level.getCameoshellIces()[cameoCursor]);
			++cameoCursor;
		}

		if (catCursor < level.getKeyNum() && level.getKeyPos()[catCursor] == turnCounter) {
			newActor = new BallActor(BallType.CatBesom, 1);
			++catCursor;
		}

		// Bounded by the key count like the cursor above, so the key-bird list needs that many
		// entries too.
		if (catCursor2 < level.getKeyNum() && level.getKeyBirdPos()[catCursor2] == turnCounter) {
			newActor = new BallActor(BallType.CatBesom, -1);
			++catCursor2;
		}

		if (lavaCursor < level.getLavaNum() && level.getLavaPos()[lavaCursor] == turnCounter) {
			newActor = new BallActor(BallType.Lava);
			newActor.setIceLevel(level.getLavaIces()[lavaCursor]);
			++lavaCursor;
		}

		if (butterflyCursor < level.getTricolorNum() && level.getTricolorPos()[butterflyCursor] == turnCounter) {
			newActor = new BallActor(BallType.Butterfly, 3);
			newActor.setIceLevel(level.getTricolorIces()[butterflyCursor]);
			++butterflyCursor;
		}

		if (birdEggCursor < level.getButterFlyNum() && level.getButterFlyPos()[birdEggCursor] == turnCounter) {
			newActor = new BallActor(BallType.BirdEgg, 3);
			newActor.setIceLevel(level.getButterFlyIces()[birdEggCursor]);
			++birdEggCursor;
		}

		if (baseCursor < level.getDiscolorNum() && level.getDiscolorPos()[baseCursor] == turnCounter) {
			newActor = new BallActor(BallType.BaseColor, pickColorFor(history));
			newActor.setIceLevel(level.getDiscolorIces()[baseCursor]);
			newActor.setGlow(level.getDiscolorTime());
			++baseCursor;
		}

		if (lightningCursor < level.getLightningNum() && level.getLightningPos()[lightningCursor] == turnCounter) {
			newActor = new BallActor(BallType.Lightning);
			++lightningCursor;
		}

		if (owlCursor2 < level.getBeeNum() && level.getBeePos()[owlCursor2] == turnCounter) {
			int[] owlPool = BallType.owlColorsOf(level);
			// With no owl colours for the level, any type id may be chosen.
			if (owlPool.length == 0)
				owlPool = BallType.typeIds;

			newActor = new BallActor(BallType.Owl, owlPool[RandomUtil.randomBelow(owlPool.length)]);
			if (level.getBeeIces() != null) newActor.setIceLevel(level.getBeeIces()[owlCursor2]);
			++owlCursor2;
		}

		if (flowerCursor < level.getBallFlowerNum() && level.getBallFlowerPos()[flowerCursor] == turnCounter) {
			int[] flowerColors = BallType.colorsOf(level);
			newActor = new BallActor(BallType.FlowerBall, flowerColors[RandomUtil.randomBelow(flowerColors.length)]);
			++flowerCursor;
		}

		if (spiderCursor < level.getSpiderNum() && level.getSpiderPos()[spiderCursor] == turnCounter) {
			newActor = new BallActor(BallType.Spider, BallType.typeIds[RandomUtil.randomBelow(BallType.typeIds.length)]);
			++spiderCursor;
		}

		if (woodCursor < level.getWoodNum() && level.getWoodPos()[woodCursor] == turnCounter) {
			newActor = new BallActor(BallType.Wood, 1);
			++woodCursor;
		}

		// Only reached on turns with no special kind, which then take a weighted base colour.
		if (newActor == null) {
			int col = pickColorFor(history);
			newActor = new BallActor(BallType.BaseColor, col);
		}

		// These modifiers stack on whatever ball was chosen, including a special one.
		if (gemCursor < level.getIceNum() && level.getIcePos()[gemCursor] == turnCounter) {
			newActor.setIceLevel(level.getIces()[gemCursor]);
			++gemCursor;
		}

		if (lockCursor < level.getCageNum() && level.getCagePos()[lockCursor] == turnCounter) {
			newActor.setCageLayers(1);
			++lockCursor;
		}

		if (stoneCursor < level.getClosedNum() && level.getClosedPos()[stoneCursor] == turnCounter) {
			newActor.startOffTimer();
			++stoneCursor;
		}

		applyStunBonus(newActor);
		return newActor;
	}

	public int getTurn() {
		return turnCounter;
	}

	/**
	 * Expects a non-empty list and counts the consecutive base-colour balls from index 1 that
	 * match index 0's colour, without checking index 0's own type.
	 */
	int countAdjacentBase(Array<BallActor> list) {
		int n = 0;
		int first = list.get(0).getColorId();
		for (int i = 1; i < list.size; i++) {
			if (list.get(i).getType2() != BallType.BaseColor)
				break;

			int col = list.get(i).getColorId();
			if (col != first)
				break;

			++n;
		}

		return n;
	}
}
