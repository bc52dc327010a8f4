/*
 * Reports stars gained in a level to the active star rank activity. onEventFired fetches the
 * config and keeps it only if it is start-hinted and the level state is valid. It then records a
 * baseline star count, which is 0 for a champion, and stops tracking when the baseline is 3 or
 * more. onRender reports the difference when the level's stars exceed the baseline and the
 * activity is live at server time.
 */
package app.effects;

import app.activity6.StageController;
import app.board.GameFlow;
import app.config.LevelData;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import activity.config.ActivityConfigManager;
import activity.config.StarRankActivity;
import activity.config.RankUploader;
import activity.data.ViewListener;
import com.badlogic.gdx.utils.Array;
import callback2.Callback;
import callback2.Listener;
import debug.Logger;
import com.badlogic.gdx.scenes.scene2d.Action;

public class StarRankReporter implements GameEffect {
	/**
	 * Null disables reporting for the current level.
	 */
	StarRankActivity rankSource;
	LevelData player;
	int baseStars;

	@Override
	public void onEventFired(ViewListener view, StageController controller, LevelData currentLevel, String levelId, long now) {
		rankSource = ActivityConfigManager.getActiveConfig();
		if (rankSource == null || !rankSource.isStartHinted() || !ActivityConfigManager.hasValidState(currentLevel)) {
			rankSource = null;
			return;
		}
		// The baseline is read from GameFlow's current level, not from the currentLevel argument.
		player = GameFlow.getLevel();
		baseStars = player.getMaxCombo();
		if (player.isChampion())
			baseStars = 0;
		// stays active only while fewer than three stars are already counted
		if (baseStars >= 3) {
			rankSource = null;
		}
	}

	@Override
	public void onEntityUpdate(StartScreen screen, StageController controller, LevelData currentLevel, String levelId, long now) {
	}

	@Override
	public void onRender(ViewListener gameView, BaseDialog view, Array<Listener<Callback>> finishTasks, StageController controller) {
		if (rankSource != null && player != null && player.getMaxCombo() > baseStars) {
			if (rankSource.isActiveAt(ServerTime.now()))
				reportStarRank();
		}
	}

	@Override
	public void onStart(LevelData currentLevel, String levelId, long now) {
	}

	@Override
	public void onEventEnd(GameStartScreen gameView, StageController controller, LevelData currentLevel, String levelId, long now) {

	}

	@Override
	public void onStageUpdate(ViewListener view, LevelData currentLevel, boolean lastStage, Array<Listener<Action>> finishTasks) {

	}

	@Override
	public void onTick(StartScreen screen) {
	}

	private void reportStarRank() {
		// Only the gain is added, e.g. a baseline of 1 and 3 stars now adds 2.
		int stars = player.getMaxCombo() - baseStars;
		rankSource.addStars(stars);
		Logger.logTrace("活动配置 星星排行", "获取星星[", stars, "] 上报数据..");
		// Uploads with type 1 for this level id and the updated activity.
		RankUploader.uploadRank(1, player.getLevelId(), rankSource);
	}


}
