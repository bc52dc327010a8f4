/*
 * UI test: from the hub, with level 1 marked won, tapping the free coin button must show a gift
 * list in which the non-day gift's button reads $3.99.
 */
package activity.ui;

import static org.junit.Assert.assertEquals;

import app.data3.DataFiles;
import app.manager.SceneManager;
import app.melveza.FreeCoinButton;
import app.ui2.GameApp;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

public class GarsaNexItemTest {

    /** The shop entry (open once level 1 is won) offers the beginner gift with its VIP day. */
    @Test
    public void shopOffersTheBeginnerGift() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            // 3 is stored under _s1 after the hub is shown and before the tap that opens the shop.
            DataFiles.getGameData().putInteger("_s1", 3);
            Find.tap(Find.all(SceneManager.getCurrent(), FreeCoinButton.class).get(0));
            Find.settle(1);
            GarsaNexItem beginnerGift = null;
            for (GarsaNexItem gift : Find.all(GameApp.getStage().getRoot(), GarsaNexItem.class)) {
                // If several non-day gifts are found, the last one is the one checked.
                if (!gift.isDayGift) {
                    beginnerGift = gift;
                }
            }
            assertEquals("$3.99", beginnerGift.actionButton.panelContent.getText().toString());
        });
    }
}
