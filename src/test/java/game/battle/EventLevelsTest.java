package game.battle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import activity.MainMapPanel;
import activity2.BossChallengeActivity;
import activity2.BossChallengeConfig;
import activityconfig.ActivityConfigManager;
import app.battle.ChainBattleScreen;
import app.battle.RankScreen;
import app.battle.ResultDialog;
import app.battle.WinLoseDialog;
import app.champion.ChallengeSession;
import app.champion.ChampionManager;
import app.champion2.ChampionLoseDialog;
import app.champion2.ChampionRankDialog;
import app.champion2.ResultScreen;
import app.gamestart.ReviveScene;
import app.gamestart.StartScreen;
import app.manager.ButterflyManager;
import app.manager.SceneManager;
import app.melveza.BossEntryButton;
import app.melveza.ButterflyEntry;
import app.melveza.ChampionEntry;
import app.melveza.ObdeVoEntry;
import app.minotix.MinoTixScreen;
import app.minotix.widget.SideBar;
import app.minotix.widget.StageCard;
import app.rank.RankWindow;
import app.scene.MapScene;
import app.story.AdHost;
import app.time.ServerTime;
import app.ui.level.LevelNode;
import app.ui.widget.CloseButton;
import app.ui.widget.PopupPanel;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;
import app.ui2.GameApp;
import game.item.CoinWallet;
import game.ui.LevelFailScreen;
import obdevo.ObdeVoScene;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;
import network.GameServerTest;
import org.junit.Test;
import testsupport.Find;
import testsupport.GameHarness;
import testsupport.Hub;
import testsupport.Relaunch;

/** Event levels served by the game server's stand-in, played from their entries. */
public class EventLevelsTest {

    static {
        // GameServerTest's server stand-in, started before config.BuildConfig reads its address
        System.getProperty("server.url", GameServerTest.URL);
    }

