/*
 * Opens a start scene when this callback runs for a revive dialog, at the phase its creator passes
 * in. When that scene calls back, a coin reward first stamps the current time into a key. The
 * battle scene then revives with the reward, tag and count, and music paused by ReviveDialog
 * resumes.
 */
package app.gamestart;

import app.prefs.RewardEntry;
import app.core.SoundManager;
import app.data3.GameKeys;
import app.game.GameUtils;
import app.startup.StartScene;
import game.item.CoinWallet;
import app.ui2.BaseDialog;
import callback.ActionCallback;
import callback2.Callback;

/**
 * Opens a start scene whose callback reports the result and resumes music.
 */
class RetryAction extends ActionCallback {
    final ReviveDialog owner;
    final RewardEntry reward;
    final String tag;
    final int count;

    RetryAction(ReviveDialog owner, ActionCallback.Phase type, RewardEntry reward, String tag, int count) {
        super(type);
        this.owner = owner;
        this.reward = reward;
        this.tag = tag;
        this.count = count;
    }

    @Override
    public void run(BaseDialog caller) {
        StartScene nextScreen = new StartScene(new Callback() {
            @Override
            public void call() {
                // A null reward skips the time stamp but is still passed on to handleRevive.
                if (reward != null && reward.getType().getId() == CoinWallet.Coin.getId()) {
                    GameKeys.lfreviveLutKey.setValue(GameUtils.currentTime());
                }
                owner.gameScreen.handleRevive(reward, tag, count);
                SoundManager.resumeMusicAll();
            }
        });
        nextScreen.openNow();
    }
}
