/*
 * Handles a click on a claimable reward. It hides the reward's quantity frame and asks the item to
 * claim, passing one callback that records the claim flag and one that may reset the cycle and
 * refresh the screen.
 */
package app.ui.turntable;

import app.avatar.LevelItem;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class RewardClickListener extends ClickListener {
    final LuckTurnTableScreen screen;
    final int index;
    final LevelItem item;
    final int need;

    RewardClickListener(LuckTurnTableScreen screen, int index, LevelItem item, int need) {
        this.screen = screen;
        this.index = index;
        this.item = item;
        this.need = need;
    }

    @Override
    public void clicked(InputEvent event, float x, float y) {

        screen.rewardFrames[index].remove();
        item.claim(new ClaimRewardCallback(this), new RefreshAfterClaimCallback(this));
    }
}
