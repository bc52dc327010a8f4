/*
 * Grants a random diamond amount for an active diamond activity after a stage and shows a bubble
 * with the pending count. onEventFired decides whether the stage qualifies, resets
 * ActivityConfig.pendingCount and reports the amount. onStageUpdate adds any pending count to the
 * activity counter and uploads the rank. onRender reserves a layout row, queues showReward and
 * calls ActivityConfig.onTick with the stage saved by onStageUpdate. The active flag and the
 * player field link these calls, so onStageUpdate has to run before onRender for onTick to receive
 * a stage.
 */
package app.effects;

import app.activitydata.ActivityData;

import app.activity6.StageController;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import app.game.RandomUtil;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.move.CallAction;
import app.ui2.BaseDialog;
import ui.widget.AutoFitLabel;
import activity.RankUploader;
import activity.ActivityConfig;

import activity.data.ViewListener;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import callback2.Callback;
import callback2.Listener;

public class DiamondRewardEffect implements GameEffect {

    float startX;
    float startY;
    ActivityData activity;
    LevelData player;
    /**
     * Set by onEventFired once the activity passes its checks; nothing in this class sets it back
     * to false.
     */
    boolean active;

    @Override
    public void onStart(LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onEntityUpdate(StartScreen screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
    }

    @Override
    public void onEventFired(ViewListener screen, StageController startInfo, LevelData stage, String origin, long currentTime) {
        if (!ActivityConfig.isEventEnded(stage)) {
            return;
        }
        // Only a max combo below 1 goes on to the reward.
        if (stage.getMaxCombo() >= 1) {
            return;
        }
        activity = ActivityConfig.getActivityData();
        if (activity == null || !activity.isActiveAt(currentTime)) {
            activity = null;
            return;
        }
        active = true;
        // The pending count starts at zero here; onStageUpdate and the bubble label read it later.
        ActivityConfig.pendingCount = 0;
        int amount = RandomUtil.randomInt(25, 40);
        String levelTypeKey = stage.getLevelTypeKey();
        // Replaying the same level type yields a reduced amount
        if (levelTypeKey.equals(activity.getRecord().getKey())) {
            // Example: 25 becomes 17, because the cast drops the fraction.
            amount = (int) (0.7f * amount);
        } else {
            // Storing the new key means the next stage of this same type gets the reduced amount.
            activity.getRecord().setKey(levelTypeKey);
        }
        screen.onStageChanged(amount);
    }

    @Override
    public void onStageUpdate(ViewListener screen, LevelData stage, boolean victory, Array<Listener<Action>> targetList) {
        player = stage;
        // Nothing is added or uploaded while the pending count is zero.
        if (activity != null && active && ActivityConfig.pendingCount > 0) {
            activity.getCounter().add(ActivityConfig.pendingCount);
            RankUploader.uploadRank(1, stage.getLevelId(), activity);
        }
    }

    @Override
    public void onRender(final ViewListener screen, final BaseDialog targetGroup, Array<Listener<Callback>> actionList, final StageController startInfo) {
        if (active) {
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

            // player is null here unless onStageUpdate ran earlier for this instance.
            ActivityConfig.onTick(player);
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
        Actor image = AssetCache.newTextureImage("images/ui/activediamond/zuanshi-1.png");
        root.addActor(image);

        Actor text = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
        root.addActor(text);

        root.setSize(text.getWidth(), text.getHeight());
        root.setPosition(startX, startY + StageController.maxScroll, 1);
        root.setTransform(true);
        root.setOrigin(1);

        // The diamond icon is drawn at 1.2 times its size inside the bubble.
        image.setScale(1.2f);
        Layout.centerOnActor(image, text);
        // The label reads the pending count when the bubble is built, not when the row was
        // reserved.
        AutoFitLabel label = LabelFactory.createWhiteLabel("x" + ActivityConfig.pendingCount);
        label.setAutoFit(false);
        root.addActor(label);
        label.setAlpha(0.6f);
        label.setPosition(root.getWidth() - 15, 15, 1);
        label.addAction(Actions.fadeIn(0.2f));

        root.setScale(0.3f);
        // The callback runs only once the 0.3 second scale-in from 0.3 to full size has ended.
        root.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f), new CallAction() {
            @Override
            public void invoke() {
                actionCallback.call();
            }
        }));
    }
}
