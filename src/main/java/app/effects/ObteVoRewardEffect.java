/*
 * Awards golden tickets after a stage and shows them in a bubble. onEventFired resets the shared
 * ticket total, computes the count from the stage type, the difficulty and any double event,
 * stores it in ObteVoManager.ticketTotal and reports it. When the count is positive, onRender
 * reserves a layout row, queues showReward and adds the tickets. The count field carries the value
 * from onEventFired to onRender and to the label, so onEventFired must run first.
 */
package app.effects;

import app.obtevo.ObteVoManager;

import app.activity6.StageController;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.move.CallAction;
import app.ui2.BaseDialog;
import ui.widget.AutoFitLabel;
import promo.activedouble.ActiveDoubleManager;
import app.vip.VipManager;

import activity.data.ViewListener;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import callback2.Callback;
import callback2.Listener;

public class ObteVoRewardEffect implements GameEffect {

    float startX;
    float startY;
    int count;

    @Override
    public void onStart(LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onEntityUpdate(StartScreen screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onEventFired(ViewListener screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
        // Both totals are cleared before any check, so a stage that earns nothing leaves zero
        // behind.
        ObteVoManager.ticketTotal = 0;
        count = 0;
        ObteVoManager.loaded = true;
        // Any combo at or above 1 grants no tickets; count stays at zero.
        if (stage.getMaxCombo() >= 1) {
            return;
        }
        if (!ObteVoManager.isRewardAvailable(stage)) {
            return;
        }
        // Base count: 2 for boss mode or a difficult stage, 1 otherwise.
        if (stage.getLevelType() == LevelData.GoalType.BossMode) {
            count = 2;
        } else {
            if (stage.isDifficult()) {
                count = 2;
            } else {
                count = 1;
            }
        }
        if (stage.isDifficult()) {
            // Example: a difficult normal stage goes from 2 to 8, and with a double event and VIP
            // it becomes 24. A plain boss stage in a double event without VIP gives 4.
            count = count * 4;
        }
        if (ActiveDoubleManager.isActive()) {
            count = count * (VipManager.isVipActive() ? 3 : 2);
        }
        ObteVoManager.ticketTotal = count;
        screen.onHintShown(count);
    }

    @Override
    public void onStageUpdate(ViewListener screen, LevelData stage, boolean victory, Array<Listener<Action>> targetList) {
    }

    @Override
    public void onRender(final ViewListener screen, final BaseDialog targetGroup, Array<Listener<Callback>> actionList, final StageController startInfo) {
        // Tickets are added here, at render time, not when the count is computed.
        if (count > 0) {
            startX = startInfo.leftX;
            startY = startInfo.midY;

            startInfo.stepCount++;
            startInfo.midY -= 130;

            actionList.add(new Listener<Callback>() {
                @Override
                public void accept(Callback actionCallback) {
                    showReward(targetGroup, actionCallback);
                }
            });

            // The current tickets and the running total both grow by the same count.
            ObteVoManager.addTicket(count);
            ObteVoManager.addTotalTicket(count);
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
        Actor image = AssetCache.newTextureImage("images/ui/activengoldticket/huangjinquan1.png");
        root.addActor(image);
        // The ticket image is shrunk to 0.6 scale inside the bubble.
        image.setScale(0.6f);

        Actor text = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
        root.addActor(text);

        root.setSize(text.getWidth(), text.getHeight());
        // Alignment 1 centers the group on this effect's row, offset by maxScroll, and scaling
        // runs about its center.
        root.setPosition(startX, startY + StageController.maxScroll, 1);
        root.setTransform(true);
        root.setOrigin(1);

        Layout.centerOnActor(image, text);
        AutoFitLabel label = LabelFactory.createWhiteLabel("x" + count);
        label.setAutoFit(false);
        root.addActor(label);
        label.setAlpha(0.6f);
        label.setPosition(root.getWidth() - 15, 15, 1);
        label.addAction(Actions.fadeIn(0.2f));

        root.setScale(0.3f);
        // The callback fires once the scale-in from 0.3 to full size ends after 0.3 seconds.
        root.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f), new CallAction() {
            @Override
            public void invoke() {
                actionCallback.call();
            }
        }));
    }
}
