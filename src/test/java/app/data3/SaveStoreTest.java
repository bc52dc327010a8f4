/*
 * Checks that the game-data store returns the same Preferences instance on each call and reads
 * back an int, a long, a boolean and a string with non-ASCII text. It then reads the underlying
 * libGDX preferences file directly: neither the plain key nor the readable text appears there, and
 * an altered stored value reads back as the caller's default. It also checks that the
 * champion-network store writes values unchanged.
 */
package app.data3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.prefs.SecurePrefs;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import org.junit.Test;
import testsupport.GameHarness;

public class SaveStoreTest {

    @Test
    public void secureGameStoreReadsBackWhatItWroteAndRejectsTamperedValues() throws Exception {
        GameHarness.run(() -> {
            Preferences game = DataFiles.getGameData();
            assertSame(game, DataFiles.getGameData());
            game.putInteger("_s7", -3).putLong("t", 1765567281000L).putBoolean("b", true).putString("n", "Zuma 祖玛").flush();
            assertEquals(-3, game.getInteger("_s7", 0));
            assertEquals(1765567281000L, game.getLong("t", 0));
            assertTrue(game.getBoolean("b", false));
            assertEquals("Zuma 祖玛", game.getString("n", ""));

            // The backing file and each key are named by their SecurePrefs.md5 digests, so this
            // opens the raw entry the store wrote for key "n".
            Preferences disk = Gdx.app.getPreferences(SecurePrefs.md5(".JMB2rq1ujUQ"));
            String stored = disk.getString(SecurePrefs.md5("n"));
            assertFalse(stored.contains("Zuma") || disk.contains("n"));
            char last = stored.charAt(stored.length() - 1);
            // Swapping the last character for one that surely differs ('r' becomes '$', anything
            // else becomes 'r') alters the stored value without depending on its format.
            disk.putString(SecurePrefs.md5("n"), stored.substring(0, stored.length() - 1) + (last == 'r' ? '$' : 'r'));
            // The altered entry must yield the caller's default rather than altered text.
            assertEquals("lost", game.getString("n", "lost"));

            // plain stores keep plain values
            DataFiles.getChampNet().putString("k", "v");
            // Reading through a plain libGDX Preferences under the store's own file name shows the
            // value is kept exactly as written.
            assertEquals("v", Gdx.app.getPreferences(".JMB2CHAMPNETDATA").getString("k"));
        });
    }
}
