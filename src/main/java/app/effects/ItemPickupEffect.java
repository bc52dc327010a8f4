/*
 * Shows a ConsecutiveRewardPanel that slides into a stacked column of widgets kept by
 * StageController, and tracks an unlock streak in EnergyBoostConfig. onStart creates the panel
 * only for an unstarred level whose card is usable and active; while effectNode is null, every
 * other hook does nothing. onEntityUpdate and dropAndFlash insert the panel beneath the
 * controller's top widget. They share the controller's stageHeight and scrollDelta, so each panel
 * lands lower and appears later than the one before it. onRender reserves the slot at once but
 * defers the drop to a finish task that calls back when the animation ends.
 */
package app.effects;

import app.activity2.ConsecutiveRewardPanel;
import app.activity2.EnergyBoostConfig;
import app.activity6.StageController;
import app.board.GameFlow;
import app.config.LevelData;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.move.CallAction;
import app.ui2.BaseDialog;
import activity.data.ViewListener;
import com.badlogic.gdx.utils.Array;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ItemPickupEffect implements GameEffect {
	/**
	 * Null means the effect is inactive for the current level.
	 */
	ConsecutiveRewardPanel effectNode;
	/**
	 * Level read in onStart; onRender compares the current level against it to decide whether to
	 * flash a new icon.
	 */
	int lastLevel;

	public ItemPickupEffect() {
	}

	@Override
	public void onEventFired(final ViewListener gameView, final StageController controller, final LevelData currentLevel, String levelId, long now) {
		if (effectNode != null) {
			// A repeat of the last unlocked level id resets the streak; any other id becomes the
			// new last unlock.
			if (EnergyBoostConfig.getLastUnlock().equals(levelId)) {
				EnergyBoostConfig.reset();
			} else {
				EnergyBoostConfig.setLastUnlock(levelId);
			}
		}
	}

	@Override
	public void onEntityUpdate(StartScreen screen, StageController controller, LevelData currentLevel, String levelId, long now) {
		if (effectNode != null) {
			if (!controller.widgets.isEmpty()) {
				// Inserting before the top widget draws this panel underneath the one stacked
				// before it.
				screen.addActorBefore(controller.widgets.peek(), effectNode);
			} else {
				screen.addActor(effectNode);
			}
			controller.widgets.add(effectNode);
			// Align 2 is libGDX Align.top, so the panel's top-centre sits at the reserved slot.
			effectNode.setPosition(controller.rightX, controller.stageHeight, 2);
			// Starts one panel height above the slot, so the later moveBy slides it down into
			// place.
			effectNode.moveBy(0, effectNode.getHeight());
			effectNode.setVisible(false);
			effectNode.addAction(Actions.sequence(Actions.delay(controller.scrollDelta), Actions.visible(true), Actions.moveBy(0, -effectNode.getHeight(), 0.2F)));
			// Panels overlap by 30 units, e.g. a 100-high panel lowers stageHeight by 70.
			controller.stageHeight -= (effectNode.getHeight() - 30);
			// Each later widget appears 0.2 s after this one.
			controller.scrollDelta += 0.2F;
		}
	}

	@Override
	public void onTick(StartScreen screen) {
		// Slides the panel to the top of the screen over 0.2 s, then detaches it.
		if (effectNode != null)
			effectNode.addAction(Actions.sequence(Actions.moveTo(effectNode.getX(), screen.getHeight(), 0.2F), Actions.removeActor()));
	}

	@Override
	public void onRender(final ViewListener view, final BaseDialog gameViewGroup, Array<Listener<Callback>> finishTasks, final StageController controller) {

		if (EnergyBoostConfig.isCardUsable(GameFlow.getLevel()) && EnergyBoostConfig.isActive2() && EnergyBoostConfig.canSpeedUp2()) {
			if (effectNode == null)
				return;
			final int currentLevel = EnergyBoostConfig.getCurrentLevel();
			final boolean added = currentLevel > lastLevel;
			// The slot values are captured now because the task runs later, after other effects
			// have already moved the controller's stageHeight and scrollDelta.
			final float startX = controller.rightX;
			final float startY = controller.stageHeight;
			final float deltaY = controller.scrollDelta;
			controller.stageHeight -= (effectNode.getHeight() - 30);
			controller.scrollDelta += 0.2f;
			finishTasks.add(new Listener<Callback>() {
				@Override
				public void accept(Callback data) {
					dropAndFlash(gameViewGroup, added, startX, startY, controller, deltaY, currentLevel, data);

				}
			});
		}
	}

	/**
	 * When added is true, the icon is switched 0.4 s after insertion with the flash flag set. The
	 * callback fires after deltaY plus a 0.2 s slide plus 0.8 s, or plus 0.4 s when nothing was
	 * added. For example, deltaY 0.2 with added gives a callback at 1.2 s.
	 */
	protected void dropAndFlash(final BaseDialog gameViewGroup, final boolean added, final float startX, final float startY, final StageController controller, final float deltaY, final int levelId, final Callback data) {
		if (!controller.widgets.isEmpty()) {
			gameViewGroup.addActorBefore(controller.widgets.peek(), effectNode);
		} else {
			gameViewGroup.addActor(effectNode);
		}
		controller.widgets.add(effectNode);
		if (added) {
			effectNode.addAction(Actions.delay(0.4F, new CallAction() {
				@Override
				public void invoke() {
					effectNode.showLevelIcon(levelId, true);
				}
			}));
		} else {
			effectNode.showLevelIcon(levelId, false);
		}
		effectNode.setVisible(false);
		effectNode.setPosition(startX, startY, 2);
		effectNode.moveBy(0, effectNode.getHeight());
		effectNode.addAction(Actions.sequence(Actions.delay(deltaY), Actions.visible(true), Actions.moveBy(0, -effectNode.getHeight(), 0.2F), Actions.delay(added ? 0.8f : 0.4f), new CallAction() {
			@Override
			public void invoke() {
				data.call();
			}
		}));
	}


	@Override
	public void onStart(LevelData currentLevel, String levelId, long now) {
		// The panel is created only when the level has no stars yet and the energy card is usable
		// and active.
		if (currentLevel.getMaxCombo() < 1 && EnergyBoostConfig.isCardUsable(currentLevel) && EnergyBoostConfig.isActive2()) {
			effectNode = new ConsecutiveRewardPanel();
			// On a repeat of the last unlocked level, the panel shows level 0 and lastLevel is
			// left unchanged.
			if (EnergyBoostConfig.getLastUnlock().equals(levelId)) {
				effectNode.showLevelIcon(0, false);
				return;
			}
			lastLevel = EnergyBoostConfig.getCurrentLevel();
			effectNode.showLevelIcon(lastLevel, false);
		}
	}

	@Override
	public void onEventEnd(GameStartScreen gameView, StageController controller, LevelData currentLevel, String levelId, long now) {

	}

	@Override
	public void onStageUpdate(ViewListener gameView, LevelData currentLevel, boolean lastStage, Array<Listener<Action>> finishTasks) {
		if (effectNode != null) {
			// The card is consumed only if it is still usable for this level.
			if (EnergyBoostConfig.isCardUsable(currentLevel)) {
				EnergyBoostConfig.consume();
			}
		}
	}


}
