/*
 * Covers the VIP feature in two parts. The first buys the card twice through the dialog's first
 * PopupPanel child, with PaidStore installed to record each purchase. It checks that each purchase
 * adds 15 days to the end time. The second grants a VIP day directly and checks the daily limits
 * and the revive price. It also checks the buy hint, which stays due until an open is recorded.
 */
package app.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game.GameUtils;
import app.ui.widget.PopupPanel;
import app.vip.VipManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.PaidStore;
import testsupport.Relaunch;

public class VipDialogTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    /** Buying the card in the VIP dialog grants 15 VIP days; a second card adds to the first. */
    @Test
    public void buyingTheCardStartsVip() throws Exception {
        Relaunch.ready();
        PaidStore store = PaidStore.install();
        GameHarness.run(() -> {
            Hub.show();
            VipDialog dialog = new VipDialog();
            dialog.openNow();
            // The card's days run from now or from a VIP end still in the future, whichever is
            // later, so the expected base is taken the same way.
            long start = Math.max(GameUtils.currentTime(), VipManager.getVipEndTime());
            buyButton(dialog).fireClick();
            Find.settle(3);
            assertEquals(1, store.purchases);
            // The store must be charged with the SKU that getGroupKey returns.
            assertEquals(VipManager.getGroupKey(), store.lastSku);
            long end = VipManager.getVipEndTime();
            // A tolerance of 60 000 ms absorbs the time that passes between reading the clock and
            // the purchase.
            assertEquals(start + 15 * DAY, end, 60000);
            assertTrue(VipManager.isVipActive());
            buyButton(dialog).fireClick();
            Find.settle(3);
            // The second card extends the stored end exactly, by 1 296 000 000 ms, so no tolerance
            // is needed.
            assertEquals(end + 15 * DAY, VipManager.getVipEndTime());
        });
    }

    /** While VIP runs: two free spins and one free revive a day, revive coins at 70 %. */
    @Test
    public void dailyPrivileges() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            // One VIP day is enough to make the daily privileges available.
            VipManager.addDays(1);
            assertTrue(VipManager.canClaimTrial());
            // Two trial claims use up the two daily free spins.
            VipManager.addTrialCount();
            assertTrue(VipManager.canClaimTrial());
            VipManager.addTrialCount();
            assertFalse(VipManager.canClaimTrial());
            assertTrue(VipManager.canClaimPad());
            // One recharge uses up the day's free revive.
            VipManager.addRechargeCount();
            assertFalse(VipManager.canClaimPad());
            // A base of 100 coins comes back as 70.
            assertEquals(70, VipManager.getPercentValue(100));
            assertTrue(VipManager.isBuyHintDue());
            VipManager.recordOpen();
            assertFalse(VipManager.isBuyHintDue());
        });
    }

    private static PopupPanel buyButton(VipDialog dialog) {
        // The buy button is the first PopupPanel among the dialog root's direct children; an
        // AssertionError is thrown when there is none.
        for (Actor actor : dialog.root.getChildren()) {
            if (actor instanceof PopupPanel) {
                return (PopupPanel) actor;
            }
        }
        throw new AssertionError("no buy button");
    }
}
