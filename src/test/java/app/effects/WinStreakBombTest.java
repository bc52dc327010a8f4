package app.effects;

import static org.junit.Assert.assertEquals;

import app.board.GameFlow;
import app.config.LevelData;
import app.core.LevelManager;
import app.data3.DataFiles;
import app.game.GameUtils;
import app.time.ServerTime;
import java.util.Date;
import org.junit.Test;
import reward.LuckyBallConfig;
import testsupport.GameHarness;

/** Win-streak bomb: each won level raises the streak, the start hook hands out its bombs. */
public class WinStreakBombTest {

    @Test
    public void winsRaiseTheBombsAndTwoFailsOnOneLevelEndTheStreak() throws Exception {
        GameHarness.run(() -> {
            DataFiles.getGameData().putInteger("_s17", 3).flush(); // the lucky ball opens after level 17
            // A running clock, so the window below holds around the current time.
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            long now = GameUtils.currentTime();
            // The window runs from one second ago to one hour ahead. The tiers "2_4" give 2 bombs
            // after the first win and 4 from the second tier on.
            LuckyBallConfig.applyConfig((now - 1000) + ";" + (now + 3600_000) + ";2_4");
            ShieldEffect2 hook = new ShieldEffect2();
            LevelData level = LevelManager.getLevel(1);

            hook.onStart(level, "L1", now);
            assertEquals(0, GameFlow.getLevelRunner().rocketCount); // no streak yet
            hook.onStageUpdate(null, level, true, null); // won
            hook.onStart(level, "L1", now);
            assertEquals(2, GameFlow.getLevelRunner().rocketCount);
            // Two more wins make three in a row, past the last tier.
            hook.onStageUpdate(null, level, true, null);
            hook.onStageUpdate(null, level, true, null);
            hook.onStart(level, "L1", now);
            assertEquals(4, GameFlow.getLevelRunner().rocketCount); // capped at the last tier
            // The progress text counts tiers reached: 2 of 2.
            assertEquals("2/2", LuckyBallConfig.getProgressText());

            hook.onEventFired(null, null, level, "L1", now); // one fail keeps the streak
            // After one fail the win count is still 3.
            assertEquals(3, LuckyBallConfig.getWinCount());
            hook.onEventFired(null, null, level, "L1", now); // a second fail on it ends it
            assertEquals(0, LuckyBallConfig.getWinCount());
        });
    }
}
