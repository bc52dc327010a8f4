package testsupport;

import app.manager.SceneManager;
import game.battle.MapScreenHost;

/** The hub the game's event dialogs open over (the level map), shown on the render thread. */
public final class Hub {

    private Hub() {
    }

    /**
     * Shows the hub in place of every scene shown now and lets its pop-ups (which may pay their own
     * rewards) open first; call it inside GameHarness.run.
     */
    public static void show() {
        SceneManager.showScene(MapScreenHost.class);
        Find.settle(2);
    }

    /** Closes the hub's pop-ups as they come (its queue opens the next), for the given seconds. */
    public static void closePopups(int seconds) {
        for (int i = 0; i < seconds; i++) {
            SceneManager.getCurrent().hideAll();
            Find.settle(1);
        }
    }
}
