/*
 * Handles a click on a chapter's pending reward chest. It claims panel.pendingNode, then tracks
 * the reward and marks it claimed for the 1-based chapter. Finally it clears the node and has the
 * panel show the next unclaimed reward.
 */
package ui.dailyreward;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.game.EventTracker;

import app.reward2.ChapterRewardCache;

class LevelStartListener extends ClickListener {
    /**
     * The reward's required star count, which ChapterRewardCache uses as the reward's key.
     */
    final int rewardIndex;

    LevelStartListener(MapSelectPanel panel, int rewardIndex) {
        this.panel = panel;
        this.rewardIndex = rewardIndex;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {
        panel.pendingNode.claim(() -> {
            EventTracker.trackChapterReward(panel.playerData.getIndex() + 1, rewardIndex);
            ChapterRewardCache.markRewardClaimed(panel.playerData.getIndex() + 1, rewardIndex);
        }, () -> {
            panel.pendingNode = null;
            panel.showPendingReward();
        });
    }

    final MapSelectPanel panel;
}
