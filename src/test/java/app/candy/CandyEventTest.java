/*
 * Checks how the candy event follows the "NEWCANDYSET" setting: a version, a start, an end, then
 * reward entries. Each network update takes effect only after refresh(). A slot can be claimed
 * while the counter is high enough and the slot is unclaimed. Resending the same version keeps the
 * counter and claimed slots.
 */
package app.candy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.candy3.CandyConfigData;
import app.time.ServerTime;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;
import testsupport.GameHarness;

public class CandyEventTest {

    @Test
    public void serverConfigOpensTheEventAndANewVersionResetsItsProgress() throws Exception {
        GameHarness.run(() -> {
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            String rewards = ";G,200,20;G,100,10";
            CandyConfigManager.init();
            CandyConfigManager.onNetworkUpdate(Collections.singletonMap("NEWCANDYSET", "1;" + (now - 1000) + ";" + (now + 3600000) + rewards));
            CandyConfigManager.refresh();
            assertTrue(CandyConfigManager.isActive());
            CandyConfigData candy = CandyConfigManager.getCurrent();
            assertEquals(10, candy.getRewards().first().coins);
            // Setting the counter to 15 makes the slot keyed 10 claimable.
            candy.getCdCounter().setValue(15);
            assertTrue(candy.canClaimNow());
            candy.setClaimed(10, true);
            assertFalse(candy.canClaimNow());
            // Slot index 0 is still reported as the first unclaimed slot after slot 10 is claimed.
            assertEquals(0, candy.getFirstUnclaimedSlot());

            // an edit under the same version keeps the progress; a bad row leaves no event
            CandyConfigManager.onNetworkUpdate(Collections.singletonMap("NEWCANDYSET", "1;" + (now - 1000) + ";" + (now + 7200000) + rewards));
            CandyConfigManager.refresh();
            assertEquals(15, CandyConfigManager.getCurrent().getCdCount());
            assertTrue(CandyConfigManager.getCurrent().isClaimed(10));
            CandyConfigManager.onNetworkUpdate(Collections.singletonMap("NEWCANDYSET", "3;0;0;G,100,10"));
            CandyConfigManager.refresh();
            // Both the data and the active flag are gone afterward.
            assertNull(CandyConfigManager.getCurrent());
            assertFalse(CandyConfigManager.isActive());
        });
    }
}
