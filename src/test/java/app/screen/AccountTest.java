/*
 * Covers four account paths, each in its own harness run. A saved Facebook user decides
 * AccountScreen.hasSavedUser until the profile is reset. NetUtils.getUser answers null when no
 * server replies. ArchiveUtils.removeByPrefix deletes only the matching keys of a plain store and
 * throws for a SecurePrefs store. Tapping the settings' Facebook entry toggles sign-in along with
 * its label.
 */
package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.activity6.ArchiveUtils;
import app.prefs.SecurePrefs;
import app.game.screens.SettingsScreen2;
import app.screens.AccountScreen;
import app.screens.FacebookAccountScreen;
import app.text.UiText;
import app.tormero.NetUtils;
import app.ui3.PlayerInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import facebook.FacebookClientHolder;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import platform.Game;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Posted;
import testsupport.Relaunch;

/**
 * Account state, cloud load, archive clean-up. The account dialogs themselves are not
 * opened: on the desktop every second uncached texture lookup runs IntegrityChecker, which exits
 * the game.
 */
public class AccountTest {

    @Test
    public void savedFacebookUserDecidesLoginState() throws Exception {
        GameHarness.run(() -> {
            assertFalse(AccountScreen.hasSavedUser());
            // Saving an id and a name is enough for hasSavedUser to turn true.
            Game.instance.getStats().saveFacebookUser("1001", "Ann");
            assertTrue(AccountScreen.hasSavedUser());
            // resetProfile drops the saved user again.
            PlayerInfo.resetProfile();
            assertFalse(AccountScreen.hasSavedUser());
        });
    }

    @Test
    public void cloudLoadWithoutServerAnswersNull() throws Exception {
        // The sentinel "none" differs from null, so the wait below can tell a missing answer from
        // a null one.
        AtomicReference<Object> answer = new AtomicReference<>("none");
        GameHarness.run(() -> NetUtils.getUser(answer::set));
        // Waits until the callback has stored anything other than the sentinel, with 600 as the
        // harness's limit.
        GameHarness.await(() -> !"none".equals(answer.get()), 600);
        assertNull(answer.get());
    }

    @Test
    public void archiveClearsByPrefixButRefusesSecureStores() throws Exception {
        GameHarness.run(() -> {
            Preferences store = Gdx.app.getPreferences("test3-archive");
            // Three keys, two of them carrying the ACT_ prefix; flush writes them before the
            // removal.
            store.putInteger("ACT_a", 1).putInteger("ACT_b", 2).putInteger("keep", 3).flush();
            ArchiveUtils.removeByPrefix(store, "ACT_");
            // Only the unprefixed key survives, so the key set prints as [keep].
            assertEquals("[keep]", store.get().keySet().toString());
            try {
                ArchiveUtils.removeByPrefix(SecurePrefs.getInstance("test3-secure"), "ACT_");
                // fail throws an AssertionError, which is an Error rather than a RuntimeException,
                // so the catch below does not swallow it.
                fail("secure stores must be cleared key by key");
            } catch (RuntimeException expected) {
            }
        });
    }

    /**
     * The settings' Facebook button signs the local user in (its id and name
     * come from the Graph stand-in), the label turns to log out; a second tap signs out again.
     */
    @Test
    public void facebookButtonSignsInAndOut() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            Hub.show();
            SettingsScreen2 settings = new SettingsScreen2();
            settings.openNow();
            FacebookAccountScreen account = Find.all(settings, FacebookAccountScreen.class).get(0);
            // The assertions right after the tap expect the sign-in to have finished already.
            Posted.runAtOnce(() -> Find.tap(account));
            assertTrue(FacebookClientHolder.getClient().isLoggedIn());
            // The signed-in display name is the JVM's user.name property.
            assertEquals(System.getProperty("user.name"), PlayerInfo.getDisplayName());
            assertFalse(Game.instance.getStats().getFbId().isEmpty());
            // While signed in, the entry's first label reads UiText.logOut.
            assertEquals(UiText.logOut, Find.all(account, Label.class).get(0).getText().toString());

            // The same tap on the same entry now signs out, clears the saved user and restores the
            // UiText.facebook label.
            Posted.runAtOnce(() -> Find.tap(account));
            assertFalse(FacebookClientHolder.getClient().isLoggedIn());
            assertFalse(AccountScreen.hasSavedUser());
            assertEquals(UiText.facebook, Find.all(account, Label.class).get(0).getText().toString());
        });
    }
}