    /** The splash's network calls and the hub, once the served event (and its levels) is in. */
    static void serve(Callable<Boolean> loaded) {
        try {
            GameServerTest.splash("finishLoading");
            GameHarness.pump(ServerTime::isSynced, 10000);
            GameServerTest.splash("enterMainMenu");
            GameHarness.pump(loaded, 10000);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        Hub.show();
        MainMapPanel.getInstance().refreshButtons();
    }

    /**
     * The start screen's start button, the battle, the chain rolled in and its one colour shot;
     * the level plays on until the result holds.
     */
    static void winOneColourLevel(BooleanSupplier result) {
        Object before = SceneManager.getCurrent();
        List<StartScreen> start = Find.all(GameApp.getStage().getRoot(), StartScreen.class);
        BattleSceneTest.startBattle(start.isEmpty() ? null : start.get(0));
        // a retry from a battle's fail screen opens a new battle in its place
        for (int i = 0; i < 60 && SceneManager.getCurrent() == before; i++) {
            Find.settle(0.25f);
        }
        BattleScene scene = (BattleScene) SceneManager.getCurrent();
        BattleSceneTest.rollIn(scene);
        BattleSceneTest.play(2);
        BattleSceneTest.touch(scene.balls[0].getBallChain().getBalls().peek());
        for (int i = 0; i < 60 && !result.getAsBoolean(); i++) {
            BattleSceneTest.play(0.5f);
        }
        assertTrue(result.getAsBoolean());
    }

    /**
     * From the butterfly map, the rescue's first level won opens the second; the second
     * lost opens the rescue's fail screen, which goes back to the map with the rescue back at its
     * first level. Both won then, the rescue's chest pays its reward row.
     */
    @Test
    public void butterflyLevelsWonToTheRescuesReward() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            BattleSceneTest.passLevels(30);
            serve(() -> ButterflyManager.getActivity() != null && ButterflyManager.isLevelDataLoaded());
            Find.tap(MainMapPanel.getInstance().findEntry(ButterflyEntry.class));
            Find.settle(1);
            winButterflyLevel(0);
            tapNode(1);
            LevelFailScreen fail = loseLevel(LevelFailScreen.class);
            List<PopupPanel> buttons = Find.all(fail, PopupPanel.class);
            Find.tap(buttons.get(buttons.size() - 1));
            Find.settle(1);
            assertTrue(SceneManager.getCurrent() instanceof MapScene);
            assertEquals(0, ButterflyManager.getActivity().getLevelValue());

            winButterflyLevel(0);
            winButterflyLevel(1);
            int coins = CoinWallet.Coin.getCount();
            BattleSceneTest.press(SceneManager.getTopLayer());
            Find.settle(3);
            assertEquals(coins + 500, CoinWallet.Coin.getCount());
            assertTrue(ButterflyManager.getActivity().getClaimedFlag().getFlag());
        });
    }

    /**
     * From the cat story's map, its first level won moves the story on and pays that
     * level's reward row; the second lost costs one of the story's three lives and opens its fail
     * screen, which goes back to the story's map; won then, it pays the second reward row.
     */
    @Test
    public void catStoryLevelsWonToTheirRewardsAndALossCostsALife() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            BattleSceneTest.passLevels(30);
            serve(() -> ActivityConfigManager.getConfig() != null && ActivityConfigManager.getLevelCount() > 0);
            Find.tap(MainMapPanel.getInstance().findEntry(ObdeVoEntry.class));
            Find.settle(1);
            AdHost story = ActivityConfigManager.getConfig();
            winCatStoryLevel(0, 100);

            tapStoryNode(1);
            app.ui.LevelFailScreen fail = loseLevel(app.ui.LevelFailScreen.class);
            assertEquals(2, story.getLives());
            assertEquals(1, story.getCurrLevelStore().getValue());
            List<PopupPanel> buttons = Find.all(fail, PopupPanel.class);
            Find.tap(buttons.get(buttons.size() - 1));
            Find.settle(1);
            assertTrue(SceneManager.getCurrent() instanceof ObdeVoScene);
            winCatStoryLevel(1, 200);
        });
    }

    static void tapStoryNode(int node) {
        Find.tap(Find.all(GameApp.getStage().getRoot(), app.alreno.LevelNode.class).get(node));
        Find.settle(1);
    }

    /** Wins the cat story's level: the story moves on, the level's reward chest opens and pays. */
    static void winCatStoryLevel(int node, int reward) {
        int coins = CoinWallet.Coin.getCount();
        tapStoryNode(node);
        winOneColourLevel(() -> SceneManager.getCurrent() instanceof ObdeVoScene);
        assertEquals(node + 1, ActivityConfigManager.getConfig().getCurrLevelStore().getValue());
        Find.settle(5);
        BattleSceneTest.press(SceneManager.getTopLayer());
        Find.settle(3);
        assertEquals(coins + reward, CoinWallet.Coin.getCount());
    }

    /**
     * From the boss challenge's stage list, stage 1 won by shots at its boss: its result
     * leads back to the stage list, whose rank list opens; stage 2 lost costs one of the
     * challenge's six lives.
     */
    @Test
    public void bossChallengeStageWonLeadsBackToTheStagesAndALossCostsALife() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            BattleSceneTest.passLevels(30);
            serve(() -> BossChallengeConfig.getLocalConfig() != null && BossChallengeConfig.hasAnyLevels());
            Find.tap(MainMapPanel.getInstance().findEntry(BossEntryButton.class));
            Find.settle(1);
            Find.tap(Find.all(GameApp.getStage().getRoot(), StageCard.class).get(0));
            Find.settle(1);
            List<StartScreen> start = Find.all(GameApp.getStage().getRoot(), StartScreen.class);
            BossLevel boss = (BossLevel) BattleSceneTest.startBattle(start.isEmpty() ? null : start.get(0));
            for (int i = 0; i < 40 && Find.all(boss, ChainBattleScreen.class).isEmpty(); i++) {
                BattleSceneTest.play(0.5f);
            }
            Find.settle(1);
            Find.tap(Find.all(Find.all(boss, ChainBattleScreen.class).get(0), CloseButton.class).get(0));
            Find.settle(1);
            for (int i = 0; i < 240 && Find.all(GameApp.getStage().getRoot(), WinLoseDialog.class).isEmpty(); i++) {
                BattleSceneTest.press(boss.bossActor);
                BattleSceneTest.play(0.25f);
            }
            BossChallengeActivity challenge = BossChallengeConfig.getLocalConfig();
            WinLoseDialog result = Find.all(GameApp.getStage().getRoot(), WinLoseDialog.class).get(0);
            Find.settle(3);
            Find.tap(Find.all(result, PopupPanel.class).get(0));
            Find.settle(1);
            assertTrue(SceneManager.getCurrent() instanceof MinoTixScreen);

            Find.tap(Find.all(Find.all(GameApp.getStage().getRoot(), SideBar.class).get(0), ToggleButton.class).get(0));
            Find.settle(1);
            assertFalse(Find.all(GameApp.getStage().getRoot(), RankScreen.class).isEmpty());
            for (RankWindow ranks : Find.all(GameApp.getStage().getRoot(), RankWindow.class)) {
                Find.tap(ranks.closeButton);
            }
            Find.settle(1);
            Find.tap(Find.all(GameApp.getStage().getRoot(), StageCard.class).get(1));
            Find.settle(1);
            loseLevel(ResultDialog.class);
            Find.settle(5);
            assertEquals(5, challenge.getLife());
        });
    }

    /**
     * With the last level cleared, the champion entry's rank dialog enters the served
     * challenge; its level lost opens the champion's fail screen (a life spent, no score), whose
     * retry starts it again; won, it counts the challenge's score and the champion's rank list
     * gives the player's place back.
     */
    @Test
    public void championLevelLostRetriedAndWonIsRanked() throws Exception {
        Relaunch.ready();
        GameHarness.run(() -> {
            BattleSceneTest.passLevels(200);
            serve(() -> ChampionManager.getChallenge(true) != null);
            Find.tap(MainMapPanel.getInstance().findEntry(ChampionEntry.class));
            Find.settle(1);
            ChampionRankDialog dialog = Find.all(GameApp.getStage().getRoot(), ChampionRankDialog.class).get(0);
            int lives = CoinWallet.Life.getCount();
            Find.tap(dialog.getRewardButton());
            Find.settle(1);
            ChampionLoseDialog fail = loseLevel(ChampionLoseDialog.class);
            ChallengeSession challenge = ChampionManager.getChallenge(true);
            assertEquals(lives - 1, CoinWallet.Life.getCount());
            assertEquals(0, challenge.getScore());
            Find.settle(2);
            Find.tap(Find.all(fail, PopupPanel.class).get(0));
            Find.settle(1);

            winOneColourLevel(() -> !Find.all(GameApp.getStage().getRoot(), ResultScreen.class).isEmpty());
            assertEquals(3, challenge.getScore());
            assertEquals(1, challenge.getPlayCount());

            // back on the map, the champion's rank list gives the player's place back
            Find.settle(5);
            Find.tap(Find.all(Find.all(GameApp.getStage().getRoot(), ResultScreen.class).get(0), ToggleButton.class).get(0));
            Find.settle(2);
            assertTrue(SceneManager.getCurrent() instanceof MapScreenHost);
            Hub.show();
            MainMapPanel.getInstance().refreshButtons();
            Find.tap(MainMapPanel.getInstance().findEntry(ChampionEntry.class));
            Find.settle(1);
            try {
                GameHarness.pump(() -> challenge.getRank() == 1, 10000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Find.settle(2);
            assertEquals(3, challenge.getScore()); // the list's own row gives the score back as it was posted
        });
    }

    static void tapNode(int node) {
        Find.tap(Find.all(GameApp.getStage().getRoot(), LevelNode.class).get(node));
        Find.settle(1);
    }

    /** Wins the butterfly map's node: the rescue moves on with its stars kept, the next node opens. */
    static void winButterflyLevel(int node) {
        tapNode(node);
        winOneColourLevel(() -> SceneManager.getCurrent() instanceof MapScene);
        assertEquals(node + 1, ButterflyManager.getActivity().getLevelValue());
        assertEquals(3, ButterflyManager.getActivity().getLevelStars(node + 1));
        Find.settle(5);
        assertTrue(Find.all(GameApp.getStage().getRoot(), LevelNode.class).get(1).isUnlocked());
    }

    /**
     * The start screen's start button, the battle, its chain left to reach the hole, the revive
     * declined: the fail screen that opens.
     */
    static <T extends BaseDialog> T loseLevel(Class<T> failScreen) {
        List<StartScreen> start = Find.all(GameApp.getStage().getRoot(), StartScreen.class);
        BattleScene scene = BattleSceneTest.startBattle(start.isEmpty() ? null : start.get(0));
        BattleSceneTest.rollIn(scene);
        for (int i = 0; i < 600 && Find.all(scene, ReviveScene.class).isEmpty(); i++) {
            BattleSceneTest.play(0.5f);
        }
        ReviveScene revive = Find.all(scene, ReviveScene.class).get(0);
        for (int i = 0; i < 3 && revive.hasParent() && revive.isVisible(); i++) {
            Find.settle(1);
            Find.tap(Find.all(revive, CloseButton.class).get(0));
            Find.settle(1);
        }
        for (int i = 0; i < 40 && Find.all(GameApp.getStage().getRoot(), failScreen).isEmpty(); i++) {
            BattleSceneTest.play(0.5f);
        }
        return Find.all(GameApp.getStage().getRoot(), failScreen).get(0);
    }
}
