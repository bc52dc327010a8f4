/*
 * Grants a pass reward tied to the finished main level and shows it in a bubble. onStart saves the
 * stage. onRender looks through BelteMexScreen.passRewards for an undone entry whose guide level
 * matches the stage. It converts that entry to a reward entry, grants it, marks it done and queues
 * showReward at a newly reserved layout row. The pendingReward field links onRender to showReward,
 * which draws the reward type's icon and label.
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
import app.beltemex.BelteMexScreen;
import app.move.CallAction;
import app.prefs.RewardEntry;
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

public class PuzzleRewardEffect implements GameEffect {

    float startX;
    float startY;
    /**
     * Set in onRender and read by showReward later, so it must still hold the reward the queued
     * bubble is for.
     */
    RewardEntry pendingReward;
    /**
     * Saved in onStart; when it is null or not a main level, onRender grants nothing.
     */
    LevelData player;

    @Override
    public void onStart(LevelData stage, String origin, long currentTime) {
        player = stage;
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
        if (player == null || !player.isMainLevel()) {
            return;
        }
        int length = BelteMexScreen.passRewards.length;
        // Only the first unclaimed reward for this level is granted
        for (int i = 0; i < length; i++) {
            if (!BelteMexScreen.passRewards[i].isDone() && BelteMexScreen.passRewards[i].getGuideLevel() == player.getLevelId()) {
                pendingReward = BelteMexScreen.toReward(BelteMexScreen.passRewards[i]);
                // When the entry cannot be converted, the loop stops without granting the reward
                // or marking it done, so the entry stays pending for a later render.
                if (pendingReward == null) {
                    return;
                }
                // Granting comes before markDone, so the entry is closed only after its reward has
                // been given.
                pendingReward.getType().grant(pendingReward.getCount());
                BelteMexScreen.passRewards[i].markDone();

                // The row spot is saved before midY moves 130 down for the next reward.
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
                // Returning after one match limits stepCount and midY to a single row per render.
                return;
            }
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
        // The icon is built at 80 by 80 from the granted reward's type.
        Image image = pendingReward.getType().buildSizedIcon(80, 80);
        root.addActor(image);

        Actor text = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
        root.addActor(text);

        root.setSize(text.getWidth(), text.getHeight());
        root.setPosition(startX, startY + StageController.maxScroll, 1);
        root.setTransform(true);
        root.setOrigin(1);

        Layout.centerOnActor(image, text);
        // The label text comes from the reward entry as it is, with no x prefix.
        AutoFitLabel label = LabelFactory.createWhiteLabel("" + pendingReward.getLabel());
        label.setAutoFit(false);
        root.addActor(label);
        label.setAlpha(0.6f);
        label.setPosition(root.getWidth() - 15, 15, 1);
        label.addAction(Actions.fadeIn(0.2f));

        root.setScale(0.3f);
        // The callback fires after the 0.3 second scale-in to full size.
        root.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f), new CallAction() {
            @Override
            public void invoke() {
                actionCallback.call();
            }
        }));
    }
}
