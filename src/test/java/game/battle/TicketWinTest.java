package game.battle;

import static org.junit.Assert.assertEquals;

import app.time.ServerTime;
import java.util.Collections;
import java.util.Date;
import offticket.Analytics;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;

/** In play: the level's hooks start with the battle, so a difficult level's first win earns the round's ticket. */
public class TicketWinTest {

    @Test
    public void aDifficultLevelsFirstWinEarnsTheTicketRoundsTicket() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            // The clock source counts milliseconds (nanoTime / 1,000,000), so time keeps moving
            // while the battle plays.
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            // The round opens one second before now and closes an hour (3,600,000 ms) after it,
            // and a claim takes 2 tickets, so the single win stays unclaimed.
            Analytics.applyParams(Collections.singletonMap("OFFTICKETSET", "5;" + (now - 1000) + ";" + (now + 3600000) + ";2;G_300"));
            BattleSceneTest.winOneColourLevel(15);
            Find.settle(3);
            // One win adds exactly one ticket.
            assertEquals(1, Analytics.current().getTickets());
        });
    }
}
