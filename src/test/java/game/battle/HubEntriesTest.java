package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import app.core.SoundManager;
import app.game.screens.SettingsScreen2;
import app.manager.SceneManager;
import app.ui.widget.MusicToggle;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;
import com.badlogic.gdx.utils.Array;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/** Issue 17: entries and pop-ups that the hub joins. */
public class HubEntriesTest {

    private static BaseDialog top() {
        Array<BaseDialog> stack = SceneManager.getCurrent().snapshotStack();
        return stack.size == 0 ? null : stack.first();
    }

    /** The hub's settings button opens the settings, whose music toggle silences the music. */
    @Test
    public void settingsButtonOpensTheSettings() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            for (ToggleButton button : Find.all(MainMapPanel.getInstance(), ToggleButton.class)) {
                if (button.getParent() == MainMapPanel.getInstance()) Find.tap(button);
            }
            Find.settle(1);
            assertTrue(top() instanceof SettingsScreen2);
            Find.tap(Find.all(top(), MusicToggle.class).get(0));
            assertEquals(0f, SoundManager.getMusicVolume(), 0f);
            Find.tap(Find.all(top(), MusicToggle.class).get(0));
        });
    }
}
