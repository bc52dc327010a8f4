package app.ui.turntable;

import n.a_2;

/**
 * Marks this milestone claimed, keyed by its required progress.
 */
class ClaimRewardCallback implements a_2 {
    final RewardClickListener listener;

    ClaimRewardCallback(RewardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void call() {
        listener.screen.rewardTracker.setFlag(listener.need, true);
    }
}
