/*
 * Shows a bubble with the LorviDor pending experience count after a stage. onEventFired reads the
 * current config into a field. If that config has pending experience, onRender reserves a 130-unit
 * row in the shared StageController layout and queues showReward, which builds the bubble at that
 * row and signals its callback when the scale-in ends. No reward state is changed; only the layout
 * counters and the fields are written.
 */
package app.effects;

import app.lorvidor.LorviDorManager;

import app.activity6.StageController;
import app.lorvidor.LorviDorConfig;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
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

public class LorviDorRewardEffect implements GameEffect {

    float startX;
    float startY;
    /**
     * Null before onEventFired runs or when the manager has no config; onRender then adds nothing.
     */
    LorviDorConfig lorviDor;

    @Override
    public void onStart(LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onEntityUpdate(StartScreen screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onEventFired(ViewListener screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
        lorviDor = LorviDorManager.getConfig();
    }

    @Override
    public void onStageUpdate(ViewListener screen, LevelData stage, boolean victory, Array<Listener<Action>> targetList) {
    }

    @Override
    public void onRender(final ViewListener screen, final BaseDialog targetGroup, Array<Listener<Callback>> actionList, final StageController startInfo) {
        if (lorviDor != null && lorviDor.getPendingExpCount() > 0) {
            // This row's spot is saved for showReward before midY moves down for the next reward.
            startX = startInfo.leftX;
            startY = startInfo.midY;

            startInfo.stepCount++;
            startInfo.midY -= 130;

            // showReward needs lorviDor to still be set when the listener is accepted, because its
            // label reads the count at that time.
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
        Image image = AssetCache.newTextureImage("images/ui/lorviDor/pass-renyiqiu.png");
        root.addActor(image);

        Actor text = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
        root.addActor(text);

        root.setSize(text.getWidth(), text.getHeight());
        // Alignment 1 centers the group on the saved spot, offset by the shared maxScroll, and the
        // centered origin makes it scale about its middle.
        root.setPosition(startX, startY + StageController.maxScroll, 1);
        root.setTransform(true);
        root.setOrigin(1);

        Layout.centerOnActor(image, text);
        AutoFitLabel label = LabelFactory.createWhiteLabel("x" + lorviDor.getPendingExpCount());
        label.setAutoFit(false);
        root.addActor(label);
        label.setAlpha(0.6f);
        // The count sits 15 units in from the bubble's lower right corner.
        label.setPosition(root.getWidth() - 15, 15, 1);
        label.addAction(Actions.fadeIn(0.2f));

        root.setScale(0.3f);
        // Scales from 0.3 to full size in 0.3 seconds before calling back.
        root.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f), new CallAction() {
            @Override
            public void invoke() {
                actionCallback.call();
            }
        }));
    }
}
