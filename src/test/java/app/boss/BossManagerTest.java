package app.boss;

import static org.junit.Assert.assertEquals;

import app.bossdata.BossData;

import org.junit.Test;
import testsupport.GameHarness;

public class BossManagerTest {

    /**
     * A boss is built from its row of config/boss_default.txt (track speed defaulting to
     * 475); a row sent by the server replaces it only where the caller asks for server data; an
     * unknown boss gets the defaults.
     */
    @Test
    public void bossIsBuiltFromItsTableRowOrTheServerRow() throws Exception {
        GameHarness.run(() -> {
            // With false the boss comes from its local table row, even when a server row exists.
            BossData local = BossManager.buildBoss(1, false);
            assertEquals(1, local.id);
            assertEquals(1, local.pathType);
            assertEquals(3, local.health);
            assertEquals(60f, local.moveSpeed, 0f);
            assertEquals(475f, local.posY, 0f);

            // This is a server row for boss 1; the checks read id 2, health 800 and posY 400 back
            // from it.
            BossManager.addBoss(1, 2, 3, 800, 70, 400, 0, 0, new int[0]);
            BossData net = BossManager.buildBoss(1, true);
            assertEquals(2, net.id);
            assertEquals(800, net.health);
            assertEquals(400f, net.posY, 0f);
            assertEquals(3, BossManager.buildBoss(1, false).health);
            // Boss 9 has no row of either kind, so it gets the defaults, with health 0.
            assertEquals(0, BossManager.buildBoss(9, true).health);
        });
    }
}
