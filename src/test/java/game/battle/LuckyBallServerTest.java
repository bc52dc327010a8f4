package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.config.LevelData;
import app.core.LevelManager;
import network.GameServerTest;
import org.junit.Test;
import reward.LuckyBallConfig;
import testsupport.GameHarness;
import testsupport.Relaunch;

/** Against the server stand-in: its configuration's lucky-ball row opens the event, a win raises the streak. */
public class LuckyBallServerTest {

    /** The server stand-in, started and the game pointed at it as GameServerTest does. */
    static final String SERVER = GameServerTest.URL;

    @Test
    public void theServersRowOpensTheLuckyBallAndAWinRaisesTheStreak() throws Exception {
        Relaunch.ready();
        GameHarness.call(() -> {
            LevelData cleared = LevelManager.getLevel(17); // the lucky ball opens once level 17 is cleared
            cleared.updateMaxCombo(3);
            cleared.setMaxScore(100);
            LevelManager.saveLevelResult(cleared);
            // Before the loading scene has run, the bomb is not available, even with level 17
            // saved.
            assertFalse(LuckyBallConfig.isBombAvailable());
            new LoadingScene().finishLoading();
            // Pumps until isBombAvailable holds, bounded by 10000, so the row has to arrive
            // through finishLoading.
            GameHarness.pump(LuckyBallConfig::isBombAvailable, 10000);
            BattleSceneTest.winOneColourLevel(11); // a first try
            // A single win raises the count from zero to one.
            assertEquals(1, LuckyBallConfig.getWinCount());
            // GameHarness.call needs a value back. None is used.
            return null;
        });
    }
}
