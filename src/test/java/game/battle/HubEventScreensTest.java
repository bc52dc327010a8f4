package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import app.data3.DataFiles;
import app.manager.SceneManager;
import app.melveza.TreasureEntry;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import com.badlogic.gdx.utils.Array;
import draletix.LevelMapScreen;
import game.widget.TreasureChest;
import java.util.Date;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;
import testsupport.ServerReply;
import treasure.TreasureMainLayer;

/** Event screens that the hub opens once a server config starts their round. */
public class HubEventScreensTest {

    /**
     * The first element of the stack snapshot counts as the top dialog. An empty stack gives null.
     */
    private static BaseDialog top() {
        Array<BaseDialog> stack = SceneManager.getCurrent().snapshotStack();
        return stack.size == 0 ? null : stack.first();
    }

    /** The levels up to the given one cleared, the clock synced and the server's event config applied. */
    private static void serverConfig(int cleared, String json) {
        // For example, cleared 25 writes "_s1" through "_s25", each set to 3, and cleared 1 writes
        // only "_s1". All of them are flushed once after the loop.
        for (int i = 1; i <= cleared; i++) DataFiles.getGameData().putInteger("_s" + i, 3);
        DataFiles.getGameData().flush();
        ServerTime.setTimeSource(() -> 0L);
        ServerTime.sync(new Date().toGMTString());
        long now = ServerTime.now();
        // Every "{window}" becomes start;end, starting 1000 ms before now and ending an hour
        // after. For example, now 5000 gives "1;4000;3605000". A config without the token, such as
        // the CBTSET one, passes through unchanged.
        ServerReply.apply(json.replace("{window}", (now - 1000) + ";" + (now + 3600000)));
    }

    /** A config without the golden-egg round still reaches the events after it: the treasure map opens. */
    @Test
    public void treasureMapOpensWithoutAGoldenEggRound() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            serverConfig(1, "{\"CBTSET\":\"1;24;G,300\"}");
            Hub.show();
            TreasureEntry entry = MainMapPanel.getInstance().findEntry(TreasureEntry.class);
            assertTrue(entry.isVisible());
            Find.tap(entry);
            Find.settle(1);
            assertTrue(top() instanceof TreasureMainLayer);
        });
    }

    /** A win-streak round pops its map from the hub's queue, with the chests of its three rewards. */
    @Test
    public void winStreakMapPopsWithItsChests() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            serverConfig(25, "{\"winningReward\":\"1;{window}\"}");
            Hub.show();
            // Hides whatever the queue shows first, at most 40 pop-ups, until the map is on top.
            for (int i = 0; i < 40 && !(top() instanceof LevelMapScreen); i++) {
                if (top() != null) top().hide();
                Find.settle(1);
            }
            assertTrue(top() instanceof LevelMapScreen);
            assertEquals(3, Find.all(top(), TreasureChest.class).size());
        });
    }
}
