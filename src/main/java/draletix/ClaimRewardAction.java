/*
 * Last step of a reward claim on the level map, attached to the reward display sequence: it
 * records the reward with the screen's progress manager, shows the real chest again and drops the
 * temporary box chest.
 */
package draletix;

import callback.ActionCallback;

import app.ui2.BaseDialog;

import app.reward.RewardLevel;

import game.widget.TreasureChest;

class ClaimRewardAction extends ActionCallback
{
    final LevelMapScreen screen;
    final RewardLevel reward;
    final TreasureChest chest;
    final TreasureChest box;

    ClaimRewardAction(final LevelMapScreen screen, final ActionCallback.Phase timing, final RewardLevel reward, final TreasureChest chest, final TreasureChest box) {
        super(timing);
        this.screen = screen;
        this.reward = reward;
        this.chest = chest;
        this.box = box;
    }

    @Override
    public void run(final BaseDialog baseDialog) {
        // Reporting runs before the swap; the chest, hidden by applyLevelResult, reappears only as
        // the opened box is removed.
        this.screen.progress.reportReward(this.reward);
        this.chest.setVisible(true);
        this.box.remove();
    }
}
