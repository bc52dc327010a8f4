package testsupport;

import app.core.AssetCache;
import app.manager.SceneManager;
import game.battle.LoadingScene;

/** The splash's part of the start, which GameHarness skips: its asset loading and service set-up. */
public final class Splash {

    private static boolean done;

    private Splash() {
    }

    /**
     * Waits for the application to take test code; when the integrity check has just closed it,
     * the second call opens a new one.
     */
    public static void ready() throws Exception {
        try {
            GameHarness.frames(1);
        } catch (IllegalStateException closing) {
            GameHarness.frames(1);
        }
    }

    /** Shows the splash once and waits until it has set up the services and loaded its assets. */
    public static void run() throws Exception {
        if (done) {
            return;
        }
        done = true;
        ready();
        GameHarness.run(() -> SceneManager.showScene(LoadingScene.class));
        GameHarness.await(AssetCache::isLoadingComplete, 900);
    }
}
