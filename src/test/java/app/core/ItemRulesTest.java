package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameUtils;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.GameHarness;

public class ItemRulesTest {

    /**
     * A timed free pre-game item runs from now, a second grant extends it from its
     * end, and resetting it ends it; other items do not share its time.
     */
    @Test
    public void timedFreeItemRunsExtendsAndResets() throws Exception {
        GameHarness.run(() -> {
            assertFalse(ItemRules.isCoolingDown(CoinWallet.GSPC_LandMine));
            long start = GameUtils.currentTime();
            // grant(30) gives 30 minutes counted from now.
            CoinWallet.time_UnlimitGSPC_LandMine.grant(30);
            assertTrue(ItemRules.isCoolingDown(CoinWallet.GSPC_LandMine));
            // The landmine's timer does not cover other items such as pause.
            assertFalse(ItemRules.isCoolingDown(CoinWallet.GSPC_Paused));
            long end = ItemRules.getCooldownEnd(CoinWallet.GSPC_LandMine);
            // The upper bound leaves room for time that passes between reading start and the
            // grant.
            assertTrue(end - start >= 30 * 60000L && end - start < 31 * 60000L);
            CoinWallet.time_UnlimitGSPC_LandMine.grant(30);
            // The second grant extends from the current end, not from now, so the end moves by
            // exactly 30 minutes.
            assertEquals(end + 30 * 60000L, ItemRules.getCooldownEnd(CoinWallet.GSPC_LandMine));
            ItemRules.resetCooldown(CoinWallet.GSPC_LandMine);
            assertFalse(ItemRules.isCoolingDown(CoinWallet.GSPC_LandMine));
        });
    }
}
