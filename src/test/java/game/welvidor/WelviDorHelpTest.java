/*
 * Checks that the lucky table's help page captions its slot step: with level 56 reached and the
 * event row in force, the hub entry opens the table, its help button opens the page, and the
 * page's label texts must include the slot caption.
 */
package game.welvidor;

import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.text.UiText;
import app.ui2.GameApp;
import app.welvidor.WelviDorManager;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;

/** The lucky table's help page, opened from the table's help button. */
public class WelviDorHelpTest {

    /** Under the slot machine's picture the page tells the player to spin it for fish. */
    @Test
    public void helpCaptionsTheSlotStep() throws Exception {
        GameHarness.run(() -> {
            DataFiles.getGameData().putInteger("_s55", 3).flush(); // level 56 reached
            long now = GameUtils.currentTime();
            // The row's window opens one second before now and closes 3,600,000 ms (an hour)
            // later, so the current time falls inside it.
            WelviDorManager.update(Collections.singletonMap("actWelviDor", "1;" + (now - 1000) + ";" + (now + 3600_000)));
            Hub.show();
            Find.tap(MainMapPanel.getInstance().findEntry(WelviDorEntry.class));
            Find.settle(1);
            Find.tap(Find.all(GameApp.getStage().getRoot(), WelviDorGame.class).get(0).helpButton);
            Find.settle(1);
            List<String> captions = new ArrayList<>();
            // Only the first help page found is read, and every label under it is collected.
            for (Label label : Find.all(Find.all(GameApp.getStage().getRoot(), HelpScreen.class).get(0), Label.class)) {
                captions.add(label.getText().toString());
            }
            // The whole caption list is the failure message, so a miss shows what the page said
            // instead.
            assertTrue(captions.toString(), captions.contains(UiText.spinSlotForFish));
        });
    }
}
