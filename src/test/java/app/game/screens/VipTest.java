package app.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.manager.SceneManager;
import app.vip.VipManager;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import game.battle.MapScreenHost;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.GameHarness;

public class VipTest {

    /**
     * Job 20: the VIP coin box cannot be claimed without the card; with it, the day's 200 coins
     * are claimed once and the box closes until the next day.
     */
    @Test
    public void vipCardGivesTheDailyCoinsOncePerDay() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        VipDailyRewardPanel[] panel = new VipDailyRewardPanel[1];
        GameHarness.run(() -> {
            panel[0] = new VipDailyRewardPanel();
            SceneManager.getCurrent().addActor(panel[0]);
            assertEquals(Touchable.disabled, panel[0].claimButton.getTouchable());
            CoinWallet.Vip.grant(15);
            assertTrue(VipManager.isVipActive());
            panel[0].refreshState();
            assertEquals(Touchable.enabled, panel[0].claimButton.getTouchable());
            CoinWallet.Coin.setCount(0);
            panel[0].claimButton.listener.accept(panel[0].claimButton);
        });
        GameHarness.await(() -> CoinWallet.Coin.getCount() > 0, 120);
        GameHarness.frames(2);
        GameHarness.run(() -> {
            assertEquals(200, CoinWallet.Coin.getCount());
            assertFalse(VipManager.isBuyHintDue());
            assertEquals(Touchable.disabled, panel[0].claimButton.getTouchable());
        });
    }
}
