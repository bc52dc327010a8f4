package app.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.activity6.ArchiveUtils;
import app.prefs.SecurePrefs;
import app.screens.AccountScreen;
import app.tormero.NetUtils;
import app.ui3.PlayerInfo;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import platform.Game;
import testsupport.GameHarness;

/**
 * Job 41: account state, cloud load, archive clean-up. The account dialogs themselves are not
 * opened: on the desktop every second uncached texture lookup runs IntegrityChecker, which exits
 * the game.
 */
public class AccountTest {

    @Test
    public void savedFacebookUserDecidesLoginState() throws Exception {
        GameHarness.run(() -> {
            assertFalse(AccountScreen.hasSavedUser());
            Game.instance.getStats().saveFacebookUser("1001", "Ann");
            assertTrue(AccountScreen.hasSavedUser());
            PlayerInfo.resetProfile();
            assertFalse(AccountScreen.hasSavedUser());
        });
    }

    @Test
    public void cloudLoadWithoutServerAnswersNull() throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>("none");
        GameHarness.run(() -> NetUtils.getUser(answer::set));
        GameHarness.await(() -> !"none".equals(answer.get()), 600);
        assertNull(answer.get());
    }

    @Test
    public void archiveClearsByPrefixButRefusesSecureStores() throws Exception {
        GameHarness.run(() -> {
            Preferences store = Gdx.app.getPreferences("test3-archive");
            store.putInteger("ACT_a", 1).putInteger("ACT_b", 2).putInteger("keep", 3).flush();
            ArchiveUtils.removeByPrefix(store, "ACT_");
            assertEquals("[keep]", store.get().keySet().toString());
            try {
                ArchiveUtils.removeByPrefix(SecurePrefs.getInstance("test3-secure"), "ACT_");
                fail("secure stores must be cleared key by key");
            } catch (RuntimeException expected) {
            }
        });
    }
}
