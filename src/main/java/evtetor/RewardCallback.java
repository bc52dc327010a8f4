/*
 * A callback that keeps a panel reference and does nothing when called.
 */
package evtetor;

import callback2.Callback;

class RewardCallback implements Callback {
    final EvteTorPanel panel;

    RewardCallback(EvteTorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void call() {
    }
}
