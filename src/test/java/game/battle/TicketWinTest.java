package game.battle;

import static org.junit.Assert.assertEquals;

import app.gamestart.WinScreen;
import app.time.ServerTime;
import java.util.Collections;
import java.util.Date;
import offticket.Analytics;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;

/** Job 69 in play: the level's hooks start with the battle, so a difficult level's first win earns the round's ticket. */
public class TicketWinTest {

    @Test
    public void aDifficultLevelsFirstWinEarnsTheTicketRoundsTicket() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            ServerTime.setTimeSource(() -> System.nanoTime() / 1000000);
            ServerTime.sync(new Date().toGMTString());
            long now = ServerTime.now();
            Analytics.applyParams(Collections.singletonMap("OFFTICKETSET", "5;" + (now - 1000) + ";" + (now + 3600000) + ";2;G_300"));
            BattleSceneTest.passLevels(14);
            BattleScene scene = BattleSceneTest.startFromMap(15);
            BattleSceneTest.rollIn(scene);
            BattleSceneTest.play(2);
            BattleSceneTest.touch(scene.balls[0].getBallChain().getBalls().peek());
            for (int i = 0; i < 40 && Find.all(scene, WinScreen.class).isEmpty(); i++) {
                BattleSceneTest.play(0.5f);
            }
            Find.settle(3);
            assertEquals(1, Analytics.current().getTickets());
        });
    }
}
