package app.game.screens;

import static org.junit.Assert.assertTrue;

import app.dialog.DialogState;
import app.manager.SceneManager;
import app.prefs.RewardType;
import game.battle.MapScreenHost;
import org.junit.Test;
import testsupport.GameHarness;

public class HelpScreenTest {

    /**
     * Job 14: the settings help plays its pages and closes on an outside tap; a level guide stays
     * open until its Play button.
     */
    @Test
    public void helpClosesOnTapButALevelGuideWaitsForPlay() throws Exception {
        GameHarness.await(() -> SceneManager.getCurrent() instanceof MapScreenHost, 900);
        HelpScreen[] help = new HelpScreen[2];
        GameHarness.run(() -> {
            help[0] = new HelpScreen(null);
            help[0].openNow();
        });
        GameHarness.await(() -> help[0].getState() == DialogState.Showed, 120);
        GameHarness.frames(60);
        GameHarness.run(() -> help[0].onClickOutside());
        GameHarness.await(() -> help[0].getState() == DialogState.Hided, 120);
        GameHarness.run(() -> {
            help[1] = new HelpScreen(RewardType.GuideMoves);
            help[1].openNow();
        });
        GameHarness.await(() -> help[1].getState() == DialogState.Showed, 120);
        GameHarness.run(() -> help[1].onClickOutside());
        GameHarness.frames(30);
        assertTrue(GameHarness.call(() -> help[1].isInLayer()));
    }
}
