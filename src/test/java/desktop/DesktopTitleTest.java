package desktop;

import static org.junit.Assert.assertEquals;

import game.battle.LoadingScene;
import game.battle.MainScene;
import java.util.Arrays;
import org.junit.Test;

/** A returning player (intro guide done) sees the title after the splash (a JVM of its own). */
public class DesktopTitleTest {

    @Test(timeout = 180000)
    public void returningPlayerGoesFromSplashToTitle() throws Exception {
        // This uses the same start as the new-player test, with the intro guide marked done before
        // create.
        assertEquals(Arrays.asList(LoadingScene.class, MainScene.class), DesktopStartTest.scenesShown(true));
    }
}
