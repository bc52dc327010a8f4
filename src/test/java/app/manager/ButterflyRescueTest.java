/*
 * Checks the butterfly rescue built from server config and level data. NEWBFSET carries id;hours,
 * NEWBFRDSET a reward, and LK_BFCS a fixed prefix followed by a bracketed JSON list of levels. A
 * lost try costs one of five lives and starts a refill countdown. A new id replaces the activity
 * with full lives.
 */
package app.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.butterfly.ButterflyActivity;
import app.time.ServerTime;
import com.badlogic.gdx.Gdx;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import testsupport.GameHarness;

public class ButterflyRescueTest {

    @Test
    public void serverConfigAndLevelDataOpenTheRescueWithFiveLives() throws Exception {
        GameHarness.run(() -> {
            // With a constant time source, the checks below still allow slack: two seconds on the
            // end time, and 10:00 or 09:xx on the refill.
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new java.util.Date().toGMTString());
            Map<String, String> net = new HashMap<>();
            net.put("NEWBFSET", "7;48");
            net.put("NEWBFRDSET", "G,500");
            ButterflyManager.updateConfig(net);
            String level = Gdx.files.local("resource/maps/level1.json").readString();
            // Only one level sits inside the brackets, so index 0 exists and index 1 is null.
            ButterflyManager.onLevelData(Collections.singletonMap("LK_BFCS", "0123456789abcdef0123456789abcdef[" + level + "]"));
            assertTrue(ButterflyManager.isActive());
            assertTrue(ButterflyManager.getLevelData(0).isButterFly());
            assertNull(ButterflyManager.getLevelData(1));

            // a lost try costs one of five lives and starts the refill clock
            ButterflyActivity rescue = ButterflyManager.getActivity();
            long end = rescue.getEndTime();
            // Duration 48 in NEWBFSET becomes end = now + 48 × 3 600 000 ms, within two seconds.
            assertTrue(Math.abs(end - ServerTime.now() - 48 * 3600000L) < 2000);
            // One consumed try drops the lives from 5 to 4 and starts a ten-minute refill
            // countdown.
            rescue.consumeLevel();
            assertEquals(4, rescue.getLevel());
            String refill = rescue.getCountdownText();
            assertTrue(refill, refill.equals("10:00") || refill.startsWith("09:"));

            // the next rescue (another id) replaces this one with full lives
            net.put("NEWBFSET", "8;24");
            // Changing the id to 8 (duration 24) gives a new activity with lives back at 5.
            ButterflyManager.updateConfig(net);
            assertEquals(8, ButterflyManager.getActivity().getActivityId());
            assertEquals(5, ButterflyManager.getActivity().getLevel());
        });
    }
}
