package app.fenredor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import activity.ui.BuyPanelBase;
import app.data3.DataFiles;
import app.game.RandomUtil;
import app.quatalor.FenreDorMenuButton;
import app.quatalor.FenreDorScreen;
import app.text.UiText;
import app.ui.widget.CloseButton;
import app.ui.widget.PopupPanel;
import app.ui2.GameApp;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import config.flop.FlopKey;
import java.util.List;
import app.util.GlobalState;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;

/** Lucky treasure: local timer, energy per level, dice value up to the step's count. */
public class FenreDorTest {

    @Test
    public void timerOpensTheRoundAndEnergyAndValueCount() throws Exception {
        GameHarness.run(() -> {
            FenreDorGate.init(); // as the title screen does
            DataFiles.getGameData().putInteger("_s20", 3).flush(); // level 21 reached
            assertEquals(2, FenreDorLogic.getRewards().size());
            assertFalse(FenreDorState.canClaim());

            FenreDorState.startTimer(10);
            assertTrue(FenreDorState.canClaim());
            assertFalse(FenreDorGate.isEnabled());
            FenreDorState.restoreState(); // the player takes the offer
            assertFalse(FenreDorState.canClaim());
            assertTrue(FenreDorGate.isEnabled());

            GlobalState.stateChanged.fire(true); // a level passed with score exceeded
            GlobalState.stateChanged.fire(false);
            assertEquals(3, FenreDorLogic.getEnergy());

            assertTrue(FenreDorLogic.isFreeReward()); // step 0 costs no energy
            int roll = FenreDorLogic.rollDice();
            assertTrue(roll >= 3 && roll <= 5);
            FenreDorLogic.addValue(6); // the bonus face adds nothing
            assertFalse(FenreDorLogic.canAdvance());
            for (int i = 0; i < 3; i++) FenreDorLogic.addValue(5);
            assertEquals("10/10", FenreDorLogic.getProgressText()); // capped
            assertTrue(FenreDorLogic.canAdvance());
        });
    }

    /**
     * A player meets the bomb card on a paid step and gives up (closes the revive dialog twice):
     * back on the start panel, the energy counter shows what giving up has left.
     */
    @Test
    public void givingUpAfterTheBombShowsTheEnergyLeft() throws Exception {
        GameHarness.run(() -> {
            FenreDorGate.init();
            DataFiles.getGameData().putInteger("_s20", 3).putInteger("_s21", 3).flush(); // level 21 won: the entry opens
            FenreDorState.startTimer(10);
            FenreDorState.restoreState();
            for (int i = 0; i < 3; i++) GlobalState.stateChanged.fire(true); // energy to pay the step
            int energy = FenreDorLogic.getEnergy();
            FenreDorGate.saveRecord.putInteger(FlopKey.NowStep.getKey(), 1) // the paid step (2 energy)
                    .putInteger(FlopKey.NowValue.getKey(), 5).flush(); // half way: the bomb can come
            Hub.show();
            Hub.closePopups(5);
            Find.tap(MainMapPanel.getInstance().findEntry(FenreDorMenuButton.class));
            Find.settle(1);
            FenreDorScreen screen = Find.all(GameApp.getStage().getRoot(), FenreDorScreen.class).get(0);
            for (PopupPanel button : Find.all(screen, PopupPanel.class)) {
                if (UiText.challenge.equals(button.panelContent.getText().toString())) button.fireClick();
            }
            Find.settle(2);
            RandomUtil.getRandom().setSeed(1); // the card's draw is the bomb
            Find.tap(Find.all(screen, Table.class).get(0).getChildren().first());
            Find.settle(5);
            for (int close = 0; close < 2; close++) {
                List<CloseButton> closes = Find.all(GameApp.getStage().getRoot(), CloseButton.class);
                Find.tap(closes.get(closes.size() - 1)); // the revive dialog's
                Find.settle(1);
            }
            assertTrue(FenreDorLogic.getEnergy() < energy); // the challenge was paid
            Label counter = Find.all(Find.all(screen, BuyPanelBase.class).get(0), Label.class).get(0);
            assertEquals(String.valueOf(FenreDorLogic.getEnergy()), counter.getText().toString());
        });
    }
}
