package activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.screens.ShopScreen;
import app.manager.SceneManager;
import app.report.LayerTag;
import game.battle.MapScreenHost;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.GameHarness;

public class CoinBarTest {

    /**
     * Job 16: the coin bar follows the wallet (spending never goes below zero) and its buy button
     * opens the shop.
     */
    @Test
    public void coinBarFollowsTheWalletAndOpensTheShop() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        CoinPanel[] bar = new CoinPanel[1];
        GameHarness.run(() -> {
            bar[0] = CoinPanel.create(SceneManager.getCurrent(), new LayerTag("Map"));
            CoinWallet.Coin.setCount(0);
            CoinWallet.Coin.grant(150);
        });
        GameHarness.frames(1);
        GameHarness.run(() -> {
            assertEquals("150", bar[0].getCountLabel().getText().toString());
            CoinWallet.Coin.consume(200);
            assertEquals(0, CoinWallet.Coin.getCount());
            bar[0].getBuyButton().fireClick();
            assertTrue(SceneManager.getCurrent().snapshotStack().first() instanceof ShopScreen);
        });
        GameHarness.frames(1);
        GameHarness.run(() -> assertEquals("0", bar[0].getCountLabel().getText().toString()));
    }
}
