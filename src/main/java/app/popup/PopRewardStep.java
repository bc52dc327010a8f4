/*
 * Popup step wrapping RewardDialog2 with one reward list and a claim callback. `shouldShow` always
 * returns false. `onShow` builds the dialog with the same list and callback each time. `onFinish`
 * adds it to the layer and shows it.
 */
package app.popup;

import popup.AdapterListener;
import popup.AdUtils;
import app.core.UnlockGate;
import app.game.screens.RewardDialog2;
import app.prefs.RewardList;
import app.prefs.RewardType;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import callback2.Callback;

public class PopRewardStep implements AdapterListener {
    RewardDialog2 dialog;
    RewardList rewardTable = new RewardList();
    /**
     * For each of the three UnlockGate reward flags that is set, the flag is cleared and the
     * matching reward type is marked done. Clearing first means a repeated call does nothing for
     * rewards already handled.
     */
    Callback claimCallback = new Callback() {
        @Override
        public void call() {
            if (UnlockGate.rewardLandMine) {
                UnlockGate.rewardLandMine = false;
                RewardType.GSPC_Reward_LandMine.markDone();
            }
            if (UnlockGate.rewardPause) {
                UnlockGate.rewardPause = false;
                RewardType.GSPC_Reward_Pause.markDone();
            }
            if (UnlockGate.rewardRainbow) {
                UnlockGate.rewardRainbow = false;
                RewardType.GSPC_Reward_Rainbow.markDone();
            }
        }
    };

    @Override
    public boolean shouldShow() {
        return false;
    }

    @Override
    public boolean onCheck(DialogLayer queue) {
        return AdUtils.hasDialog(RewardDialog2.class, queue);
    }

    @Override
    public BaseDialog onShow(DialogLayer queue) {
        // The same `RewardList` instance is passed to every dialog this step creates.
        this.dialog = new RewardDialog2(this.rewardTable, this.claimCallback);
        return this.dialog;
    }

    @Override
    public void onFinish(DialogLayer queue) {
        queue.addActor(this.dialog);
        this.dialog.show();
    }
}
