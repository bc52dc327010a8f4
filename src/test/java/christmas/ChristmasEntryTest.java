package christmas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import app.christmas.ChristmasEntry;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.util.GlobalState;
import java.util.Collections;
import org.junit.Test;
import testsupport.GameHarness;
import testsupport.Hub;

public class ChristmasEntryTest {

    /**
     * A player past level 20, the exchange in the server's activity table: after the title's
     * init the hub opens the event's dialog, and the hub's Christmas entry shows at once.
     */
    @Test
    public void entryShowsOnceTheEventOpens() throws Exception {
        GameHarness.run(() -> {
            // Three stars on level 20 put the player past it.
            DataFiles.getGameData().putInteger("_s20", 3);
            long now = GameUtils.currentTime();
            // The exchange is initialised first, as at the title, before the table change is
            // fired.
            ChristmasExchange.init();
            GlobalState.tableChanged.fire(Collections.singletonMap("ExchangeActive", "1;" + (now - 1000) + ";" + (now + 3600000)));
            // The window is live, but the event opens only when the hub is shown.
            assertFalse(ChristmasExchange.isOpen());
            Hub.show();
            assertTrue(ChristmasExchange.isOpen());
            assertTrue(MainMapPanel.getInstance().findEntry(ChristmasEntry.class).isVisible());
        });
    }
}
