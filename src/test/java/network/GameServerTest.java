/*
 * Starts a local GameServer once, when the class loads, and points the game's server, ad and TLS
 * settings at it through system properties. The main test posts a rival score over HTTP, runs the
 * loading scene's steps by reflection, then waits on each result in turn: time sync and score
 * upload, the house ad, an event entry on the hub, the rank list, and finally a cloud restore of
 * wiped level data. splash and post are shared with other tests, and reading URL is what starts
 * the server.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import app.ads.AdManager;
import app.data3.DataFiles;
import app.melveza.EvteTorEntry;
import app.melveza.RankButton;
import app.record.RankCache;
import app.screen.RankScreen;
import app.screen.SyncDialog;
import app.activity6.ActiveConfigManager;
import app.time.ServerTime;
import app.ui2.GameApp;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import evtetor.EvteTorManager;
import game.battle.LoadingScene;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import platform.Game;
import server.GameServer;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;

/** Against the server stand-in: the splash's network calls, events, ranks, cloud save, house ads. */
public class GameServerTest {

    public static final String URL;

    static {
        try {
            // Both ports are passed as 0; the ones in use are read back through getPort and
            // getAdPort.
            GameServer server = new GameServer().start(0, 0);
            URL = "http://localhost:" + server.getPort();
            // read when config.BuildConfig loads, which is after this
            System.setProperty("server.url", URL);
            System.setProperty("ad.url", "https://localhost:" + server.getAdPort());
            System.setProperty("javax.net.ssl.trustStore", "stubs/server/data/localhost.p12");
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            // the ad pictures are kept under the home directory
            System.setProperty("user.home", Files.createTempDirectory("home").toString());
        } catch (Exception e) {
            // Any failure becomes an ExceptionInInitializerError, so the class fails to load and
            // no test runs without a server address.
            throw new ExceptionInInitializerError(e);
        }
    }

    @Test
    public void splashSyncsTimeOpensServerEventsRanksTheScoreAndRestoresTheCloudSave() throws Exception {
        // The rival's record is posted before the game starts; with it on the server the player is
        // expected at rank 2 and the rank list must show Bob.
        post("score.jsp", "uuId=rival&nickName=Bob&headPic=2&passLevels=9&stars=27&scores=9000");
        GameHarness.call(() -> {
            Preferences levels = DataFiles.getGameData();
            // Level 1 gets 3 under _s and 1200 under _bc, level 2 gets 2 and 800; these are the
            // values the cloud restore must bring back.
            levels.putInteger("_s1", 3).putInteger("_bc1", 1200).putInteger("_s2", 2).putInteger("_bc2", 800).flush();
            Preferences prefs = Game.platform.getPreferences();
            assertFalse(ServerTime.isSynced());

            splash("finishLoading");
            // A non-empty scoreLastMd5 in the platform prefs is taken as the sign that the score
            // upload finished; the clock sync is checked after it.
            GameHarness.pump(() -> !prefs.getString("scoreLastMd5", "").isEmpty(), 10000);
            assertTrue(ServerTime.isSynced());
            // Waits until the full-screen ad choice returns promo.
            GameHarness.pump(() -> AdManager.pickFullAd(false).equals("promo"), 10000);

            splash("enterMainMenu");
            GameHarness.pump(EvteTorManager::isActive, 10000);
            Hub.show();
            MainMapPanel hub = MainMapPanel.getInstance();
            // refreshButtons is called after the event became active so the event entry's
            // visibility is read from the current state.
            hub.refreshButtons();
            assertTrue(hub.findEntry(EvteTorEntry.class).isVisible());

            Find.tap(hub.findEntry(RankButton.class));
            Find.settle(1);
            RankScreen ranks = Find.all(GameApp.getStage().getRoot(), RankScreen.class).get(0);
            // The rank list fills in later; it counts as loaded once one of its labels reads Bob.
            GameHarness.pump(() -> Find.all(ranks, Label.class).stream()
                    .anyMatch(label -> label.getText().toString().equals("Bob")), 10000);
            assertEquals(2, RankCache.getRank());

            // Zeroes both levels locally; SyncDialog must then pull the uploaded values back,
            // checked through _s1 and _bc2.
            levels.putInteger("_s1", 0).putInteger("_bc1", 0).putInteger("_s2", 0).putInteger("_bc2", 0).flush();
            SyncDialog.openDialog(false);
            GameHarness.pump(() -> levels.getInteger("_s1", 0) == 3, 10000);
            assertEquals(800, levels.getInteger("_bc2", 0));
            // GameHarness.call takes a body that returns a value, hence the null.
            return null;
        });
    }

    /** The splash against the stand-in: the clock synced, the levels a returning player has won, then the menu's event rows fetched. */
    public static void splashWithEvents(int won) throws Exception {
        splash("finishLoading");
        GameHarness.pump(ServerTime::isSynced, 10000);
        game.battle.BattleSceneTest.passLevels(won);
        splash("enterMainMenu");
        // The menu's event rows count as fetched once ACTIVEAPIMD5 is stored.
        GameHarness.pump(() -> !ActiveConfigManager.andmStore().getString("ACTIVEAPIMD5", "").isEmpty(), 10000);
    }

    public static void splash(String step) throws Exception {
        // getDeclaredMethod finds the step by name even when it is private, and setAccessible lets
        // it be invoked; an exception thrown inside arrives wrapped in InvocationTargetException.
        Method method = LoadingScene.class.getDeclaredMethod(step);
        method.setAccessible(true);
        // Each call uses a new LoadingScene, so the steps share no scene fields.
        method.invoke(new LoadingScene());
    }

    static void post(String page, String form) throws Exception {
        // Pages live under /v10/ of the server's address; setDoOutput makes the request a POST
        // with the form as its body.
        HttpURLConnection connection = (HttpURLConnection) new URL(URL + "/v10/" + page).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; anything but 200 fails the test.
        assertEquals(200, connection.getResponseCode());
    }
}
