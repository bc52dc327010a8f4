/*
 * Shows one card reward in the real reward dialog and counts owned cards across all groups. After
 * the dialog is shown, exactly one card is owned. Unlocking a card that is already owned is
 * refused and adds wild card fragments instead.
 */
package app.cardconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.cards.Card;
import app.cards.CardGroup;
import app.game.screens.RewardDialog3;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import com.badlogic.gdx.utils.Array;
import game.item.CoinWallet;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

public class CardCollectionTest {

    /**
     * A card in a reward dialog is drawn from the groups into the collection; a card already owned
     * turns into wild card fragments instead.
     */
    @Test
    public void rewardCardsFillTheCollection() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            // A fresh profile owns no cards.
            assertEquals(0, owned());
            Array<RewardEntry> rewards = new Array<>();
            rewards.add(new RewardEntry(CoinWallet.Cards, 1));
            RewardDialog3.showDefault(ReportEvent.create("Card", ""), rewards);
            // The six seconds let the dialog run its animation and hand out the card.
            Find.settle(6);
            assertEquals(1, owned());
            assertTrue(CardConfig.hasUnlockableCard());

            Card card = CardConfig.pickCard();
            int fragments = CardConfig.getWildCardFragmentCount();
            // If the picked card is not owned yet, it is unlocked first, so the next call hits the
            // already-owned case.
            if (card.getOwnedCount() == 0) {
                assertTrue(card.tryUnlock());
            }
            assertFalse(card.tryUnlock());
            assertTrue(CardConfig.getWildCardFragmentCount() > fragments);
        });
    }

    /**
     * Counts distinct cards with at least one copy, not the copies themselves, so duplicates never
     * raise the result.
     */
    public static int owned() {
        int count = 0;
        for (CardGroup group : CardConfig.getCardGroups()) {
            for (Card card : group.getCards()) {
                count += card.getOwnedCount() > 0 ? 1 : 0;
            }
        }
        return count;
    }
}
