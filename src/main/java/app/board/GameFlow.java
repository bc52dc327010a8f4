/*
 * Keeps the current level, an optional result object and a ball-queue runner in a lazily created
 * singleton that is reached through static methods. Starting a level first stores the level and
 * loads it, then stores the result and rebuilds the runner from that level. It then either jumps
 * straight to the game through LoadingScene or shows a start screen whose hide passes the dialog
 * to the runner. navigateToMenu picks the exit scene from the current level's kind.
 */
package app.board;

import app.config.LevelData;
import app.core.LevelManager;
import app.gamestart.StartScreen;
import app.level2.LevelBallQueue;
import app.scene.MapScene;
import app.scene.loading.LoadingScene;
import app.ui2.BaseDialog;
import obdevo.ObdeVoScene;
import callback2.Callback;
import callback.ActionCallback;
import app.manager.SceneManager;

public class GameFlow {
	private static GameFlow instance;

	Object result;
	LevelData currentLevel;
	LevelBallQueue levelRunner;

	/**
	 * Starts on level 1 with a matching runner, so getLevel and getLevelRunner return a value
	 * before any start call.
	 */
	private GameFlow() {
		currentLevel = LevelManager.getLevel(1);
		levelRunner = new LevelBallQueue(currentLevel);
	}

	private void startWith(final LevelData levelId, Object data, Callback onDone) {
		startInternal(levelId, data, onDone, false);
	}

	/**
	 * The order matters: the runner is rebuilt from getLevel(), so setLevel, including ensureLoaded,
	 * must run before resetLevelRunner.
	 */
	private void startInternal(final LevelData levelId, Object data, Callback onDone, boolean forceImmediate) {
		setLevel(levelId);
		setResult(data);
		resetLevelRunner();
		runLevel(onDone, forceImmediate);
	}

	public static void start(final LevelData levelId, Object data) {
		getInstance().startWith(levelId, data, null);
	}

	public static void startLevel(final LevelData levelId) {
		getInstance().startWith(levelId, null, null);
	}

	public static void startLevelWith(final LevelData levelId, boolean forceStart) {
		getInstance().startInternal(levelId, null, null, forceStart);
	}

	/**
	 * Holds whatever start passed; startLevel and startLevelWith store null.
	 */
	public static <T> T getResult() {
		try {
			return (T)getInstance().result;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	private static GameFlow getInstance() {
		if (instance == null)
			instance = new GameFlow();

		return instance;
	}

	public static void navigateToMenu() {
		// ObdeVo is tested first, so a level flagged both ways opens ObdeVoScene.
		if (getLevel().isObdeVo()) {
			SceneManager.showScene(ObdeVoScene.class);
		} else if (getLevel().isButterFly()) {
			SceneManager.showScene(MapScene.class);
		} else {
			LoadingScene.goToMenu();
		}
	}

	public static LevelData getLevel() {
		return getInstance().currentLevel;
	}

	public static LevelBallQueue getLevelRunner() {
		return getInstance().levelRunner;
	}

	public static void resetLevelRunner() {
		// Replaces the runner, so a reference taken earlier from getLevelRunner keeps pointing at
		// the old one.
		getInstance().levelRunner = new LevelBallQueue(getLevel());
		getInstance().levelRunner.initEffects();
	}

	public static void setResult(Object result) {
		getInstance().result = result;
	}

	public static void setLevel(final LevelData levelId) {
		getInstance().currentLevel = levelId;
		levelId.ensureLoaded();
	}

	// the first normal levels (or a forced start) skip the start screen
	private void runLevel(Callback onDone, boolean forceStart) {
		// A main level with id 1 goes straight in, while id 2 gets the start screen.
		if ((currentLevel.isMainLevel() && currentLevel.getLevelId() < 2) || forceStart) {
			LoadingScene.goToGameWithCallback(true, onDone);
		} else {
			levelRunner.initEffects();
			var dialog = new StartScreen(currentLevel.getLevelDisplayName(), onDone);
			// Runs once when the dialog's hide is called and hands the dialog to the runner.
			dialog.addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideCalled) {
				@Override
				public void run(BaseDialog dlg) {
					levelRunner.onEvent(dialog);
				}
			});

			dialog.show();
		}
	}
}
