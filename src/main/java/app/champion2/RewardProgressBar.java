/*
 * Vertical reward progress bar for the current champion challenge. It stacks one RewardItemView
 * per reward along the bar, fills the bar in proportion to the session score, shows the score in a
 * label, and arms a click on the next reward that is earned but unclaimed. The bar is split into
 * six equal segments, and reward i is marked at segment i+1. Everything is built only when
 * ChampionManager returns a session, and refresh and updateBar assume build has run.
 */
package app.champion2;

import app.champion.ChallengeSession;
import app.champion.ChampionManager;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.EventTracker;
import app.game.Layout;
import ui.widget.AutoFitLabel;
import callback2.Callback;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class RewardProgressBar extends Group {

    Image progressBar; // 进度条
    RewardItemView[] items; // 各个奖励项 View
    AutoFitLabel countLabel;
    int[] thresholds;
    float segmentWidth;
    ChallengeSession championData;

    public RewardProgressBar(Array<Reward> rewards) {
        championData = ChampionManager.getChallenge(true);
        if (championData != null)
            build(rewards);
    }

    /** 构建进度条及各奖励项布局 */
    private void build(Array<Reward> rewards) {
        Image bg = AssetCache.newTextureImage("images/ui/champion/gj-jiangli-jindudi.png");
        setSize(bg.getWidth(), bg.getHeight());
        addActor(bg);
        progressBar = AssetCache.newTextureImage("images/ui/champion/gj-jiangli-jindutiao.png");
        progressBar.setAlign(4);
        addActor(progressBar);
        Layout.centerOn(bg, progressBar);

        Image diamond = AssetCache.newTextureImage("images/ui/champion/zu-touguan.png");
        addActor(diamond);
        diamond.setScale(0.4f);
        diamond.setPosition(getWidth() / 2 - 10, 20, 1);

        countLabel = LabelFactory.createShadowLabel(championData.getScore());
        addActor(countLabel);
        countLabel.setAutoFit(true);
        countLabel.setSize(40, 30);
        countLabel.setPosition(getWidth(), -10, 4);
        // One sixth of the bar's height, so rewards and fill steps are spaced vertically.
        segmentWidth = progressBar.getHeight() / 6;
        items = new RewardItemView[rewards.size];
        thresholds = new int[rewards.size];
        for (int i = 0; i < items.length; i++) {
            final int sn = i + 1;
            // The item's 1-based position is passed as the icon's amount, and the current score
            // sets the badge's initial texture.
            items[i] = new RewardItemView(rewards.get(i), sn, championData.getScore());
            addActor(items[i]);
            thresholds[i] = rewards.get(i).coins;
            items[i].setPosition(0, sn * segmentWidth + 20, 1);
            // Slots already marked as claimed hide their icon.
            if (championData.isSlotMarked(i)) {
                items[i].itemIcon.setVisible(false);
            }
        }
        refresh();
    }

    /**
     * Arms at most one reward per call: the first slot whose threshold the score reaches and that
     * is not yet marked gets the click handler. Clicking it marks the slot, tracks the event and
     * calls checkRewards again, so the next earned slot is armed.
     */
    public void checkRewards() {
        if (championData != null) {
            int points = championData.getScore();

            for (int i = 0; i < items.length; i++) {
                if (points >= items[i].getRequiredCount()) {
                    if (!championData.isSlotMarked(i)) {
                        final int index = i;
                        items[i].bindClick(new Callback() {

                            @Override
                            public void call() {
                                championData.markSlot(index);
                                EventTracker.trackChampionReward(championData.getChallengeId(), items[index].requiredCount);
                                checkRewards();
                            }

                        });
                        break;
                    }
                }
            }
        }
    }


    private void updateBar() {
        int score = championData.getScore();
        this.countLabel.setText(score);
        // next is the index of the first threshold above the score, or thresholds.length when all
        // are reached.
        int next = thresholds.length;
        for (int i = 0; i < thresholds.length; i++) {
            if (score < thresholds[i]) {
                next = i;
                break;
            }
        }

        // Worked example with thresholds 10, 20, 30 and a segment of 50. Score 5 gives next 0 and
        // height 25. Score 15 gives next 1 and height 50 + 50/10*5 = 75. Score 30 gives next 3,
        // which fails the second test, so the bar fills all six segments (300).
        if (next < thresholds[thresholds.length - 1] && next <= thresholds.length - 1) {
            float ratio;
            if (next == 0) {
                ratio = (segmentWidth / thresholds[next]) * score;
            } else {
                ratio = segmentWidth * next + (segmentWidth / (thresholds[next] - thresholds[next - 1])) * (score - thresholds[next - 1]);
            }
            progressBar.setHeight(ratio);
        } else {
            progressBar.setHeight(segmentWidth * 6);
        }

    }

    public void refresh() {
        updateBar();

        // Each badge is refreshed against the same score the bar used.
        int right = championData.getScore();
        for (int i = 0; i < items.length; i++) {
            items[i].refreshIcon(right);
        }
    }


}
