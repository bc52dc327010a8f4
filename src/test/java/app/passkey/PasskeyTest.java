package app.passkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.bradalix.BradaLix;
import app.data3.DataFiles;
import app.game.GameUtils;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import testsupport.GameHarness;

/** Job 54: key chest: server config, a turn starts after a level is passed, a passed turn is over. */
public class PasskeyTest {

    static void configure(int id, long now) {
        Map<String, String> remote = new HashMap<>();
        remote.put("PASSKEYSET", id + ";" + (now - 1000) + ";" + (now + 3600_000));
        remote.put("PASSKEYRWD", "G,10,3");
        PasskeyConfigManager.updateRemoteConfig(remote);
    }

    @Test
    public void passedLevelStartsATurnAndPassingItClosesIt() throws Exception {
        GameHarness.run(() -> {
            long now = GameUtils.currentTime();
            configure(1, now);
            assertNull(PasskeyConfigManager.getValidConfig()); // level 20 not cleared
            DataFiles.getGameData().putInteger("_s20", 3).flush();
            BradaLix chest = PasskeyConfigManager.getValidConfig();
            assertEquals(1, chest.getChestId());

            chest.checkTurn(now);
            assertEquals(0, chest.getTurnId()); // no level passed today
            PasskeyConfigManager.refreshConfig(); // a level passed
            chest.checkTurn(now);
            assertEquals(3, chest.getTurnId());
            assertTrue(chest.isInTurn(now));

            chest.passTurn(3);
            assertTrue(chest.isOver(3));
            assertFalse(chest.isInTurn(now));
            chest.checkTurn(now);
            assertEquals(0, chest.getTurnId()); // its only card is spent

            configure(2, now); // another chest: the old one's data is cleared
            assertEquals(2, PasskeyConfigManager.getValidConfig().getChestId());
            assertFalse(chest.isOver(3));
        });
    }
}
