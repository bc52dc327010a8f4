/*
 * Marks the clicked reward's threshold as claimed in the screen's tracker, which claimReward later
 * checks for every reward.
 */
package app.ui.turntable;

import callback2.Callback;

class ClaimRewardCallback implements Callback {
    final RewardClickListener listener;

    ClaimRewardCallback(RewardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void call() {
        listener.screen.rewardTracker.setFlag(listener.need, true);
    }
}
