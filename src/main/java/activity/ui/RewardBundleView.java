/*
 * Shows a reward list inside a fixed area. A list with more than one entry becomes a LevelItem
 * wrapping a Reward built from it; a single entry becomes a static RewardItemPopup. Each
 * showRewards call clears the previous view and its references first.
 */
package activity.ui;

import app.avatar.LevelItem;
import app.game.Layout;
import app.prefs.RewardEntry;
import app.prefs.RewardList;
import com.badlogic.gdx.scenes.scene2d.Group;
import reward2.Reward;

public class RewardBundleView extends Group {
    RewardEntry firstReward;
    LevelItem rewardList;
    RewardItemPopup singleReward;
    RewardList rewards;

    public RewardBundleView(float width, float height) {
        setTransform(false);
        setSize(width, height);
    }

    private void reset() {
        firstReward = null;
        rewards = null;
        rewardList = null;
        singleReward = null;
        clearChildren();
    }

    public void showRewards(RewardList newRewards) {
        reset();
        this.rewards = newRewards;
        // A one-entry list takes the single path; get(0) means the list needs at least one entry.
        if (newRewards.size() > 1) {
            Reward reward = new Reward();
            reward.cards = newRewards;
            addActor(rewardList = new LevelItem(reward, newRewards.limit, getWidth(), getHeight()));
            Layout.centerOn(rewardList, this);
        } else {
            RewardEntry singleReward = newRewards.get(0);
            // Scale -1 makes the popup static, with no delays or effects.
            addActor(this.singleReward = new RewardItemPopup(singleReward, -1, getWidth(), getHeight()));
            Layout.centerOn(this.singleReward, this);
        }


    }

}
