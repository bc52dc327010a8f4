/*
 * After a claim, if claimReward found every reward claimed and started a new cycle, rebuilds the
 * reward buttons and refreshes the label, bar and claimable state.
 */
package app.ui.turntable;

import callback2.Callback;

class RefreshAfterClaimCallback implements Callback {
    final RewardClickListener listener;

    RefreshAfterClaimCallback(RewardClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void call() {
        if(listener.screen.claimReward()){
            listener.screen.layoutRewards();
            listener.screen.refreshClaimable();
            listener.screen.refreshProgress();
        }
    }
}
