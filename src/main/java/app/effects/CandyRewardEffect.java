/*
 * Turns a candy event's state into a reward bubble shown after a stage. onStart keeps the event
 * state only while the event is running, unfinished and hinted. onEventFired derives the
 * multiplier from the state's get counter and reports it to the screen. onRender reserves a row in
 * the shared StageController layout, queues showReward and adds the multiplier to the cd counter.
 * The fields carry data from one callback to the next, so onStart, onEventFired and onRender must
 * run in that order for a stage.
 */
package app.effects;

import app.candy3.CandyConfigData;

import app.activity6.StageController;
import app.candy.CandyConfigManager;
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

public class CandyRewardEffect implements GameEffect {

    float startX;
    float startY;
    /**
     * Set only when onStart sees an empty-candy stage; otherwise the value from an earlier onStart
     * stays and is checked again.
     */
    CandyConfigData rewardState;
    int multiplier;

    @Override
    public void onStart(LevelData stage, String origin, long currentTime) {
        if (CandyConfigManager.isCandyEmpty(stage)) {
            rewardState = CandyConfigManager.getCurrent();
        }
        // The state is dropped if the event is not running at this time, is finished or its start
        // has not been hinted yet.
        if (rewardState == null || !rewardState.isActive(currentTime) || rewardState.allClaimed() || !rewardState.isStartHinted()) {
            rewardState = null;
        }
    }

    @Override
    public void onEntityUpdate(StartScreen screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onEventFired(ViewListener screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
        if (rewardState != null) {
            // Example: a get counter of 2 gives a multiplier of 3. Because onRender stops raising
            // the counter at 5, the cap of 6 is reached at a count of 5.
            multiplier = rewardState.getGetCounter().getValue() + 1;
            if (multiplier > 6) {
                multiplier = 6;
            }
            screen.onRankChanged(multiplier);
        }
    }

    @Override
    public void onStageUpdate(ViewListener screen, LevelData stage, boolean victory, Array<Listener<Action>> targetList) {
    }

    @Override
    public void onRender(final ViewListener screen, final BaseDialog targetGroup, Array<Listener<Callback>> actionList, final StageController startInfo) {
        // A multiplier of zero or less means onEventFired did not set one for this instance.
        if (rewardState == null || multiplier <= 0 || rewardState.allClaimed()) {
            return;
        }

        startX = startInfo.leftX;
        startY = startInfo.midY;

        // Each reward row pushes the next one 130 units down; startX and startY keep this row's
        // spot for showReward.
        startInfo.stepCount++;
        startInfo.midY -= 130;

        // The listener reads multiplier only when it is accepted, so the bubble shows the value
        // after the cap and doubling below.
        actionList.add(new Listener<Callback>() {
            @Override
            public void accept(Callback actionCallback) {
                showReward(targetGroup, actionCallback);
            }
        });

        if (multiplier > 6) {
            multiplier = 6;
        }
        if (ActiveDoubleManager.isActive()) {
            // Example: a base of 4 becomes 8 in a double event, or 12 when VIP is also active.
            multiplier = multiplier * (VipManager.isVipActive() ? 3 : 2);
        }
        rewardState.getCdCounter().increment(multiplier);
        // The get counter stops at 5, which keeps the next base multiplier at 6 or less.
        if (rewardState.getGetCounter().getValue() < 5) {
            rewardState.getGetCounter().increment(1);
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
        Image image = AssetCache.newTextureImage("images/ui/activecandy/tg-rukouicon.png");
        root.addActor(image);

        Actor text = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
        root.addActor(text);

        root.setSize(text.getWidth(), text.getHeight());
        // Alignment 1 centers the group on the row spot, shifted by the shared maxScroll;
        // centering the origin makes the scale-in grow from the middle.
        root.setPosition(startX, startY + StageController.maxScroll, 1);
        root.setTransform(true);
        root.setOrigin(1);

        Layout.centerOnActor(image, text);
        AutoFitLabel label = LabelFactory.createWhiteLabel("x" + multiplier);
        label.setAutoFit(false);
        root.addActor(label);
        label.setAlpha(0.6f);
        // The count sits near the bubble's lower right corner and fades from 0.6 to full opacity.
        label.setPosition(root.getWidth() - 15, 15, 1);
        label.addAction(Actions.fadeIn(0.2f));

        root.setScale(0.3f);
        // The callback fires only after the 0.3 second scale from 0.3 to full size, so the caller
        // learns when the animation has ended.
        root.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f), new CallAction() {
            @Override
            public void invoke() {
                actionCallback.call();
            }
        }));
    }
}
