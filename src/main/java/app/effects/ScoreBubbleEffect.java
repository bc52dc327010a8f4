/*
 * Drives two separate visuals for the CybeNex activity. onStart creates a CybeNexPanel when the
 * activity is open, and onEntityUpdate slides it into the shared stacked widget column using the
 * same slot and delay bookkeeping as the other panel effects. onRender, when
 * CybeNexManager.lastStep is positive, reserves a slot in the controller's left column and queues
 * a task. That task pops up a bubble labelled with the step count, clears lastStep and calls back
 * once the bubble has finished scaling up.
 */
package app.effects;

import app.activity6.StageController;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.move.CallAction;
import app.cybenex.CybeNexManager;
import app.cybenex.CybeNexPanel;
import app.ui2.BaseDialog;
import activity.data.ViewListener;
import com.badlogic.gdx.utils.Array;
import callback2.Callback;
import callback2.Listener;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ScoreBubbleEffect implements GameEffect {
	/**
	 * Null when the activity was closed at level start, in which case onEntityUpdate adds nothing.
	 */
	CybeNexPanel bubbleNode;
	float bubbleX;
	float bubbleY;

	@Override
	public void onEventFired(final ViewListener gameView, final StageController controller, final LevelData currentLevel, String levelId, long now) {
	}

	@Override
	public void onEntityUpdate(StartScreen screen, StageController controller, LevelData currentLevel, String levelId, long now) {
		if (bubbleNode != null) {
			if (!controller.widgets.isEmpty()) {
				screen.addActorBefore(controller.widgets.peek(), bubbleNode);
			} else {
				screen.addActor(bubbleNode);
			}
			controller.widgets.add(bubbleNode);
			bubbleNode.setPosition(controller.rightX, controller.stageHeight, 2);
			bubbleNode.moveBy(0, bubbleNode.getHeight());
			bubbleNode.setVisible(false);
			bubbleNode.addAction(Actions.sequence(Actions.delay(controller.scrollDelta), Actions.visible(true), Actions.moveBy(0, -bubbleNode.getHeight(), 0.2F)));
			// Same 30-unit overlap and 0.2 s stagger rule as the other stacked panels.
			controller.stageHeight -= (bubbleNode.getHeight() - 30);
			controller.scrollDelta += 0.2F;
		}
	}

	@Override
	public void onStageUpdate(ViewListener gameView, LevelData currentLevel, boolean lastStage, Array<Listener<Action>> finishTasks) {

	}

	@Override
	public void onTick(StartScreen screen) {

	}

	@Override
	public void onRender(final ViewListener view, final BaseDialog gameViewGroup, final Array<Listener<Callback>> finishTasks, final StageController controller) {
		if (CybeNexManager.lastStep > 0) {
			// The slot is stored in fields that playScoreBubble reads when the queued task runs.
			bubbleX = controller.leftX;
			bubbleY = controller.midY;

			controller.stepCount++;
			// Each bubble takes a 130-unit row in the left column, e.g. midY 500 leaves 370 for
			// the next one.
			controller.midY -= 130;
			finishTasks.add(new Listener<Callback>() {
				@Override
				public void accept(Callback data) {
					playScoreBubble(gameViewGroup, data);
				}
			});
		}
	}

	@Override
	public void onEventEnd(GameStartScreen gameView, StageController controller, LevelData currentLevel, String levelId, long now) {
	}

	@Override
	public void onStart(LevelData currentLevel, String levelId, long now) {
		if (CybeNexManager.isActivityOpen()) {
			bubbleNode = new CybeNexPanel();
		}
	}


	protected void playScoreBubble(final BaseDialog gameViewGroup, final Callback data) {
		Group group = new Group();
		gameViewGroup.addActor(group);
		Actor image1 = AssetCache.newTextureImage("images/ui/ty-xingxing1.png");
		group.addActor(image1);
		Actor image2 = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
		group.addActor(image2);
		group.setSize(image2.getWidth(), image2.getHeight());
		// Centre alignment (1), shifted up by StageController.maxScroll.
		group.setPosition(bubbleX, bubbleY + StageController.maxScroll, 1);
		// In libGDX, a Group applies its own scale to its children only when transform is enabled,
		// so the scale-up needs this.
		group.setTransform(true);
		group.setOrigin(1);
		image1.setScale(0.5f);
		Layout.centerOnActor(image1, image2);
		AutoFitLabel label = LabelFactory.createWhiteLabel("x" + CybeNexManager.lastStep);
		label.setAutoFit(false);
		group.addActor(label);
		label.setFontScale(0.6f);
		// The count label is centred 15 units in from the bubble's bottom-right corner.
		label.setPosition(group.getWidth() - 15, 15, 1);
		label.addAction(Actions.fadeIn(0.2f));
		group.setScale(0.3f);
		// Cleared so the next onRender does not queue another bubble; the label has already
		// captured the count.
		CybeNexManager.lastStep = 0;
		// Grows from 0.3 to full size over 0.3 s and then calls back; the bubble stays on screen.
		group.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f), new CallAction() {
			@Override
			public void invoke() {
				data.call();
			}
		}));
	}


}
