package app.game.screens;

import static org.junit.Assert.assertEquals;

import app.dialog.DialogState;
import app.manager.SceneManager;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import com.badlogic.gdx.utils.Array;
import game.battle.MapScreenHost;
import game.item.CoinWallet;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import testsupport.GameHarness;

public class RewardDialogTest {

    /**
     * Job 19: a reward dialog grants its rewards once shown; closing it flies them to the bars
     * and then calls back once.
     */
    @Test
    public void rewardDialogGrantsAndCallsBackOnClose() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        AtomicInteger opened = new AtomicInteger();
        AtomicInteger closed = new AtomicInteger();
        RewardDialog3[] dialog = new RewardDialog3[1];
        GameHarness.run(() -> {
            CoinWallet.Coin.setCount(10);
            CoinWallet.GPHammer.setCount(0);
            dialog[0] = RewardDialog3.showWithCallbacks(ReportEvent.createWithPos("Test", "Reward", "Test", ""),
                    Array.with(new RewardEntry(CoinWallet.Coin, 50), new RewardEntry(CoinWallet.GPHammer, 2)),
                    0, opened::incrementAndGet, closed::incrementAndGet, true, membership.TransitionType.None, false);
        });
        GameHarness.await(() -> dialog[0].getState() == DialogState.Showed, 120);
        GameHarness.run(() -> {
            assertEquals(60, CoinWallet.Coin.getCount());
            assertEquals(2, CoinWallet.GPHammer.getCount());
            assertEquals(1, opened.get());
            dialog[0].hide();
        });
        GameHarness.await(() -> dialog[0].getState() == DialogState.Hided, 120);
        // The rewards then fly to their bars in a popup, which carries the close callback.
        assertEquals(0, closed.get());
        RewardPopup popup = GameHarness.call(() -> (RewardPopup) SceneManager.getCurrent().snapshotStack().first());
        GameHarness.await(() -> popup.getState() == DialogState.Showed, 120);
        GameHarness.run(popup::hide);
        GameHarness.await(() -> closed.get() == 1, 300);
        assertEquals(60, (int) GameHarness.call(CoinWallet.Coin::getCount));
    }
}
