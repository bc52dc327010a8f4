package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import app.candy.CandyConfigManager;
import app.candy2.CandyBonusScreen;
import app.candy2.CountdownPage;
import app.core.LevelManager;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.lanrato.TelbeZoDialog;
import app.lanrato.TelbeZoEntry;
import app.lobby.LobbyDialog;
import app.melveza.CandyEntry;
import app.melveza.LavaEntry;
import app.telbezo.TelbeZoManager;
import app.time.ServerTime;
import app.core.SoundManager;
import app.game.screens.SettingsScreen2;
import app.manager.SceneManager;
import app.ui.widget.MusicToggle;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;
import com.badlogic.gdx.utils.Array;
import event.lava.LavaQuestManager;
import java.util.Collections;
import java.util.Date;
import org.junit.Test;
import promo.activedouble.ActiveDoubleManager;
import promo.activedouble.ActiveDoubleRewardDialog;
import promo.activedouble.ActiveDoubleView;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;
import ui.telbezo.ChallengeProgressPanel;

/** Entries and pop-ups that the hub joins. */
public class HubEntriesTest {

    /**
     * The first element of the scene's stack snapshot is taken as the dialog on top. An empty
     * stack gives null.
     */
    private static BaseDialog top() {
        Array<BaseDialog> stack = SceneManager.getCurrent().snapshotStack();
        return stack.size == 0 ? null : stack.first();
    }

    /** Closes the hub's pop-ups one by one (its queue opens the next) until one of the type is on top. */
    private static <T extends BaseDialog> T closeUntil(Class<T> type) {
        // At most 40 rounds, each hiding one pop-up and settling, so a type that never shows fails
        // with an AssertionError naming it instead of looping.
        for (int i = 0; i < 40; i++) {
            if (type.isInstance(top())) return type.cast(top());
            if (top() != null) top().hide();
            Find.settle(1);
        }
        throw new AssertionError(type.getSimpleName() + " never opened");
    }

    /** A candy event (a version of its own) and a gem challenge, running from a second ago for an hour. */
    private static void startEvents(int version) {
        ServerTime.setTimeSource(() -> 0L);
        ServerTime.sync(new Date().toGMTString());
        // The window is read from ServerTime.now() after the sync. It opened 1000 ms before now
        // and ends 3600000 ms (an hour) after, e.g. now 5000 gives "4000;3605000".
        long now = ServerTime.now();
        CandyConfigManager.onNetworkUpdate(Collections.singletonMap("NEWCANDYSET",
                version + ";" + (now - 1000) + ";" + (now + 3600000) + ";G,200,20;G,100,10"));
        CandyConfigManager.refresh();
        DataFiles.getGameData().putInteger("_s1", 3).flush();
        TelbeZoManager.onConfigUpdate(Collections.singletonMap("GEMCHALLSET", "17;" + (now - 1000) + ";" + (now + 3600000)));
        TelbeZoManager.setOpenTip(false);
    }

    /**
     * The candy event's start hint pops up from the hub's queue, then its entry shows and opens the
     * candy screen; after the gem challenge's tip its progress panel leads back into its dialog.
     */
    @Test
    public void eventStepsPopUpAndTheirEntriesFollow() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            startEvents(17);
            Hub.show();
            CandyEntry candy = MainMapPanel.getInstance().findEntry(CandyEntry.class);
            // Before the queue has run, the candy entry stays hidden.
            assertFalse(candy.isVisible());
            // These two calls also check the queue's order. closeUntil hides every other pop-up on
            // its way, so a countdown page shown before the gem tip would be hidden here and the
            // next call would fail.
            closeUntil(TelbeZoEntry.class);
            closeUntil(CountdownPage.class);
            // Empties the rest of the queue, at most 40 pop-ups. The candy entry is expected to
            // show only after that.
            for (int i = 0; i < 40 && top() != null; i++) {
                top().hide();
                Find.settle(1);
            }
            Find.settle(1);
            assertTrue(candy.isVisible());
            Find.tap(candy);
            assertTrue(top() instanceof CandyBonusScreen);
            top().hide();
            Find.settle(1);
            // The first progress panel found anywhere under the hub.
            ChallengeProgressPanel gems = Find.all(MainMapPanel.getInstance(), ChallengeProgressPanel.class).get(0);
            assertTrue(gems.isVisible());
            Find.tap(gems);
            assertTrue(top() instanceof TelbeZoDialog);
        });
    }

    /** A lava lobby opened from its entry before the queue reaches the lobby step is not opened again by the step. */
    @Test
    public void lavaLobbyTappedFirstOpensOnce() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            long now = GameUtils.currentTime();
            LevelManager.getLevel(51).setLocked(false); // the quest's level is open
            LavaQuestManager lava = LavaQuestManager.getInstance();
            lava.applyActiveData(Collections.singletonMap("lavaQuest1", "17;" + (now - 1000) + ";" + (now + 3600000)));
            lava.reset();
            SceneManager.showScene(MapScreenHost.class);
            Find.tap(MainMapPanel.getInstance().findEntry(LavaEntry.class));
            // Tapped from the map scene without Hub.show, so the queue's lobby step is still
            // ahead.
            BaseDialog lobby = top();
            assertTrue(lobby instanceof LobbyDialog);
            // Once the first round hides the tapped lobby, any LobbyDialog reaching the top is a
            // second one and fails the check.
            for (int i = 0; i < 40; i++) {
                assertTrue(top() == lobby || !(top() instanceof LobbyDialog));
                if (top() != null) top().hide();
                Find.settle(1);
            }
        });
    }

    /** While the double-reward event runs the hub shows its badges; one opens the event's notice. */
    @Test
    public void doubleRewardBadgesOpenTheirNotice() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            startEvents(18);
            long now = ServerTime.now();
            ActiveDoubleManager.onConfigReceived(Collections.singletonMap("ADSET", "17;" + (now - 1000) + ";" + (now + 3600000)));
            Hub.show();
            ActiveDoubleView view = Find.all(MainMapPanel.getInstance(), ActiveDoubleView.class).get(0);
            // The first child of the badge view is the badge tapped.
            Find.tap(view.getChildren().first());
            assertTrue(top() instanceof ActiveDoubleRewardDialog);
        });
    }

    /** The hub's settings button opens the settings, whose music toggle silences the music. */
    @Test
    public void settingsButtonOpensTheSettings() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            for (ToggleButton button : Find.all(MainMapPanel.getInstance(), ToggleButton.class)) {
                // Only buttons placed straight on the hub panel are tapped. Toggles nested deeper
                // are left alone.
                if (button.getParent() == MainMapPanel.getInstance()) Find.tap(button);
            }
            Find.settle(1);
            assertTrue(top() instanceof SettingsScreen2);
            Find.tap(Find.all(top(), MusicToggle.class).get(0));
            // The volume must be exactly zero (delta 0).
            assertEquals(0f, SoundManager.getMusicVolume(), 0f);
            // The second tap sets the toggle back.
            Find.tap(Find.all(top(), MusicToggle.class).get(0));
        });
    }
}
