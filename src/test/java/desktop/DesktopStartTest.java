package desktop;

import static org.junit.Assert.assertEquals;

import app.manager.SceneManager;
import app.prefs.RewardType;
import app.ui2.DialogLayer;
import app.ui2.GameApp;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import game.battle.LoadingScene;
import game.battle.MapScreenHost;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/**
 * Starts the game through the desktop start in a hidden window and records the scenes it shows.
 * The game's integrity check stays in force: it closes the game at its first atlas lookup, on the
 * level map for a new player and on the title for a returning one.
 */
public class DesktopStartTest {

    @Test(timeout = 180000)
    public void newPlayerGoesFromSplashToLevelMap() throws Exception {
        assertEquals(Arrays.asList(LoadingScene.class, MapScreenHost.class), scenesShown(false));
    }

    static List<Class<?>> scenesShown(final boolean returning) throws Exception {
        final List<Class<?>> seen = new ArrayList<>();
        Lwjgl3ApplicationConfiguration config = DesktopLauncher.createConfig();
        config.setInitialVisible(false);
        config.disableAudio(true);
        // A fresh preferences folder, so every run starts as a new player unless create marks the
        // guide done.
        config.setPreferencesConfig(Files.createTempDirectory("prefs").toString(), com.badlogic.gdx.Files.FileType.Absolute);
        new Lwjgl3Application(new GameApp() {
            int frames;

            @Override
            public void create() {
                // Marking the guide done before super.create sends the start down the returning
                // player's path.
                if (returning) {
                    RewardType.IntroGuide.markDone();
                }
                super.create();
            }

            @Override
            public void render(float delta) {
                super.render(delta);
                DialogLayer current = SceneManager.getCurrent();
                // A scene is recorded only when it differs from the last one, so a scene kept for
                // many frames appears once.
                if (current != null && (seen.isEmpty() || seen.get(seen.size() - 1) != current.getClass())) {
                    seen.add(current.getClass());
                }
                // Exits after 3000 frames in case nothing else closes the game.
                if (++frames > 3000) {
                    Gdx.app.exit();
                }
            }
        }, config);
        // Lwjgl3Application's constructor returns only once its loop has ended, so the list is
        // complete here.
        return seen;
    }
}
