package app.garsanex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import testsupport.GameHarness;

public class GarsaNexTest {

    /**
     * The beginner gift is sold sortOrder times (1 in the config), then only the day gift is left:
     * dayIndex buys (1) and sortOrder pop-ups (1) a day.
     */
    @Test
    public void beginnerGiftThenDailyGift() throws Exception {
        GameHarness.run(() -> {
            assertFalse(GarsaNexManager.isAllBought());
            // The call returns false, yet the single beginner sale still counts: isAllBought is
            // true right after it.
            assertFalse(GarsaNexManager.tryBuyGarsaNex());
            assertTrue(GarsaNexManager.isAllBought());

            // The day gift is offered only once the beginner gift is sold out.
            assertTrue(GarsaNexManager.isDayGiftAvailable());
            GarsaNexManager.recordDayBuy();
            assertFalse(GarsaNexManager.isDayGiftAvailable());
            assertTrue(GarsaNexManager.canPopDayGift());
            GarsaNexManager.addDayPopCount();
            assertFalse(GarsaNexManager.canPopDayGift());
        });
    }
}
