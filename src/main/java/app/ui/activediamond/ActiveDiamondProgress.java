/*
 * Draws a vertical diamond-collection column: a bar filled stage by stage, one reward icon per
 * stage along it with its diamond threshold label, and the current diamond total at the bottom.
 * Stage thresholds are the coins values of the model's reward list, and the last one counts as the
 * full target. Claimed stages hide their icon, and stages the player has reached go into preview
 * with a finish listener that claims through the model. The owning panel calls collectReward to
 * finish the first icon still in preview.
 */
package app.ui.activediamond;

import app.activitydata.ActivityData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.avatar.LevelItem;
import carousel.ProgressActor;
import com.badlogic.gdx.graphics.Color;
import app.core.AssetCache;
import app.core.LabelFactory;
import debug.Logger;
import ui.widget.AutoFitLabel;
import reward2.Reward;

public class ActiveDiamondProgress extends Group {
    ActivityData model;
    ProgressActor progressBar;
    LevelItem[] rewardSlots;
    int totalTarget;
    int stageCount;
    float stepHeight;

    public ActiveDiamondProgress(ActivityData model) {
        setTransform(false);
        this.model = model;
        Actor background = AssetCache.newTextureImage("images/ui/activediamond/gem-shoujijindu.png");
        addActor(background);
        setSize(background.getWidth(), background.getHeight());

        addActor(progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/activediamond/gem-shoujijindutiao.png"), ProgressActor.Orientation.Vertical));
        progressBar.setPosition(getWidth() / 2, 80, 4);

        // peek reads the last reward and needs a non-empty list; the panel only builds this column
        // when the list is not empty.
        totalTarget = model.getRewards().peek().coins;
        stageCount = model.getRewards().size;
        // The bar is split into equal stages whatever the gaps between thresholds; for example, a
        // height of 400 with 4 stages gives 100 per stage.
        stepHeight = progressBar.getHeight() / stageCount;

        rewardSlots = new LevelItem[stageCount];
        for(int i = 0; i < stageCount; i++) {
            Reward reward = model.getRewards().get(i);
            LevelItem rewardIcon = new LevelItem(reward, model.countOf(reward), 76, 67);
            addActor(rewardIcon);
            // The icon's left edge (align 8) sits at the bar's centre line, at the top of stage i,
            // which is (i + 1) stage heights above the bar's bottom.
            rewardIcon.setPosition(progressBar.getX(1), progressBar.getY() + (i + 1) * stepHeight, 8);

            AutoFitLabel target = LabelFactory.createOffsetLabel(reward.coins, Color.WHITE, 55, 28);
            target.setAlignment(16);
            target.setAutoFit(true);
            target.setOutline(2, Color.BLACK);
            addActor(target);
            target.setPosition(progressBar.getRight(), rewardIcon.getY(1), 16);

            bindSlotClick(reward.coins, rewardIcon, target);
            rewardSlots[i] = rewardIcon;
            // bindSlotClick has already put reached stages into preview, so this greys the labels
            // of every other stage.
            if(!rewardIcon.isPreviewing()) {
                target.setFontColor(Color.GRAY);
            }
        }
        updateProgressBar();

        Actor diamondIcon = AssetCache.newTextureImage("images/ui/activediamond/zuanshi-1.png");
        addActor(diamondIcon);
        diamondIcon.setPosition(getWidth() / 2, 8, 4);

        AutoFitLabel diamondValue = LabelFactory.createOffsetLabel("x" + model.getDiamond(), Color.WHITE, 70, 28);
        diamondValue.setAlignment(8);
        diamondValue.setAutoFit(true);
        diamondValue.setOutline(2, Color.BLACK);
        addActor(diamondValue);
        diamondValue.setPosition(getWidth() / 2, 8, 12);
    }

    /**
     * Gives each stage an equal share of the bar and interpolates inside the first stage whose
     * threshold is not below the count. With thresholds 10, 30, 60 and 20 diamonds, stage 0 is
     * passed (prev becomes 10), stage 1 gives (20-10)/(30-10) = 0.5, and the bar is set to (1 +
     * 0.5)/3 = 0.5.
     */
    private void updateProgressBar() {
        if (model.getDiamond() >= totalTarget) {
            progressBar.setProgress(1, true);
            return;
        }
        float avg = 1F / stageCount;
        float prev = 0;
        for (int i = 0; i < stageCount; i++) {
            Reward reward = model.getRewards().get(i);
            if (model.getDiamond() <= reward.coins) {
                // Fraction of the current stage, then offset by the completed stages.
                float percent = (model.getDiamond() - prev)/(reward.coins - prev);
                float offset = (i + percent) * avg;
                progressBar.setProgress(offset, true);
                break;
            } else {
                prev = reward.coins;
            }
        }
    }

    /**
     * index is the stage's coin threshold, also used as the claim key. A claimed stage hides its
     * icon, and a stage not yet reached binds nothing. Otherwise the finish listener claims the
     * stage, greys its label and passes collectReward as claim's follow-up callback.
     */
    private void bindSlotClick(final int index, final LevelItem slot, final AutoFitLabel target) {
        if (model.isClaimed(index)) {
            slot.setVisible(false);
            return;
        }
        if (model.getDiamond() < index) {
            return;
        }
        slot.finishListener = () -> slot.claim(() -> {
            model.claimStage(index);
            target.setFontColor(Color.GRAY);
        }, this::collectReward);
        slot.enterPreviewState();
    }

    /**
     * Scans the slots in list order and finishes the first one still in preview; if none is
     * previewing, it does nothing.
     */
    public void collectReward() {
        LevelItem next = null;
        for (LevelItem rewardIcon : rewardSlots) {
            if (rewardIcon.isPreviewing()) {
                next = rewardIcon;
                break;
            }
        }

        if (next == null) {
            return;
        }
        if (next.isPreviewing()) {
            next.notifyFinished();
        } else {
            Logger.logTrace("活动配置 收集钻石", "没有需要领取的宝箱");
        }
    }
}
