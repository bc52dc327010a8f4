/*
 * Exercises the settings screen on the hub, each test starting from Relaunch.ready. The music and
 * sound toggles each switch their volume between 1 and 0. The delete-account button opens a
 * confirm dialog whose first button clears the stored user id and replaces the stage. An empty
 * answer to the rename prompt leaves the name unchanged and shows an error label.
 */
package app.game.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import app.core.SoundManager;
import app.manager.SceneManager;
import app.ui.widget.MusicToggle;
import app.ui.widget.PressButton;
import app.ui.widget.SoundToggle;
import app.ui2.BaseDialog;
import app.ui2.GameApp;
import app.ui3.PlayerInfo;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import org.junit.Test;
import platform.Game;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Keyboard;
import testsupport.Posted;
import testsupport.Relaunch;

public class SettingsTest {

    /** The music and sound toggles turn their volume off and on again. */
    @Test
    public void musicAndSoundToggles() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            SettingsScreen2 settings = new SettingsScreen2();
            settings.openNow();
            MusicToggle music = Find.all(settings, MusicToggle.class).get(0);
            SoundToggle sound = Find.all(settings, SoundToggle.class).get(0);
            // One tap on each toggle drops its volume from 1 to 0; the second pair of taps
            // restores 1.
            Find.tap(music);
            Find.tap(sound);
            // A delta of 0 requires the volume to be exactly zero.
            assertEquals(0f, SoundManager.getMusicVolume(), 0f);
            assertEquals(0f, SoundManager.getSoundVolume(), 0f);
            Find.tap(music);
            Find.tap(sound);
            assertEquals(1f, SoundManager.getMusicVolume(), 0f);
            assertEquals(1f, SoundManager.getSoundVolume(), 0f);
        });
    }

    /** Deleting the account (confirmed) clears the Facebook user and starts the game anew. */
    @Test
    public void deleteAccountRestartsTheGame() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            // A stored user id gives the deletion something to clear; it is checked to be empty
            // afterwards.
            Game.instance.getStats().saveFacebookUser("fb1", "Ann");
            // The current stage is kept so that a restart can be shown by a different stage
            // object.
            Stage before = GameApp.getStage();
            SettingsScreen2 settings = new SettingsScreen2();
            settings.openNow();
            MusicToggle music = Find.all(settings, MusicToggle.class).get(0);
            // The delete button is found by position, two children before the music toggle in the
            // same row, and cast to PressButton, so any change to that row's order breaks this
            // test.
            Group row = music.getParent();
            ((PressButton) row.getChildren().get(row.getChildren().indexOf(music, true) - 2)).fireClick();
            BaseDialog confirm = null;
            // The confirm dialog is matched by simple class name among the current scene's
            // children; if none matches, confirm stays null and the next line fails.
            for (Actor actor : SceneManager.getCurrent().getChildren()) {
                if (actor.getClass().getSimpleName().equals("DeleteConfirmDialog")) {
                    confirm = (BaseDialog) actor;
                }
            }
            // The first PressButton in the dialog is taken as the confirm button.
            Find.all(confirm, PressButton.class).get(0).fireClick();
            assertEquals("", Game.instance.getStats().getFbId());
            assertNotSame(before, GameApp.getStage());
            // Opening settings again on the new stage checks that the screen still builds after
            // the restart.
            new SettingsScreen2().openNow();
        });
    }

    /** Renaming on the desktop: libGDX's prompt, answered with an empty name, is refused. */
    @Test
    public void emptyNameIsRefused() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            String before = PlayerInfo.getDisplayName();
            SettingsScreen2 settings = new SettingsScreen2();
            settings.openNow();
            Label editName = labelOf(settings, "Edit name");
            // The empty answer is queued before the tap that opens the prompt.
            Keyboard.types("");
            // The tap goes to the label's parent row, wrapped in Posted.runAtOnce before the
            // assertions read the result.
            Posted.runAtOnce(() -> Find.tap(editName.getParent()));
            // The refusal shows up as a "Nickname invalid!" label in the current scene.
            assertNotNull(labelOf(SceneManager.getCurrent(), "Nickname invalid!"));
            assertEquals(before, PlayerInfo.getDisplayName());
        });
    }

    /**
     * Returns the first Label under group whose text equals text exactly, or null when none
     * matches.
     */
    private static Label labelOf(Group group, String text) {
        for (Label label : Find.all(group, Label.class)) {
            if (label.getText().toString().equals(text)) {
                return label;
            }
        }
        return null;
    }
}
