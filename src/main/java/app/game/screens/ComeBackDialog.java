/*
 * Grants a fixed welcome-back gift of coins, a fireball and two timed unlimited items. The
 * constructor hides the outline font, copies REWARDS into rewardQueue and hands the queue to
 * SequenceBuilder with a "ComeBack" report event. The dialog then hides itself as soon as its show
 * transition completes.
 */
package app.game.screens;

import app.game.SequenceBuilder;
import game.item.CoinWallet;
import com.badlogic.gdx.utils.Array;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.text.UiText;
import app.ui2.BaseDialog;

public class ComeBackDialog extends BaseDialog {

    static final RewardEntry[] REWARDS = {
            new RewardEntry(CoinWallet.Coin, 20),
            new RewardEntry(CoinWallet.GPFireBall, 1),
            new RewardEntry(CoinWallet.time_UnlimitGSPC_Paused, 30),
            new RewardEntry(CoinWallet.time_UnlimitGSPC_LandMine, 30)};

    Array<RewardEntry> rewardQueue = new Array<>();

    public ComeBackDialog() {
        ensureOutlineFont().setVisible(false);
        // Writes the shared static UiText.empty, so every later reader of that field gets the
        // welcome-back text.
        UiText.empty = UiText.welcomeBack;
        loadRewardQueue();
        showComeBackGift();
    }

    private void loadRewardQueue() {
        rewardQueue.clear();
        rewardQueue.addAll(REWARDS, 0, REWARDS.length);
    }

    @Override
    public void onActivate() {
    }

    @Override
    protected void onShowComplete() {
        super.onShowComplete();
        hide();
    }

    public void showComeBackGift() {
        ReportEvent event = ReportEvent.create("ComeBack", "");
        event.setPos("Pop", "ComeBackGift");
        SequenceBuilder.buildSequence(0f, null, null, event, rewardQueue);
    }
}
