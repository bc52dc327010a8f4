package game.battle;

import static game.battle.BattleSceneTest.passLevels;
import static game.battle.BattleSceneTest.play;
import static game.battle.BattleSceneTest.press;
import static game.battle.BattleSceneTest.startFromMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.ball.SkillBase;
import app.boss.BossEnemy;
import app.boss.BossProjectile;
import app.battle.ChainBattleScreen;
import app.level2.GameState;
import app.ui.widget.CloseButton;
import boss.BossArcShield;
import carousel.ProgressActor;
import game.item.CoinWallet;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Relaunch;

/** Level 20's boss battle: what the player's skills do to the boss, what the boss does back. */
public class BossFightTest {

    /** Starts level 20 from its map node and closes the boss's help page (shown the first time). */
    static BossLevel startBossLevel() {
        passLevels(19);
        BossLevel boss = (BossLevel) startFromMap(20);
        for (int i = 0; i < 40 && Find.all(boss, ChainBattleScreen.class).isEmpty()
                && boss.gameState.state != GameState.NormalPlay; i++) {
            play(0.5f);
        }
        Find.settle(1);
        for (ChainBattleScreen help : Find.all(boss, ChainBattleScreen.class)) {
            Find.tap(Find.all(help, CloseButton.class).get(0));
            Find.settle(1);
        }
        return boss;
    }

    /** The boss's health bar, as a share of its full health. */
    static float health(BossLevel boss) {
        return Find.all(boss.progressBar, ProgressActor.class).get(0).getTargetValue();
    }

    /** Skills: a lightning loaded from its skill button and shot at the boss hurts it. */
    @Test
    public void aLightningShotAtTheBossHurtsIt() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            CoinWallet.GPLightning.setCount(1);
            BossLevel boss = startBossLevel();
            assertEquals(1f, health(boss), 0.01f);
            press(boss.skillButtons[0]);
            assertEquals(SkillBase.SkillType.PropLaser, boss.ballField.getCurrentBall().getType());
            play(0.25f);
            press(boss.bossActor);
            play(2);
            assertEquals(0, CoinWallet.GPLightning.getCount());
            assertEquals(2f / 3, health(boss), 0.01f);
        });
    }

    /**
     * The boss fights back: boss 1 comes with a minion and its shield (config/boss_defence.txt),
     * and every few seconds fires at the shooter; the hit blocks the shooter for a while (its
     * turret shows).
     */
    @Test
    public void theBossAttackBlocksTheShooter() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            BossLevel boss = startBossLevel();
            assertEquals(1, Find.all(boss.getStage().getRoot(), BossEnemy.class).size());
            assertEquals(1, Find.all(boss.getStage().getRoot(), BossArcShield.class).size());
            assertTrue(boss.entities.size >= 2);
            Set<BossProjectile> seen = new HashSet<>();
            for (int i = 0; i < 60 && !boss.ballField.paotaiAnim.isVisible(); i++) {
                play(0.25f);
                for (BossProjectile shot : Find.all(boss.getStage().getRoot(), BossProjectile.class)) {
                    if (seen.add(shot)) {
                        assertEquals("the shot can be seen", 1f, shot.getColor().a, 0f);
                    }
                }
            }
            assertFalse(seen.isEmpty());
            assertTrue(boss.ballField.paotaiAnim.isVisible());
            assertFalse(boss.ballField.canFire());
        });
    }
}
