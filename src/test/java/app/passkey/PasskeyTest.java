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
import app.core.LevelManager;
import app.manager.SceneManager;
import app.time.ServerTime;
import app.ui.widget.PopupPanel;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import dranono.PasskeyScreen;
import game.item.CoinWallet;
import java.util.Date;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/** Key chest: server config, a turn starts after a level is passed, a passed turn is over. */
public class PasskeyTest {

    /**
     * PASSKEYSET is id;start;end, opened a second ago for an hour. PASSKEYRWD G,10,3 is the only
     * card: it pays 10 coins, and the turns below carry id 3.
     */
    static void configure(int id, long now) {
        Map<String, String> remote = new HashMap<>();
        remote.put("PASSKEYSET", id + ";" + (now - 1000) + ";" + (now + 3600_000));
        remote.put("PASSKEYRWD", "G,10,3");
        PasskeyConfigManager.updateRemoteConfig(remote);
    }

    @Test
    public void passedLevelStartsATurnAndPassingItClosesIt() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            long now = GameUtils.currentTime();
            configure(1, now);
            // With _s20 at 0 level 20 is not cleared, so no chest is valid.
            DataFiles.getGameData().putInteger("_s20", 0);
            assertNull(PasskeyConfigManager.getValidConfig()); // level 20 not cleared
            // Setting 3 and flushing clears level 20, after which the chest becomes valid.
            DataFiles.getGameData().putInteger("_s20", 3).flush();
            BradaLix chest = PasskeyConfigManager.getValidConfig();
            assertEquals(1, chest.getChestId());

            // With no level passed today, checkTurn leaves the turn id at 0.
            chest.checkTurn(now);
            assertEquals(0, chest.getTurnId()); // no level passed today
            PasskeyConfigManager.refreshConfig(); // a level passed
            chest.checkTurn(now);
            assertEquals(3, chest.getTurnId());
            assertTrue(chest.isInTurn(now));

            // Passing turn 3 spends the card, so the turn is over and no longer running.
            chest.passTurn(3);
            assertTrue(chest.isOver(3));
            assertFalse(chest.isInTurn(now));
            chest.checkTurn(now);
            assertEquals(0, chest.getTurnId()); // its only card is spent

            configure(2, now); // another chest: the old one's data is cleared
            assertEquals(2, PasskeyConfigManager.getValidConfig().getChestId());
            // The object of chest 1 loses its over state when another chest replaces it.
            assertFalse(chest.isOver(3));
        });
    }

    /**
     * On the hub the queue opens the running turn's hint; its OK flies the key to the turn's level
     * and closes the hint, so later pop-ups follow. Once that level is won, the next hub flies the
     * key to its entry, whose box pays the card and ends the turn.
     */
    @Test
    public void hubHintsTheTurnAndTheWonKeyOpensTheBox() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            ServerTime.setTimeSource(() -> 0L);
            ServerTime.sync(new Date().toGMTString());
            configure(3, GameUtils.currentTime());
            DataFiles.getGameData().putInteger("_s20", 3).flush();
            // The first hub precedes the passed level. The second, after refreshConfig, is the one
            // whose queue sees the running turn.
            Hub.show();
            PasskeyConfigManager.refreshConfig(); // a level passed today
            Hub.show();
            DialogLayer hub = SceneManager.getCurrent();
            PasskeyScreen hint = popUntil(PasskeyScreen.class);
            Find.all(hint, PopupPanel.class).get(0).fireClick();
            Find.settle(3);
            // The hint must leave both the stage and the dialog stack, or the pop-ups queued after
            // it would not show.
            assertNull(hint.getParent());
            assertFalse(hub.snapshotStack().contains(hint, true));

            BradaLix chest = PasskeyConfigManager.getValidConfig();
            // Every level from the unlocked one up to the turn's level is given 3 stars and
            // advanced past, so the turn's level counts as won.
            for (int level = LevelManager.getUnlockedLevel(); level <= chest.getTurnLvNum(); level++) {
                DataFiles.getGameData().putInteger("_s" + level, 3);
                LevelManager.advanceLevel(LevelManager.getLevel(level));
            }
            int coins = CoinWallet.Coin.getCount();
            Hub.show();
            Find.settle(3);
            Find.tap(SceneManager.getCurrent().getChildren().peek()); // the tap that opens the box
            Find.settle(5);
            // The box pays the card's 10 coins.
            assertEquals(coins + 10, CoinWallet.Coin.getCount());
            assertTrue(chest.isOver(3));
        });
    }

    /** Closes the hub's pop-ups, as a player would, until one of the type opens. */
    public static <T> T popUntil(Class<T> type) {
        // The search gives up after 30 rounds of one settle each, then fails with the type's name.
        for (int i = 0; i < 30; i++) {
            Find.settle(1);
            for (BaseDialog dialog : SceneManager.getCurrent().snapshotStack()) {
                // The first dialog of the type is returned, and every dialog ahead of it is
                // hidden.
                if (type.isInstance(dialog)) return type.cast(dialog);
                dialog.hide();
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
