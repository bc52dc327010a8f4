/*
 * Checks that tapping level 4's node on the hub map brings up a start screen holding exactly one
 * PuzzleBoard, once saved data for levels 1 to 3 has been seeded.
 */
package game.puzzle;

import static org.junit.Assert.assertEquals;

import app.beltemex.StageNode;
import app.data3.DataFiles;
import app.gamestart.StartScreen;
import app.manager.SceneManager;
import game.battle.MapScreenHost;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/** Before the lucky ball opens, a level's start screen shows the puzzle board. */
public class PuzzleBoardTest {

    @Test
    public void startScreenOfAnEarlyLevelShowsTheBoard() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            // Writes 3 under the _s key of levels 1, 2 and 3, and the flush on the next line
            // persists it before the hub is shown.
            for (int i = 1; i <= 3; i++) DataFiles.getGameData().putInteger("_s" + i, 3);
            DataFiles.getGameData().flush();
            Hub.show();
            for (StageNode node : Find.all(MapScreenHost.getInstance(), StageNode.class)) {
                // Taps every map node whose level id is 4; the settle that follows lets the start
                // screen open so SceneManager.getCurrent holds it.
                if (node.getStageData().getLevelId() == 4) Find.tap(node);
            }
            Find.settle(1);
            StartScreen start = Find.all(SceneManager.getCurrent(), StartScreen.class).get(0);
            assertEquals(1, Find.all(start, PuzzleBoard.class).size());
        });
    }
}
