package testsupport;

import app.core.AssetCache;
import app.manager.SceneManager;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import game.battle.LoadingScene;

/** The splash's part of the start, which GameHarness skips: its asset loading and service set-up. */
public final class Splash {

    /** The application the splash last ran in (a new one after the integrity check closed it). */
    private static Application splashed;

    private Splash() {
    }

    /**
     * Waits for the application to take test code; when the integrity check has just closed it,
     * the second call opens a new one.
     */
    public static void ready() throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                GameHarness.frames(1);
                return;
            } catch (IllegalStateException closing) {
                if (attempt == 2) {
                    throw closing;
                }
            }
        }
    }

    /** Shows the splash once per application and waits until it has set up the services and loaded its assets. */
    public static void run() throws Exception {
        ready();
        if (Gdx.app == splashed) {
            return;
        }
        splashed = Gdx.app;
        GameHarness.run(() -> SceneManager.showScene(LoadingScene.class));
        GameHarness.await(AssetCache::isLoadingComplete, 900);
    }
}
