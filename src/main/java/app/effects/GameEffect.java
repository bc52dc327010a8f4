/*
 * Declares the hooks a level effect implements to react to level start, fired and ended events,
 * entity and stage updates, rendering and ticks. Each hook receives the screens, the
 * StageController and the level data it acts on.
 */
package app.effects;

import app.activity6.StageController;
import app.config.LevelData;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.ui2.BaseDialog;
import activity.data.ViewListener;
import com.badlogic.gdx.utils.Array;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.scenes.scene2d.Action;

public interface GameEffect {
	void onEventFired(ViewListener view, StageController ctrl, LevelData level, String fileName, long time);

    void onEntityUpdate(StartScreen screen, StageController ctrl, LevelData level, String fileName, long time);

	/**
	 * In this package, implementations append Listener tasks here, and each task gets a Callback
	 * that it calls once its animation has finished.
	 */
	void onRender(ViewListener rendered, BaseDialog view, Array<Listener<Callback>> listeners, StageController ctrl);

	void onEventEnd(GameStartScreen screen, StageController ctrl, LevelData level, String fileName, long time);

	void onStageUpdate(ViewListener screen, LevelData level, boolean ended, Array<Listener<Action>> listeners);

	void onTick(StartScreen screen);

	void onStart(LevelData level, String fileName, long time);

}
