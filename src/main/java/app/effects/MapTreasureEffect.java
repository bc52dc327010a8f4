/*
 * Reveals a treasure map after a level. onStart records the level and arms the effect when it has
 * no stars yet. onRender draws a map id when TreasureManager is active and the level is difficult,
 * then queues a finish task. That task dims the dialog, pops up the map image chosen by mapId,
 * fades it out and calls back. The remaining hooks are empty.
 */
package app.effects;

import app.activity6.StageController;
import app.config.LevelData;
import app.core.AssetCache;
import app.game.DebugLog;
import app.game.Layout;
import app.game.TextUtils2;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.move.CallAction;
import app.ui2.BaseDialog;
import activity.data.ViewListener;
import treasure.TreasureManager;
import com.badlogic.gdx.utils.Array;
import callback2.Callback;
import callback2.Listener;
import app.ui3.UiHelper;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MapTreasureEffect implements GameEffect {
	boolean ready;
	LevelData player;
	int mapId;

	@Override
	public void onEventFired(ViewListener gameView, StageController controller, LevelData currentLevel, String levelId, long now) {

	}

	@Override
	public void onEntityUpdate(StartScreen screen, StageController controller, LevelData currentLevel, String levelId, long now) {

	}

	@Override
	public void onRender(ViewListener view, final BaseDialog gameViewGroup, Array<Listener<Callback>> finishTasks, final StageController controller) {
		if (TreasureManager.isActive() && ready && player.isDifficult()) {
			mapId = TreasureManager.drawMap();
			// A result of -1 means no map was drawn, so no task is queued and the callback chain
			// continues without a reveal.
			if (mapId != -1) {
				DebugLog.log("得到的地图ID:" + mapId);
				finishTasks.add(new Listener<Callback>() {
					@Override
					public void accept(Callback data) {
						showMapTreasure(gameViewGroup, data);
					}
				});
			}
		}
	}

	@Override
	public void onEventEnd(GameStartScreen gameView, StageController controller, LevelData currentLevel, String levelId, long now) {

	}

	@Override
	public void onStageUpdate(ViewListener gameView, LevelData currentLevel, boolean lastStage, Array<Listener<Action>> finishTasks) {

	}

	@Override
	public void onTick(StartScreen screen) {

	}

	@Override
	public void onStart(LevelData currentLevel, String levelId, long now) {
		player = currentLevel;
		ready = currentLevel.getMaxCombo() < 1;
	}

	protected void showMapTreasure(final BaseDialog gameViewGroup, final Callback data) {
		final Image button = AssetCache.createImage(Color.BLACK);
		// A full-dialog black layer starts transparent and then fades to 70% over 0.2 s.
		button.getColor().a = 0;
		button.setSize(gameViewGroup.getWidth(), gameViewGroup.getHeight());
		gameViewGroup.addActor(button);

		button.addAction(Actions.alpha(0.7f, 0.2f));
		Group group = new Group();
		gameViewGroup.addActor(group);
		Layout.disableTouch(group);
		// The image index is one-based, e.g. mapId 0 loads cbt-1.png.
		Actor image1 = AssetCache.newTextureImage(TextUtils2.format("images/ui/activetreasure/cbt-%d.png", mapId + 1));
		group.addActor(image1);
		group.setSize(image1.getWidth(), image1.getHeight());
		// Origin 1 is Align.center, so the scale animation grows from the middle.
		group.setOrigin(1);
		Layout.centerOn(group, gameViewGroup);
		// Timeline: grow from 0 to 1.4 over 0.2 s, hold 0.7 s, start fading the dim layer, fade
		// the group over 0.3 s, then remove the dim layer and call back, about 1.2 s in all.
		group.setScale(0);
		group.addAction(Actions.sequence(Actions.scaleTo(1.4f, 1.4f, 0.2f), Actions.delay(0.7F), new CallAction() {
			@Override
			public void invoke() {
				button.addAction(Actions.fadeOut(0.2f));
			}
		}, Actions.fadeOut(0.3f), new CallAction() {
			@Override
			public void invoke() {
				button.remove();
				data.call();
			}
		}));
		UiHelper.createSpinningEffectOn(image1, 320, 320, 0.2F, 0.4F, 0.1F);

	}
}
