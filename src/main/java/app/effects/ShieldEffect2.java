/*
 * Applies the LuckyBallConfig bomb reward to the level runner at start and tracks a link streak
 * keyed by level id. onStart clears active, writes rocketCount and maxLevel only when the card is
 * eligible and a bomb is available, and sets active only for a level with no stars yet.
 * onEventFired and onStageUpdate act only while active.
 */
package app.effects;

import app.activity6.StageController;
import app.board.GameFlow;
import app.config.LevelData;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.ui2.BaseDialog;
import activity.data.ViewListener;
import reward.LuckyBallConfig;
import com.badlogic.gdx.utils.Array;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.scenes.scene2d.Action;

public class ShieldEffect2 implements GameEffect {

	/**
	 * Clamped win count, read only when the level id differs from the last link.
	 */
	int savedMode;
	boolean active = false;

	@Override
	public void onEventFired(final ViewListener gameView, final StageController controller, final LevelData currentLevel, String levelId, long now) {
		if (active) {
			// A repeated level id resets the bomb; any other id becomes the new last link.
			if (LuckyBallConfig.getLastLink().equals(levelId)) {
				LuckyBallConfig.resetBomb();
			} else {
				LuckyBallConfig.setLastLink(levelId);
			}
		}
	}

	@Override
	public void onEntityUpdate(StartScreen screen, StageController controller, LevelData currentLevel, String levelId, long now) {

	}

	@Override
	public void onStageUpdate(ViewListener gameView, LevelData currentLevel, boolean lastStage, Array<Listener<Action>> finishTasks) {
		if (active && LuckyBallConfig.isBombAvailable() && LuckyBallConfig.isCardEligible(currentLevel)) {
			LuckyBallConfig.consumeBomb();
		}
	}

	@Override
	public void onTick(StartScreen screen) {
	}

	@Override
	public void onRender(final ViewListener view, final BaseDialog gameViewGroup, Array<Listener<Callback>> finishTasks, final StageController controller) {
	}

	@Override
	public void onStart(LevelData currentLevel, String levelId, long now) {
		active = false;
		if (!LuckyBallConfig.isCardEligible(currentLevel) || !LuckyBallConfig.isBombAvailable()) {
			return;
		}

		// These values are written even for levels that already have stars; the star check comes
		// after.
		GameFlow.getLevelRunner().rocketCount = LuckyBallConfig.getBombReward();
		GameFlow.getLevelRunner().maxLevel = LuckyBallConfig.getMaxLevel();
		if (currentLevel.getMaxCombo() >= 1) {
			return;
		}
		active = true;
		// On a repeated level id the effect stays active, but savedMode is not refreshed and the
		// reward is not doubled.
		if (LuckyBallConfig.getLastLink().equals(levelId)) {
			return;
		}
		savedMode = LuckyBallConfig.getWinCountClamped();
		// At max level 3 the reward doubles, e.g. 2 rockets become 4.
		if (LuckyBallConfig.getMaxLevel() == 3) {
			GameFlow.getLevelRunner().rocketCount *= 2;
		}
	}

	@Override
	public void onEventEnd(GameStartScreen gameView, StageController controller, LevelData currentLevel, String levelId, long now) {
	}

}
