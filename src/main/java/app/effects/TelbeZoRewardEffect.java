/*
 * Shows a bubble with the saved TelbeZo progress after a stage. onRender checks TelbeZoManager
 * directly. When the event is active and progress is above zero, it reserves a 130-unit row in the
 * shared StageController layout and queues showReward; the other callbacks do nothing. No reward
 * is granted here; only the layout counters and the saved row spot change.
 */
package app.effects;

import app.activity6.StageController;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.telbezo.TelbeZoManager;
import app.move.CallAction;
import app.ui2.BaseDialog;
import ui.widget.AutoFitLabel;

import activity.data.ViewListener;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import callback2.Callback;
import callback2.Listener;

public class TelbeZoRewardEffect implements GameEffect {

    float startX;
    float startY;

    @Override
    public void onStart(LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onEntityUpdate(StartScreen screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onEventFired(ViewListener screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onStageUpdate(ViewListener screen, LevelData stage, boolean victory, Array<Listener<Action>> targetList) {
    }

    @Override
    public void onRender(final ViewListener screen, final BaseDialog targetGroup, Array<Listener<Callback>> actionList, final StageController startInfo) {
        if (TelbeZoManager.isActive() && TelbeZoManager.getSavedCurrentProgress() > 0) {
            // startX and startY hold this row's spot for showReward before midY moves down.
            startX = startInfo.leftX;
            startY = startInfo.midY;

            startInfo.stepCount++;
            startInfo.midY -= 130;

            // The queued listener builds the bubble later, when it is accepted.
            actionList.add(new Listener<Callback>() {
                @Override
                public void accept(Callback actionCallback) {
                    showReward(targetGroup, actionCallback);
                }
            });
        }
    }

    @Override
    public void onEventEnd(GameStartScreen screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onTick(StartScreen screen) {

    }

    protected void showReward(final BaseDialog targetGroup, final Callback actionCallback) {
        Group root = new Group();
        targetGroup.addActor(root);
        Image image = AssetCache.newTextureImage("images/ui/telbezo/red-hongqiu-icon.png");
        root.addActor(image);

        Actor text = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
        root.addActor(text);

        root.setSize(text.getWidth(), text.getHeight());
        // Alignment 1 centers the group on the row spot, offset by maxScroll, and the centered
        // origin keeps scaling about the middle.
        root.setPosition(startX, startY + StageController.maxScroll, 1);
        root.setTransform(true);
        root.setOrigin(1);

        Layout.centerOnActor(image, text);
        // Progress is read again when the bubble is built, so the label shows its value at that
        // moment.
        AutoFitLabel label = LabelFactory.createWhiteLabel("x" + TelbeZoManager.getSavedCurrentProgress());
        label.setAutoFit(false);
        root.addActor(label);
        label.setAlpha(0.6f);
        // Placed 15 units in from the lower right corner, the count fades from 0.6 to full opacity
        // over 0.2 seconds.
        label.setPosition(root.getWidth() - 15, 15, 1);
        label.addAction(Actions.fadeIn(0.2f));

        root.setScale(0.3f);
        // The callback runs once the 0.3 second scale from 0.3 to full size has ended.
        root.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f), new CallAction() {
            @Override
            public void invoke() {
                actionCallback.call();
            }
        }));
    }
}
