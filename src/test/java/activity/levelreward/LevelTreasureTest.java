/*
 * Plays the level-clear treasure through the running game. Winning the trigger level starts local
 * round 1; the win screen's continue button returns to the hub, where the chest screen is opened
 * and closed. Every reward level must then have a clickable node on the map. The test then checks
 * the merged reward levels, and how the current and previous level move once a reward is marked
 * claimed. Last, it checks that a server round 5 arriving later does not replace the local round.
 */
package activity.levelreward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.beltemex.BelteMexScreen;
import app.game.GameUtils;
import app.gamestart.WinScreen;
import app.level.RewardScreen;
import app.passkey.PasskeyTest;
import app.prefs.ActivityType;
import app.text.UiText;
import app.time.ServerTime;
import app.ui.widget.PopupPanel;
import game.battle.BattleSceneTest;
import game.battle.MapScreenHost;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import reward2.Reward;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;

/** Level-clear treasure: local round from a win of the trigger level, rewards by levels passed. */
public class LevelTreasureTest {

    @Test
    public void winningTheTriggerLevelStartsTheLocalRoundWhoseChestsLandOnTheHub() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            // The trigger level comes from ActivityType.LevelTreasure, so the test follows it if
            // that level changes.
            WinScreen win = BattleSceneTest.winOneColourLevel(ActivityType.LevelTreasure.getLevel());
            LevelTreasure config = LevelTreasureManager.getActiveConfig();
            assertEquals(1, config.getId());
            Find.settle(7);
            // Only the panel whose text equals the continue label is clicked; the other panels on
            // the win screen are left alone.
            for (PopupPanel button : Find.all(win, PopupPanel.class)) {
                if (button.panelContent.textEquals(UiText.continueLabel)) {
                    button.fireClick(); // back to the hub
                }
            }
            Find.settle(3);
            RewardScreen chests = PasskeyTest.popUntil(RewardScreen.class);
            Find.settle(2); // the buttons show once the boxes have opened
            Find.all(chests, PopupPanel.class).get(0).fireClick(); // Continue
            Find.settle(3);
            // A null parent shows that the chest screen has been taken off the stage.
            assertNull(chests.getParent());
            BelteMexScreen map = MapScreenHost.getInstance().getMapView();
            for (Reward prize : config.getLevels()) {
                // prize.coins is used here as the level number passed to findNodeByLevel.
                assertNotNull(map.findNodeByLevel(prize.coins).clickArea); // each box on its level
            }
            assertEquals(4, config.getLevels().size); // rewards of one level merge
            // While the level-25 reward is unclaimed the current level is 25; setting its hint
            // flag moves the current level to 28, whose previous level is 25.
            assertEquals(25, config.getCurrentLevel().coins);
            assertTrue(config.hasPendingReward(25));
            config.getRewardHint().setFlag(25, true); // claimed
            assertFalse(config.hasPendingReward(25));
            assertEquals(28, config.getCurrentLevel().coins);
            assertEquals(25, config.getPreviousLevelId(config.getCurrentLevel()));

            // Gives ServerTime a running clock so that the remote window below can be judged
            // against now.
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            long now = GameUtils.currentTime();
            Map<String, String> remote = new HashMap<>();
            // Round 5 opened 1 second ago and runs for an hour, yet round 1 must stay the active
            // config.
            remote.put("GCBXSET", "5;" + (now - 1000) + ";" + (now + 3600_000));
            remote.put("GCBXLVR", "G,50,3;G,80,6");
            LevelTreasureManager.onRemoteConfig(remote);
            assertEquals(1, LevelTreasureManager.getActiveConfig().getId()); // the local round runs on
        });
    }
}
