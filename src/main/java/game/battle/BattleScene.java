/*
 * Runs one level of a ball-chain shooter as a scene2d layer. onLayerShow reads the level and its
 * runner from GameFlow, then builds the play layer with its tracks and shooter, the HUD and the
 * item buttons; endBattle then leads through the path animation and the booster phase into roll-in
 * and play. Each frame the play layer calls update, which moves shots in five sub-steps, advances
 * every TrackController and, in NormalPlay, times the slow, stop and rollback buffs. Touches aim
 * and fire, while item listeners, boosters and tutorial guides switch the loaded ball or play an
 * effect on the tracks; scores go into gameState.spawnIndex and onto the star bar. A level ends
 * either through endGame, decideResult and finishLevel's queue of win actions, or through
 * onBallFinished into the lose screen once every track reports its balls finished.
 */
package game.battle;

import com.badlogic.gdx.Gdx;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.ball.SkillBase;
import app.ball.BallActor;
import game.item.CoinWallet;
import game.item.DailyTask;
import callback2.Callback;
import callback2.Listener;
import callback2.BiCallback;
import carousel.SpinnerActor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.GridPoint2;
import cursor.CursorActor;
import app.ui2.DialogLayer;
import app.fx.WinFireworks;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Color;
import app.prefs.RewardType;
import hud.BoosterBar;
import app.ball.effect.CollectBoard;
import app.ball.effect.FlowerBloom;
import app.ball.effect.ItemHintButton;
import app.ball.effect.LaunchBall;
import app.ball.effect.SkillOrb;
import app.ball.effect.StarProgress;
import activity.data.ViewListener;
import app.config.LevelData;
import ui.widget.AutoFitLabel;
import app.level2.LevelBallQueue;
import app.level2.GameState;
import app.level2.SpeedMode;
import app.level2.TrackController;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import shooter.AimGuide;
import app.fx.BallShooter;
import app.game.screens.RewardDialog;
import app.actor.SkeletonActor;
import app.move.CallAction;
import app.text.UiText;
import app.ball2.BallState;
import app.ball2.BallType;
import ui.widget.GuideOverlay;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import java.util.HashMap;
import java.util.Map;
import app.game.AdsHelper;
import app.game.Config;
import app.game.EventRegistry;
import java.util.Iterator;
import app.ball.BuffSkill;
import app.board.GameFlow;
import app.core.UnlockGate;
import app.ui.StarRewardDialog;
import app.story.AdHost;
import obdevo.ObdeVoScene;
import app.ui3.UiHelper;
import analytics.Analytics;
import debug.Logger;
import app.game.ResourcePreloader;
import app.gamestart.GiftBoxPopup;
import app.gamestart.GameStartScene;
import activityconfig.ActivityConfigManager;
import app.ball.effect.SkillButton;
import app.ball.effect.EffectHelper;
import app.effects.ShieldEffect2;
import app.ui.touch.ClickableButton;
import app.storage.FlushHelper;
import app.board.BallBoard;
import app.ball.SkillBombBallEffect;
import app.analytics.GameStatCounter;
import app.tormero.GameLog;
import app.tormero.NetUtils;
import analytics.AnalyticsEvents;
import app.avatar.LevelItem;
import app.ui2.ModalMask;
import app.manager.SceneManager;
import reward2.Reward;
import activity.ActivityConfig;
import config.GameFlags;
import debug.ScreenShake;
import com.badlogic.gdx.math.MathUtils;
import hud.TipHelper;
import game.item.TaskTarget;
import callback.ActionCallback;
import play.ResultRecord;
import app.gamestart.ResultScreenBase;
import app.gamestart.WinScreen;
import config.BuildConfig;
import app.prefs.RewardEntry;
import app.ui2.BaseDialog;
import app.ball.FireflyBall;
import app.ball.PropFireEffect;
import app.ball.ScarabRocket;
import app.champion.ChampionManager;
import app.core.LevelManager;
import app.ball.effect.BallEffects;
import game.funcball.SplitBall;
import platform.Game;
import app.prefs.Stage;
import app.fx.ComboCounter;
import app.core.EffectPool;
import app.fx.MeshActor;
import app.game.AnimatedImage;
import app.game.AnimationCache;
import app.game.DistanceFieldMap;
import app.game.ParseUtils;
import app.scene.loading.LoadingScene;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import account.AccountCenter;
import app.cylarix.CylaRixManager;
import app.cardconfig.CardConfig;
import app.game.SettingsFlags;
import ui.widget.TransformGroup;
import app.levelconfig.LevelBallUtil;
import app.levelconfig.LevelConfigManager;
import app.levelconfig.ModifierGroup;
import java.util.Date;
import reward.LuckyBallConfig;
import app.telbezo.TelbeZoManager;
import app.core.GameFuncConfig;
import widgets.DropBall;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import activity.levelreward.LevelTreasureManager;
import app.activity3.RewardManager;
import app.ball.PropRainbowEffect;
import app.butterfly.ButterflyActivity;
import app.champion2.ChampionLoseDialog;
import app.champion2.ResultScreen;
import app.core.TaskManager;
import app.data3.GameKeys;
import app.game.DebugLog;
import app.game.SequenceBuilder;
import app.game.screens.HelpScreen;
import app.gamestart.GameStartScreen;
import app.gamestart.ReviveScene;
import app.gp.GpPropScreen;
import app.levelstage.LevelStageManager;
import app.garnodor.GarnoDorManager;
import app.welvidor.WelviDorManager;
import app.passstats.PassStats;
import app.prefs.ActivityType;
import app.report.ReportEvent;
import app.scene.MapScene;
import app.score.ScoreRecorder;
import app.setting.SoundSettings;
import app.cybenex.CybeNexManager;
import event.lava.LavaQuestManager;
import game.ui.ExitDialog;
import game.ui.LevelFailScreen;
import evtetor.EvteTorManager;
import app.lorvidor.LorviDorManager;
import app.passkey.PasskeyConfigManager;
import app.util.GlobalState;

/**
 * Gameplay layer: the shooter, the ball tracks and the in-level guides.
 */
public class BattleScene extends DialogLayer implements ViewListener {
    /**
     * Set by the constructor, so it refers to the most recently built scene for code that reaches
     * the level through the class.
     */
    public static BattleScene instance;
    /**
     * Debug toggles flipped by bindDebugKeys. cheatFlagA shakes the screen every 0.2 s from the
     * play layer's act and shows AUTO. cheatFlagB and cheatFlagC add extra act passes in act (one,
     * nine, or nineteen when both are on) and show their speed labels.
     */
    public static boolean cheatFlagA = false;
    public static boolean cheatFlagB;
    public static boolean cheatFlagC;
    /**
     * Eight trail tints indexed through BallType.getColorIndex; addBallEffect uses them only for
     * the single-bit colour ids 1, 2, 4 up to 128 and falls back to white for every other id.
     */
    protected static final Color[] ballColors;
    /**
     * Seven 0/1 RGB triples, also exposed unchanged as colorTable.
     */
    public static final float[][] ballColorMatrix;
    protected Group overlayGroup;
    /**
     * One frozen-track skeleton per track, made by addPausedBooster; a slot stays null when its
     * track is too short. stopBoosters shrinks them away and setEffectSpeed writes their alpha.
     */
    protected SkeletonActor[] effects;
    /**
     * True while a tutorial overlay waits for its tap. canCloseLayer refuses to close then, and
     * showBonusDialog leaves the state alone so the guide's own callback restores NormalPlay.
     */
    public boolean guideRunning;
    /**
     * Shooter stands from level.getPos(). Entry 0 is where the shooter starts; a second entry adds
     * a second pad, which touchHitsPoint and playPathAnimation move between.
     */
    protected GridPoint2[] touchPoints;
    protected StarProgress starProgress;
    /**
     * Both are read from GameFlow in setupLevel, which onLayerShow calls first; nearly every other
     * method reads them, so nothing may run before setupLevel.
     */
    protected LevelData level;
    protected LevelBallQueue gameState;
    /**
     * Countdown in seconds for the shooter's speed effect. isSpeedBoosted and hasTimeLeft are true
     * while it is above zero, and update switches the effect off in the frame it reaches zero.
     */
    protected float cellSize;
    /** Current bonus mode: 1, 2 or 3. */
    protected int bonusMode;
	/** Main play layer; holds balls, pads and the shooter */
    protected Group effectLayer;
    protected Group bottomLayer;
    protected Group ballLayer;
    protected Group fxLayer;
    protected Group uiLayer;
    protected Group popupLayer;
    protected Group topLayer;
    protected Group guideLayer;
    protected float idleTime;
    /**
     * Item the player may use once for free, copied from gameState.bonusType in the booster phase;
     * useSkillItem sets it back to None on that use, so a second use is charged.
     */
    protected CoinWallet freeItemType;
    /**
     * Strikes still pending in smashBlocks. It is set to the number of tracks and lowered as each
     * strike ends; the callback runs when it reaches zero.
     */
    protected int bonusCount;
    /**
     * The item of the button a help guide is pointing at, set by showHelpHint.
     */
    protected CoinWallet helpTarget;
    public float effectTimer;
    int adLoadState;
    AimGuide aimGuide;
    /**
     * Set in setupLevel when the unlock allows it; updateAutoAim does nothing without it, so no
     * wildcard refreshes happen.
     */
    protected boolean autoFire;
    Array<Listener<Action>> actionListeners;
    protected Actor shade;
    Action pendingAction;
    protected CollectBoard collectBoard;
    protected BoosterBar boosterBar;
    WinFireworks fireworks;
    protected CursorActor cursorActor;
    public Array<Listener<Callback>> callbackListeners;
    protected SkillOrb skillOrb;
    FlowerBloom flowerBloom;
    /**
     * castFireBall returns at once while this is above zero; resetLevelState zeroes it.
     */
    protected int comboCount;
    /**
     * Counted up by onLoadComplete, once per track.
     */
    protected int tracksLoaded;
    protected Image leftPad;
    protected Image ballSprite;
    /**
     * The shooter actor, created in initLayers. Its rotation is the aim, and the direction a shot
     * flies is that rotation plus 180 degrees.
     */
    public BallShooter ballField;
    protected Image diamondIcon;
    protected Label diamondLabel;
    Image tipGlow;
    /**
     * Set by stopGame and cleared by onDialogClosed, startRevive and loseLevel. While it is set,
     * isReady is true, touches are ignored, item buttons open a RewardDialog instead of acting,
     * and the delayed path animation and the revive rollback wait.
     */
    protected boolean ballReady;
    protected AutoFitLabel infoPanel;
    protected Array<LaunchBall> launchBalls = new Array<>();
    /**
     * Debug labels shown at the top right by toggleSlot1, 2 and 3 and by updateDebugLabels; each
     * label is added to the layer the first time it is shown.
     */
    Label autoLabel = LabelFactory.createColorLabel("AUTO", Color.WHITE);
    Label speed2xLabel = LabelFactory.createColorLabel("SPEED 2X", Color.WHITE);
    Label speed10xLabel = LabelFactory.createColorLabel("SPEED 10X", Color.WHITE);
    public int speedStep = 0;
    /**
     * Filled in setupGame in a fixed order: 0 lightning, 1 fireball, 2 hammer, 3 tornado.
     * getFreeItemButton, runShootGuide and the layout code rely on this order.
     */
    protected ItemHintButton[] skillButtons = new ItemHintButton[4];
    /**
     * Listener of the fireball button, with three paths. An enabled tap switches the shooter's
     * ball at no cost. A tap while a dialog holds the game opens the item's RewardDialog.
     * Otherwise, when play can go on with a ball loaded and useSkillItem grants a unit, the ball
     * is switched and the use is counted for daily tasks, events and stats.
     */
    protected BiCallback<ItemHintButton, Boolean> fireballListener = new BiCallback<ItemHintButton, Boolean>() {
        @Override
        public void accept(ItemHintButton skillButton, Boolean enable) {
            // The enabled path charges nothing; showHelpHint's guided use arrives here through
            // notifyClicked.
            if (enable) {
                BattleScene.this.gameState.setBoardVisible(true);
                BattleScene.this.ballField.changeBall(SkillBase.SkillType.PropFire);
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
            } else if (BattleScene.this.isReady()) {
                new RewardDialog(CoinWallet.GPFireBall, skillButton).show();
            } else if (BattleScene.this.canContinue(true) && BattleScene.this.useSkillItem(CoinWallet.GPFireBall, skillButton)) {
                DailyTask.UseProp_X_Count.addOne();
                BattleScene.this.gameState.setBoardVisible(true);
                BattleScene.this.ballField.changeBall(SkillBase.SkillType.PropFire);
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
                EventTracker.trackItemUse("FireBall");
                // Per-level usage count kept in the runner's stats, the same stats GameLog
                // receives at pass or fail.
                BattleScene.this.gameState.stats.addCount(CoinWallet.GPFireBall.getId(), 1);
                if (BattleScene.this.level.isBoss()) {
                    EventTracker.trackBossItemUse(CoinWallet.GPFireBall.getId());
                }
            }
        }
    };
    /**
     * Same three paths as the fireball listener, loading the laser prop instead; it also needs a
     * loaded ball to replace.
     */
    protected BiCallback<ItemHintButton, Boolean> lightningListener = new BiCallback<ItemHintButton, Boolean>() {
        @Override
        public void accept(ItemHintButton skillButton, Boolean enable) {
            if (enable) {
                BattleScene.this.ballField.changeBall(SkillBase.SkillType.PropLaser);
                BattleScene.this.gameState.setBoardVisible(true);
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
            } else if (BattleScene.this.isReady()) {
                new RewardDialog(CoinWallet.GPLightning, skillButton).show();
            } else if (BattleScene.this.canContinue(true) && BattleScene.this.useSkillItem(CoinWallet.GPLightning, skillButton)) {
                DailyTask.UseProp_X_Count.addOne();
                BattleScene.this.ballField.changeBall(SkillBase.SkillType.PropLaser);
                BattleScene.this.gameState.setBoardVisible(true);
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
                EventTracker.trackItemUse("Lightning");
                BattleScene.this.gameState.stats.addCount(CoinWallet.GPLightning.getId(), 1);
                if (BattleScene.this.level.isBoss()) {
                    EventTracker.trackBossItemUse(CoinWallet.GPLightning.getId());
                }
            }
        }
    };
    /**
     * Hammer listener. canContinue(false) skips the loaded-ball check because the hammer strikes
     * the tracks directly, through castFireBall and smashBlocks, instead of replacing the shot.
     */
    protected BiCallback<ItemHintButton, Boolean> hammerListener = new BiCallback<ItemHintButton, Boolean>() {
        @Override
        public void accept(ItemHintButton skillButton, Boolean enable) {
            if (enable) {
                BattleScene.this.castFireBall();
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
            } else if (BattleScene.this.isReady()) {
                new RewardDialog(CoinWallet.GPHammer, skillButton).show();
            } else if (BattleScene.this.canContinue(false) && BattleScene.this.useSkillItem(CoinWallet.GPHammer, skillButton)) {
                DailyTask.UseProp_X_Count.addOne();
                BattleScene.this.castFireBall();
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
                EventTracker.trackItemUse("Hammer");
                BattleScene.this.gameState.stats.addCount(CoinWallet.GPHammer.getId(), 1);
                if (BattleScene.this.level.isBoss()) {
                    EventTracker.trackBossItemUse(CoinWallet.GPHammer.getId());
                }
            }
        }
    };
    /**
     * Tornado listener. Like the hammer it needs no loaded ball; it plays playTornado on the
     * tracks.
     */
    protected BiCallback<ItemHintButton, Boolean> tornadoListener = new BiCallback<ItemHintButton, Boolean>() {
        @Override
        public void accept(ItemHintButton skillButton, Boolean enable) {
            if (enable) {
                BattleScene.this.castTornado();
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
            } else if (BattleScene.this.isReady()) {
                new RewardDialog(CoinWallet.GPTornado, skillButton).show();
            } else if (BattleScene.this.canContinue(false) && BattleScene.this.useSkillItem(CoinWallet.GPTornado, skillButton)) {
                DailyTask.UseProp_X_Count.addOne();
                BattleScene.this.castTornado();
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
                EventTracker.trackItemUse("Tornado");
                BattleScene.this.gameState.stats.addCount(CoinWallet.GPTornado.getId(), 1);
                if (BattleScene.this.level.isBoss()) {
                    EventTracker.trackBossItemUse(CoinWallet.GPTornado.getId());
                }
            }
        }
    };
    /**
     * 保存角度数据
     */
    protected HashMap<SkillBase, Float> angles = new HashMap<>();
    /**
     * Handed to the shooter in initLayers; collectColors rewrites the list it receives with the
     * colours still on the tracks.
     */
    protected Listener<Array<Integer>> clearListener = new Listener<Array<Integer>>() {
        @Override
        public void accept(Array<Integer> ballTypes) {
            BattleScene.this.collectColors(ballTypes);
        }
    };
    /** Candidate positions for spawning the hero */
    protected Array<float[]> pathPoints = new Array<>();
    /**
     * Indexed by colour value, not by position in BallType.typeIds. It is sized to the last
     * typeIds entry plus one, so that entry must be the largest id.
     */
    protected boolean[] columnFlags = new boolean[BallType.typeIds[BallType.typeIds.length - 1] + 1];
    /**
     * Removes a spinner from its parent once the spinner reports it has finished.
     */
    protected Listener<SpinnerActor> removeListener = new Listener<SpinnerActor>() {
        @Override
        public void accept(SpinnerActor spinner) {
            spinner.remove();
        }
    };
    /**
     * Seconds each start booster holds at full size before flying off. startBoosterPhase waits
     * buffDelay plus 0.8 s before the roll-in, so every booster has landed by then.
     */
    protected float buffDelay = 1.5f;
    protected int hintCount = 0;
    /**
     * Set the first time checkDanger finds a crowded track, so the gift box popup appears at most
     * once per scene.
     */
    boolean gameOver = false;
    /**
     * When set, onBallDone ignores further reports, so endGame is not reached through it.
     */
    protected boolean ballsDone = false;
    /**
     * Scratch speed in updateBalls: reset to 1440 px/s for each rolling ball before boosts and
     * scaling are applied, or set to a skill's fixed speed.
     */
    protected float elapsedTime = 0.0f;
    /**
     * Whether the rolling ball being moved in updateBalls was caught by a track in this sub-step.
     */
    protected boolean isLocked = false;
    /**
     * True from cleanupScene until endGame or pauseGame. The touch catcher ignores touches without
     * it, update counts a time limit down only with it, and endGame runs once because it clears
     * the flag first.
     */
    public boolean fastMode = false;
    /** Time scale applied to every update */
    public float timeScale = 1.0f;
    /**
     * Queue of three wait times for wildcard refreshes. updateShotTimers counts slot 0 down and
     * shifts the rest forward; updateBonusTimer fills slots 1 and 2.
     */
    protected float[] bonusValues = new float[3];
    /**
     * Marks, by BallState ordinal, which special states already sit on a track; refreshWildcards
     * rebuilds it on each call.
     */
    protected boolean[] ballTypeUsed = new boolean[BallState.values().length];
    /**
     * Plain balls that refreshWildcards may give a state to; rebuilt on each call.
     */
    protected Array<BallActor> pendingBalls = new Array<>();
    protected float reviveTimer = RandomUtil.randomFloat(15.0f, 30.0f);
    protected boolean inputEnabled = true;
    /**
     * Copy of gameState.mode, refreshed by update before its switch so the switch acts on the
     * latest mode.
     */
    protected SpeedMode speedMode = SpeedMode.Normal;
    /**
     * Interval timer: updateIdleCheck lets the tracks update their idle state once every 0.2 s
     * instead of every frame.
     */
    float chargeTimer = 0.2f;
    /**
     * Balls hit so far by each flying fireball. addDamage sums into it and removeHitCount takes
     * the entry out when the fireball leaves the screen.
     */
    protected Map<SkillBase, Integer> hitCounts = new HashMap<>();
    // Finishes once every track reports idle; the check runs every 0.05 seconds.
    protected Action tracksIdleCheck = new Action() {
        // Seconds until the next check; it starts at zero, so the first act checks at once.
        float checkDelay;
        boolean allIdle = false;

        @Override
        public boolean act(float delta) {
            float delay = checkDelay;
            if (delay <= 0.0f) {
                // Adding 0.05 to the current value, which is zero or below, keeps any overshoot: a
                // value of -0.01 becomes 0.04, so checks average one per 0.05 s.
                checkDelay = delay + 0.05f;
                if (checkTracks()) {
                    return true;
                }
            }
            checkDelay -= delta;
            return false;
        }

        public boolean checkTracks() {
            allIdle = true;
            for (int i = 0; i < BattleScene.this.balls.length; i++) {
                // Non-short-circuit &, so every track's isIdle is asked even after one track
                // reports busy.
                allIdle = BattleScene.this.balls[i].getBallChain().isIdle() & allIdle;
            }
            return allIdle;
        }
    };
    /**
     * Lets a launch trail hit only balls that are not shots still in flight in angles;
     * findFreeItem gives this checker to every pooled LaunchBall.
     */
    protected LaunchBall.HitChecker unseenBallFilter = ball -> !angles.containsKey(ball);
    /**
     * Shared end step for the hammer and the tornado: hides the effect board and clears both
     * tracks' pending state through clearBoards.
     */
    protected Callback onFinish = new Callback() {
        @Override
        public void call() {
            BattleScene.this.gameState.setBoardVisible(false);
            BattleScene.this.clearBoards();
        }
    };
    /**
     * Given to arrow shots so the shooter reloads when the arrow's laser or combo finishes.
     */
    protected CallAction reloadAction = new CallAction() {
        @Override
        public void invoke() {
            BattleScene.this.ballField.loadBall();
        }
    };
    /**
     * canShoot returns false once this is set.
     */
    public boolean levelFinished = false;
    /**
     * Counts onBallDone reports; resetLevelState zeroes it.
     */
    protected int comboCount2 = 0;
    /**
     * Passed to each queued win action; calling it runs the next action through runNextAction.
     */
    CallAction endAction = new CallAction() {
        @Override
        public void invoke() {
            BattleScene.this.runNextAction();
        }
    };
    /**
     * Passed to each win callback so it can start the next one through showWinDialog.
     */
    Callback showWinCallback = this::showWinDialog;
    /**
     * Counts onBallFinished reports; pauseGame zeroes it, so after a revive the count starts over.
     */
    protected int comboCount3 = 0;
    /**
     * Score multiplier minus one, used by every score method: 0.5 turns a 200-point award into
     * 300.
     */
    protected float bonusRate = 0.0f;
    /**
     * Switches score pop-ups to the green label at 1.2 times the font scale.
     */
    protected boolean bonusActive = false;
    /**
     * Extra font scale for pop-ups placed over the play layer by showAddedScore and
     * showComboScore2.
     */
    public float cameraZoom = 1.0f;
    /**
     * Energy balls and time bonuses still pending. spawnUnit and addTimeBonus raise it, onBusyDone
     * and busyDoneAction lower it, and hasPendingBombs reports whether it is above zero.
     */
    protected int busyCount = 0;
    protected Callback onBusyDone = new Callback() {
        @Override
        public void call() {
            BattleScene.this.busyCount--;
        }
    };
    /**
     * Counts onAllReady reports; the roll-in starts when the count equals the number of tracks.
     */
    protected int frameCount = 0;
    protected CallAction busyDoneAction = new CallAction() {
        @Override
        public void invoke() {
            BattleScene.this.busyCount--;
        }
    };
    protected Vector2 tempVector = new Vector2();
    protected float hintDelay = 5.0f;

    static {
        // Order matters: results of BallType.getColorIndex index this table.
        ballColors = new Color[]{GameUtils.rgb(248, 72, 83), GameUtils.rgb(35, 196, 251), GameUtils.rgb(250, 217, 60), GameUtils.rgb(183, 66, 243), GameUtils.rgb(75, 232, 48), GameUtils.rgb(252, 183, 38), GameUtils.rgb(250, 33, 194), GameUtils.rgb(65, 254, 216)};
        ballColorMatrix = new float[][]{{1.0f, 0.0f, 0.0f}, {1.0f, 1.0f, 0.0f}, {1.0f, 0.0f, 1.0f}, {1.0f, 1.0f, 1.0f},
                {0.0f, 1.0f, 0.0f}, {0.0f, 1.0f, 1.0f}, {0.0f, 0.0f, 1.0f}};
    }

    /**
     * allowClose false keeps the layer from closing itself; canCloseLayer adds the guide check.
     */
    public BattleScene() {
        allowClose = false;
        instance = this;
    }

    /**
     * Tutorial for shooting the lava ball. It gives the second-from-last ball of the first track
     * the lava type, then gives the last and third-from-last balls the colour of the loaded ball.
     * If both swaps succeed, the target is the lava ball next to a matching one; otherwise it
     * stays at the shooter's centre. A full-size blocker and a GuideOverlay then wait, and
     * confirming aims at the target, fires and restores NormalPlay.
     */
    private void placeLavaHint(final RewardType step) {
        this.guideRunning = true;
        final Vector2 touchPoint = new Vector2();
        touchPoint.set(this.ballField.getX(1), this.ballField.getY(1));
        this.effectLayer.stageToLocalCoordinates(touchPoint);
        Array<BallActor> itemList = this.balls[0].getBallChain().getBalls();
        BallActor lavaBall = new BallActor(BallType.Lava);
        // The new BallActor is only a template: swapMatchingTile copies type and colour from an
        // earlier ball of that kind and never inserts the template.
        swapMatchingTile(itemList.size - 2, lavaBall, itemList);
        BallActor currentBall = (BallActor) this.ballField.getCurrentBall();
        int colorId = currentBall.getColorId();
        // The search runs only when both colour swaps succeed, because only then does a matching
        // ball surely sit next to the lava ball.
        if (swapMatchingTile(itemList.size - 1, currentBall, itemList) && swapMatchingTile(itemList.size - 3, currentBall, itemList)) {
            for (int i = itemList.size - 1; i > 0; i--) {
                BallActor ball = itemList.get(i);
                BallActor previous = itemList.get(i - 1);
                // Walks back from the end for the first ball of the loaded colour whose
                // predecessor is lava.
                if (ball.getColorId() == colorId && previous.isLava()) {
                    // The found ball's centre moved by the offset between the two balls' corners,
                    // which is the lava ball's centre when both balls have the same size.
                    touchPoint.set(ball.getX(1) + (previous.getX() - ball.getX()), ball.getY(1) + (previous.getY() - ball.getY()));
                    break;
                }
            }
        }
        this.effectLayer.stageToLocalCoordinates(touchPoint);
        // One hidden group holds the blocker, overlay, arrow and text, so removing the group in
        // the callback removes them all.
        final Group group = Layout.newHiddenGroup();
        addActor(group);
        Actor actor = new Actor();
        actor.setSize(getWidth(), getHeight());
        group.addActor(actor);
        GuideOverlay guideOverlay = new GuideOverlay();
        group.addActor(guideOverlay);
        // A 120 by 120 hole around the target; the other guides use 80 to 220.
        guideOverlay.setArea(touchPoint.x, touchPoint.y, 120.0f, 120.0f);
        Actor arrow = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        arrow.setOrigin(4);
        arrow.setRotation(-55.0f);
        group.addActor(arrow);
        Layout.disableTouch(arrow);
        arrow.setPosition(touchPoint.x + 20.0f, touchPoint.y - 10.0f, 4);
        arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(70.0f, 50.0f, 0.25f), Actions.moveBy(-70.0f, -50.0f, 0.25f))));
        Actor hintLabel = LabelFactory.createPlainLabel(UiText.shootLavaBall);
        group.addActor(hintLabel);
        Layout.disableTouch(hintLabel);
        hintLabel.setPosition(touchPoint.x, touchPoint.y + 100.0f, 4);
        // GuideOverlay reports through this callback; only true finishes the guide, so other
        // reports leave the overlay up.
        guideOverlay.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean confirm) {
                if (confirm) {
                    group.remove();
                    step.markDone();
                    BattleScene.this.effectLayer.localToStageCoordinates(touchPoint);
                    BattleScene.this.moveHero(touchPoint.x, touchPoint.y);
                    BattleScene.this.fireCurrentProp();
                    BattleScene.this.guideRunning = false;
                    BattleScene.this.gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    // Quits the app when the reflective check does not return the expected value.
    protected static void verifyLicense() {
        // Reflection looks up a no-argument method on Gdx.app by a decoded name, calls it, and
        // compares its String result with a second decoded value.
        try {
            if (!((String) Gdx.app.getClass().getMethod(decodeString(""), new Class[0]).invoke(Gdx.app, new Object[0])).equals(decodeString(""))) {
                Gdx.app.exit();
            }
        } catch (Exception e) {
            // Any failure of the lookup, the call or the cast also exits.
            Gdx.app.exit();
        }
    }

    /**
     * Only the first track is searched; placeGhostHint skips its guide when this returns false.
     */
    private boolean hasGhostTile() {
        Array<BallActor> itemList = this.balls[0].getBallChain().getBalls();
        for (int i = 0; i < itemList.size; i++) {
            BallActor ball = itemList.get(i);
            if (ball != null && ball.getType2() == BallType.Ghost) {
                return true;
            }
        }
        return false;
    }

    // Swaps the ball at the index with an earlier unfrozen ball of the same type and variant.
    private boolean swapMatchingTile(int i, BallActor ballActor, Array<BallActor> itemList) {
        // Out-of-range indexes return false and leave the list unchanged. The search runs from i -
        // 1 down to 1, so index 0 is never a candidate: with size 10 and i = 9 it tries 8 down to
        // 1.
        if (i >= 0 && i < itemList.size) {
            for (int i2 = i - 1; i2 > 0; i2--) {
                BallActor candidate = itemList.get(i2);
                // A candidate must match the template's type and colour and have no status; the
                // first one found going down wins.
                if (candidate != null && ballActor.getType2() == candidate.getType2() && candidate.getColorId() == ballActor.getColorId() && !candidate.hasStatus()) {
                    BallType type = itemList.get(i).getType2();
                    int variant = itemList.get(i).getColorId();
                    itemList.get(i).setTypeAndColor(candidate.getType2(), candidate.getColorId());
                    candidate.setTypeAndColor(type, variant);
                    // After the swap, a ghost now at index i gets its glow attached.
                    if (itemList.get(i).isGhost()) {
                        itemList.get(i).attachGhostGlow();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    // XORs every character with 0x10.
    protected static String decodeString(String str) {
        char[] charArray = str.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            // XOR with 16 flips a single bit, so applying the method twice gives back the input.
            charArray[i] = (char) (charArray[i] ^ 16);
        }
        return String.valueOf(charArray);
    }

    /**
     * Slides the four item buttons back to their normal column, undoing the narrower stack that
     * addRainbowBooster makes. On screens wider than 16:9 the column sits 60 px from the left
     * edge, else 10 px. Button i is centred at half height plus (1.5 - i) × (height + 15) + 20, so
     * 100 px buttons sit 192.5, 77.5, -37.5 and -152.5 px from the middle.
     */
    final void layoutHintSlots() {
        float f = 10.0f;
        if (getWidth() / getHeight() > 1.7777778f) {
            f = 60.0f;
        }
        for (int i = 0; i < this.skillButtons.length; i++) {
            this.skillButtons[i].addAction(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.2f), Actions.moveToAligned(f, (getHeight() / 2.0f) + ((1.5f - i) * (this.skillButtons[i].getHeight() + 15.0f)) + 20.0f, 8, 0.2f)));
        }
    }

    /**
     * Creates the glow only once, scaled to undo the play layer's scale; later calls only change
     * its visibility.
     */
    private void showTip(boolean z) {
        if (this.tipGlow == null) {
            this.tipGlow = AssetCache.newTextureImage("images/ui/game/dongkou-tishiguang.png");
            GameUtils.fitToScreen(this.tipGlow);
            if (this.effectLayer.getScaleX() != 1.0f) {
                GameUtils.scaleBy(this.tipGlow, 1.0f / this.effectLayer.getScaleX());
            }
            this.effectLayer.addActor(this.tipGlow);
            // The glow is placed at the stage position of the play layer's origin.
            Vector2 origin = this.effectLayer.localToStageCoordinates(new Vector2(0.0f, 0.0f));
            this.tipGlow.setPosition(origin.x, origin.y);
            Layout.disableTouch(this.tipGlow);
            this.tipGlow.getColor().a = 0.8f;
            this.tipGlow.addAction(Actions.forever(Actions.sequence(Actions.delay(0.4f), Actions.alpha(0.55f, 0.8f, Interpolation.sineIn), Actions.delay(0.2f), Actions.alpha(0.8f, 0.8f, Interpolation.sineOut))));
        }
        this.tipGlow.setVisible(z);
    }

    /**
     * Tutorial for the level with ghost balls. Without a ghost on the first track, play resumes at
     * once. Otherwise the third-from-last ball gets the ghost type and the last two balls get the
     * loaded ball's colour. The guide then points between the first adjacent pair of that colour
     * found from the end, or 100 px above the shooter when no pair is found.
     */
    private void placeGhostHint(final RewardType step) {
        if (!hasGhostTile()) {
            this.gameState.state = GameState.NormalPlay;
            return;
        }
        this.guideRunning = true;
        final Vector2 touchPoint = new Vector2();
        touchPoint.set(this.ballField.getX(1), this.ballField.getTop() + 100.0f);
        BallActor currentBall = (BallActor) this.ballField.getCurrentBall();
        int colorId = currentBall.getColorId();
        Array<BallActor> itemList = this.balls[0].getBallChain().getBalls();
        BallActor ghostBall = new BallActor(BallType.Ghost);
        swapMatchingTile(itemList.size - 3, ghostBall, itemList);
        if (swapMatchingTile(itemList.size - 1, currentBall, itemList) && swapMatchingTile(itemList.size - 2, currentBall, itemList)) {
            for (int i = itemList.size - 1; i > 0; i--) {
                BallActor ball = itemList.get(i);
                BallActor previous = itemList.get(i - 1);
                if (ball.getColorId() == colorId && previous.getColorId() == colorId) {
                    // The later ball's centre moved half the offset toward the earlier ball: the
                    // point between the two matching balls.
                    touchPoint.set(ball.getX(1) + ((previous.getX() - ball.getX()) / 2.0f), ball.getY(1) + ((previous.getY() - ball.getY()) / 2.0f));
                    break;
                }
            }
        }
        this.effectLayer.stageToLocalCoordinates(touchPoint);
        final Group newHiddenGroup = Layout.newHiddenGroup();
        addActor(newHiddenGroup);
        Actor actor = new Actor();
        actor.setSize(getWidth(), getHeight());
        newHiddenGroup.addActor(actor);
        GuideOverlay guideOverlay = new GuideOverlay();
        newHiddenGroup.addActor(guideOverlay);
        guideOverlay.setArea(touchPoint.x, touchPoint.y, 80.0f, 80.0f);
        Actor arrow = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        arrow.setOrigin(4);
        arrow.setRotation(-55.0f);
        newHiddenGroup.addActor(arrow);
        Layout.disableTouch(arrow);
        arrow.setPosition(touchPoint.x, touchPoint.y, 4);
        arrow.addAction(Actions.forever(Actions.sequence(Actions.moveBy(50.0f, 50.0f, 0.25f), Actions.moveBy(-50.0f, -50.0f, 0.25f))));
        Label hintLabel = LabelFactory.createPlainLabel(UiText.clearBallInFrontOfHole);
        newHiddenGroup.addActor(hintLabel);
        Layout.disableTouch(hintLabel);
        hintLabel.setFontScale(0.8f);
        // The hint text sits 100 px left of and 160 px below the target, shrunk to 0.8.
        hintLabel.setPosition(touchPoint.x - 100.0f, touchPoint.y - 160.0f, 4);
        guideOverlay.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean confirm) {
                if (confirm) {
                    newHiddenGroup.remove();
                    step.markDone();
                    BattleScene.this.effectLayer.localToStageCoordinates(touchPoint);
                    BattleScene.this.moveHero(touchPoint.x, touchPoint.y);
                    BattleScene.this.fireCurrentProp();
                    BattleScene.this.guideRunning = false;
                    BattleScene.this.gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    public Array<Listener<Callback>> callbacks;
    /**
     * The tracks, built in initLayers with level.getRailCount() entries; index 0 is always set,
     * index 1 only on two-track levels.
     */
    protected TrackController[] balls;
    protected Group effectLayerA;
    /**
     * HUD and effect layer added above the play layer and placed in stage coordinates; its act
     * also stops while play is paused.
     */
    protected Group animationLayer;
    AutoFitLabel autoSpeedLabel;
    protected LaunchBall.HitChecker gameResult;
    protected CallAction arrowStyle;

    /**
     * Tutorial for switching the loaded ball. It highlights the shooter; once confirmed, it turns
     * on ball swapping on the shooter before restoring play.
     */
    private void showGuide3Turret(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(ballField.getX(1), ballField.getY(1));
        effectLayer.localToStageCoordinates(tp);
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setArea(tp.x, tp.y, 80, 80);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setPosition(tp.x + 50, tp.y, 4);
        hand.setOrigin(4);
        hand.setRotation(270);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(50, 0, 0.25f), Actions.moveBy(-50, 0, 0.25f))));
        Actor txt = LabelFactory.createPlainLabel(UiText.tapToExchangeBall);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        txt.setPosition(tp.x, tp.y + 100, 4);
        gm.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    layer.remove();
                    type.markDone();
                    ballField.setSwapEnabled(true);
                    guideRunning = false;
                    gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    /**
     * Tutorial for a first match. It finds the first adjacent pair of equal colour from the end of
     * the first track, loads a ball of that colour into the shooter and points between the pair.
     * With no pair, the point stays 100 px above the shooter and the loaded colour is left alone.
     */
    private void showGuideBubble(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(ballField.getX(1), ballField.getTop() + 100);
        Array track = balls[0].getBallChain().getBalls();
        for (int i = track.size - 1; i > 0; i--) {
            BallActor ball0 = (BallActor) track.get(i);
            BallActor ball1 = (BallActor) track.get(i - 1);
            if (ball0.getColorId() == ball1.getColorId()) {
                ballField.setCurrentColor(ball0.getColorId());
                tp.set(ball0.getX(1) + (ball1.getX() - ball0.getX()) / 2, ball0.getY(1) + (ball1.getY() - ball0.getY()) / 2);
                break;
            }
        }
        effectLayer.localToStageCoordinates(tp);
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setArea(tp.x, tp.y, 80, 80);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        hand.setOrigin(4);
        hand.setRotation(-55);
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setPosition(tp.x, tp.y, 4);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(50, 50, 0.25f), Actions.moveBy(-50, -50, 0.25f))));
        AutoFitLabel txt = LabelFactory.createPlainLabel(UiText.shootSelectedColorBall);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        txt.setFontScale(0.8f);
        txt.setPosition(tp.x, tp.y + 150, 4);
        gm.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    layer.remove();
                    type.markDone();
                    effectLayer.stageToLocalCoordinates(tp);
                    moveHero(tp.x, tp.y);
                    fireCurrentProp();
                    guideRunning = false;
                    gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    /**
     * Only the level 14 magic guide adds balls: two Magic balls are queued in the runner's
     * extraBalls before the guide runs. Any other guide adds none.
     */
    private void spawnMagicBees(RewardType type) {
        switch (type) {
            case Level14MagicShoot:
                BallType bt = BallType.Magic;
                gameState.extraBalls.add(new BallActor(bt));
                gameState.extraBalls.add(new BallActor(bt));
                break;
        }
    }

    /**
     * Runs spawnMagicBees for the first unfinished shoot guide registered for this main level,
     * then stops looking.
     */
    private void prepareShootGuide() {
        if (level.isMainLevel()) {
            Iterator iterator = EventRegistry.listenersOf(RewardType.Kind.ShootGuide).iterator();
            while (iterator.hasNext()) {
                RewardType type = (RewardType) iterator.next();
                if (level.getLevelId() == type.getGuideLevel() && !type.isDone()) {
                    spawnMagicBees(type);
                    return;
                }
            }
        }
    }

    /**
     * On main levels past 9, with a reward ad ready and at least one life, the ad is shown and the
     * next step waits 0.3 s. Otherwise the step follows on the next act.
     */
    private void fadeBonusEffect(final Action deltaUpdate) {
        if (AdsHelper.canShowBanner() && GameFlow.getLevel().getLevelId() > 9 && AdsHelper.isRewardReady()
                && CoinWallet.Life.getCount() > 0) {
            final LevelData levelData = GameFlow.getLevel();
            AdsHelper.showRewardAdWithStats(
                    UiText.AdPlacements.win,
                    () -> {}, false, levelData.getCurrentLevelId(),
                    levelData.getCurrentLevelKey(), levelData.getRetryCountOrZero());
            addAction(Actions.sequence(Actions.delay(0.3f), deltaUpdate));
        } else {
            addAction(Actions.sequence(Actions.delay(0), deltaUpdate));
        }
    }

    /**
     * Slows a rolling ball in flight. Each time its cooldownTime passes Config.jitterAmount, the
     * surplus is kept and its speed factor elapsed is multiplied by Config.dropRatio. The factor
     * is then clamped through Layout.clampFloat between Config.titleSize and Config.subtitleSize,
     * and a BuffSkill gets 1.5 times the clamped value.
     */
    private void advanceProjectile(SkillBase skillBase, float delta) {
        skillBase.cooldownTime += delta;
        // Subtracting rather than zeroing keeps the leftover time, so the slowdowns stay evenly
        // spaced however the sub-steps fall.
        if (skillBase.cooldownTime >= Config.jitterAmount) {
            skillBase.cooldownTime -= Config.jitterAmount;
            skillBase.elapsed *= Config.dropRatio;
        }
        skillBase.elapsed = Layout.clampFloat(Config.titleSize, Config.subtitleSize, skillBase.elapsed);
        if (skillBase instanceof BuffSkill) {
            skillBase.elapsed *= 1.5f;
        }
    }

    /**
     * Tutorial for the timed level. It highlights the collect board, which shows the time, and
     * only restores play once confirmed; nothing is fired.
     */
    private void showLevel12TimeGuide(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(collectBoard.getX(1), collectBoard.getY(1));
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setArea(tp.x, tp.y, 120, 120);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        hand.setOrigin(4);
        hand.setRotation(-200);
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setPosition(tp.x - 80, tp.y - 80, 12);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(20, 50, 0.25f), Actions.moveBy(-20, -50, 0.25f))));
        Actor txt = LabelFactory.createPlainLabel(UiText.surviveInTime);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        txt.setPosition(tp.x - 120, tp.y - 300, 4);
        gm.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    layer.remove();
                    type.markDone();
                    guideRunning = false;
                    gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    /**
     * Tutorial for the magic ball. It gives the third- and fourth-from-last balls the loaded
     * colour and points between a matching pair; the 220 px hole keeps the magic ball beside them
     * visible too.
     */
    private void showLevel14MagicGuide(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(ballField.getX(1), ballField.getY(1));
        effectLayer.localToStageCoordinates(tp);
        Array track = balls[0].getBallChain().getBalls();
        BallActor bomb = (BallActor) ballField.getCurrentBall();
        int colorId = bomb.getColorId();
        if (swapMatchingTile(track.size - 3, bomb, track)) {
            if (swapMatchingTile(track.size - 4, bomb, track)) {
                for (int i = track.size - 1; i > 0; i--) {
                    BallActor ball0 = (BallActor) track.get(i);
                    BallActor ball1 = (BallActor) track.get(i - 1);
                    if (ball0.getColorId() == colorId && ball1.getColorId() == colorId) {
                        tp.set(ball0.getX(1) + (ball1.getX() - ball0.getX()) / 2, ball0.getY(1) + (ball1.getY() - ball0.getY()) / 2);
                        break;
                    }
                }
            }
        }
        effectLayer.localToStageCoordinates(tp);
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setArea(tp.x, tp.y, 220, 220);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        hand.setOrigin(4);
        hand.setRotation(-55);
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setPosition(tp.x + 20, tp.y - 10, 4);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(70, 50, 0.25f), Actions.moveBy(-70, -50, 0.25f))));
        Actor txt = LabelFactory.createPlainLabel(UiText.clearToOpenBall);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        // The text goes 200 px below a target in the top half of the layer and 200 px above one in
        // the bottom half, so it stays on screen.
        float _y = tp.y > getHeight() / 2 ? -200 : 200;
        txt.setPosition(tp.x, tp.y + _y, 4);
        gm.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    layer.remove();
                    type.markDone();
                    effectLayer.stageToLocalCoordinates(tp);
                    moveHero(tp.x, tp.y);
                    fireCurrentProp();
                    guideRunning = false;
                    gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    /**
     * Tutorial for shooting next to a bee. It puts a bee at third from the end, makes the last two
     * balls match the loaded one, and points between them.
     */
    private void showLevel2BeeGuide(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(ballField.getX(1), ballField.getY(1));
        effectLayer.localToStageCoordinates(tp);
        Array track = balls[0].getBallChain().getBalls();
        swapMatchingTile(track.size - 3, new BallActor(BallType.Bee), track);
        BallActor bomb = (BallActor) ballField.getCurrentBall();
        int colorId = bomb.getColorId();
        if (swapMatchingTile(track.size - 1, bomb, track)) {
            if (swapMatchingTile(track.size - 2, bomb, track)) {
                for (int i = track.size - 1; i > 0; i--) {
                    BallActor ball0 = (BallActor) track.get(i);
                    BallActor ball1 = (BallActor) track.get(i - 1);
                    if (ball0.getColorId() == colorId && ball1.getColorId() == colorId) {
                        tp.set(ball0.getX(1) + (ball1.getX() - ball0.getX()) / 2, ball0.getY(1) + (ball1.getY() - ball0.getY()) / 2);
                        break;
                    }
                }
            }
        }
        effectLayer.localToStageCoordinates(tp);
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        // The hole is shifted 30 px left and widened to 192 px so the bee beside the pair shows.
        gm.setArea(tp.x - 30, tp.y, 192, 192);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        hand.setOrigin(4);
        hand.setRotation(-55);
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setPosition(tp.x + 20, tp.y - 10, 4);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(70, 50, 0.25f), Actions.moveBy(-70, -50, 0.25f))));
        Actor txt = LabelFactory.createPlainLabel(UiText.shootNextToBee);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        txt.setPosition(tp.x, tp.y + 100, 4);
        gm.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    layer.remove();
                    type.markDone();
                    effectLayer.stageToLocalCoordinates(tp);
                    moveHero(tp.x, tp.y);
                    fireCurrentProp();
                    guideRunning = false;
                    gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    /**
     * Tutorial for ice. It makes the last two balls match the loaded one. When both swaps succeed,
     * it points between a matching pair and gives the last ball one ice layer if it has none, so
     * the shot shows ice being cleared.
     */
    private void showLevel4IceGuide(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(ballField.getX(1), ballField.getY(1));
        effectLayer.localToStageCoordinates(tp);
        Array track = balls[0].getBallChain().getBalls();
        BallActor bomb = (BallActor) ballField.getCurrentBall();
        int colorId = bomb.getColorId();
        if (swapMatchingTile(track.size - 1, bomb, track)) {
            if (swapMatchingTile(track.size - 2, bomb, track)) {
                for (int i = track.size - 1; i > 0; i--) {
                    BallActor ball0 = (BallActor) track.get(i);
                    BallActor ball1 = (BallActor) track.get(i - 1);
                    if (ball0.getColorId() == colorId && ball1.getColorId() == colorId) {
                        tp.set(ball0.getX(1) + (ball1.getX() - ball0.getX()) / 2,
                                ball0.getY(1) + (ball1.getY() - ball0.getY()) / 2);
                        break;
                    }
                }
                BallActor last = (BallActor) track.get(track.size - 1);
                if (last != null && !last.hasIceLayer()) {
                    last.setIceLevel(1);
                }
            }
        }
        // Runs whatever the earlier swaps did, so the third-from-last ball is matched as well.
        swapMatchingTile(track.size - 3, bomb, track);
        effectLayer.localToStageCoordinates(tp);
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setArea(tp.x, tp.y, 120, 120);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        hand.setOrigin(4);
        hand.setRotation(-55);
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setPosition(tp.x + 20, tp.y - 10, 4);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(70, 50, 0.25f), Actions.moveBy(-70, -50, 0.25f))));
        Actor txt = LabelFactory.createPlainLabel(UiText.clearSelectedColorIce);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        txt.setPosition(tp.x, tp.y + 100, 4);
        gm.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    layer.remove();
                    type.markDone();
                    effectLayer.stageToLocalCoordinates(tp);
                    moveHero(tp.x, tp.y);
                    fireCurrentProp();
                    guideRunning = false;
                    gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    @Override
    public void onScoreChanged(int i) {
        collectBoard.updateScore(i);
    }

    /**
     * True only when the shooter can fire, no effect node is running, the shooter is not reloading
     * and no track is moving; the local flag is true when some track is moving.
     */
    public boolean canPlayerAct() {
        boolean canPlayerAct = balls[0].moving;
        if (balls.length > 1) {
            if (balls[1].moving) {
                canPlayerAct = true;
            }
        }
        return ballField.canFire()
                && !gameState.hasEffectNode()
                && !ballField.reloading
                && !canPlayerAct;
    }

    /**
     * Puts the level back to its start. It clears the combo counters and fastMode, and places the
     * shooter and its pad at touch point 0 at rotation -90, which sends shots up. It shows a
     * second pad when the level has two points, then fills the spawn points and schedules the path
     * animation.
     */
    public void resetLevelState() {
        comboCount2 = 0;
        comboCount = 0;
        fastMode = false;
        touchPoints = level.getPos();
        ballField.resetBalls();
        ballField.setVisible(true);
        ballField.playEnterAnim();
        // setBounds centres the shooter on the point: a 200 px shooter at point (640, 120) gets
        // its corner at (540, 20).
        ballField.setRotation(-90);
        ballField.setBounds(touchPoints[0].x - ballField.getWidth() / 2, touchPoints[0].y - ballField.getHeight() / 2,
                ballField.getWidth(), ballField.getHeight());
        leftPad.setVisible(true);
        leftPad.setPosition(touchPoints[0].x - leftPad.getWidth() / 2, touchPoints[0].y - leftPad.getHeight() / 2);
        ballSprite.setVisible(false);
        // Exactly two points show the second pad; any other count leaves it hidden.
        if (touchPoints.length == 2) {
            ballSprite.setVisible(true);
            ballSprite.setPosition(touchPoints[1].x - ballSprite.getWidth() / 2, touchPoints[1].y - ballSprite.getHeight() / 2);
        }
        // Shoot type 1 moves the shooter sideways by dragging, so neither pad is shown.
        if (level.getShootType() == 1) {
            ballField.setRotation(-90);
            leftPad.setVisible(false);
            ballSprite.setVisible(false);
        }
        // Must follow the pad placement, because fillSpawnPoints skips grid cells within 170 px of
        // the pads.
        fillSpawnPoints();
        // Both tracks read the same unlock flag.
        boolean auto = UnlockGate.isUnlockAt1Alt();
        for (int i = 0; i < balls.length; i++) {
            balls[i].getBallChain().featureEnabled = auto;
        }
        addAction(Actions.delay(0.3f, new Action() {
            @Override
            public boolean act(float delta) {
                // Returning false keeps the action alive, so the path animation waits while a
                // dialog holds the game and runs once afterwards.
                if (ballReady) {
                    return false;
                }
                playPathAnimation();
                return true;
            }
        }));
    }

    /**
     * Starts a level's shoot guide: play pauses and the guide for the reward runs. tp is a stage
     * point for guides that fire at a ball: 30 px into the tenth-from-last ball for the fireball
     * guide, the sixth-from-last otherwise. The first track must therefore hold at least that many
     * balls.
     */
    protected void runShootGuide(RewardType reward) {
        gameState.state = GameState.Pause;
        Vector2 tp = new Vector2(30, 30);
        Array track = balls[0].getBallChain().getBalls();
        if (reward == RewardType.Level8ShootUseGPFireBall) {
            ((BallActor) track.get(track.size - 10)).localToStageCoordinates(tp);
        } else {
            ((BallActor) track.get(track.size - 6)).localToStageCoordinates(tp);
        }
        // Each guide sets guideRunning itself; the state stays Pause until the guide's callback,
        // or its own early exit, restores NormalPlay.
        switch (reward) {
            case Level2ShootBee:
                showLevel2BeeGuide(reward);
                return;
            case Level4ShootIce:
                showLevel4IceGuide(reward);
                return;
            case Level8ShootLava:
                placeLavaHint(reward);
                return;
            case Level7ShootUseGPLightning:
                showHelpHint(skillButtons[0], reward, tp);
                return;
            case Level8ShootUseGPFireBall:
                showHelpHint(skillButtons[1], reward, tp);
                return;
            case Level9UseGPHammer:
                showHelpHint(skillButtons[2], reward, null);
                return;
            case Level12Time:
                showLevel12TimeGuide(reward);
                return;
            case Level14MagicShoot:
                showLevel14MagicGuide(reward);
                return;
            case GSPC_Shoot_Rainbow:
                showSwapHelp(reward, tp);
                return;
            case Level28UseGPTornado:
                showHelpHint(skillButtons[3], reward, null);
                return;
            case GuideBubbleShoot:
                showGuideBubble(reward);
                return;
            case Guide3TurretSwitchBall:
                showGuide3Turret(reward);
                return;
            case GuideShootBoss:
                resumeNormalPlay(reward);
                return;
            case Guide21StoneShoot:
                placeGhostHint(reward);
                return;
            // Unknown guide types just resume play.
            default:
                gameState.state = GameState.NormalPlay;
        }
    }

    /**
     * For ObdeVo levels: opens the star reward dialog when GameFlow holds a result, else the
     * ObdeVo scene.
     */
    protected void openResultScreen() {
        AdHost starResult = (AdHost) GameFlow.getResult();
        if (starResult != null) {
            StarRewardDialog starRewardDialog = new StarRewardDialog(starResult);
            starRewardDialog.show();
        } else {
            SceneManager.showScene(ObdeVoScene.class);
        }
    }

    /**
     * Animates the free item earned for this level from (x, y). The paused and rainbow boosters
     * have their own animations. Items with a button pop in, hold about 1.6 s, fly to the button
     * while scaling to its width, and refresh its count. Items without a button pop and vanish,
     * and a GSP_Bomb then gives the runner five bonus balls.
     */
    protected void placeFreeItemIcon(float x, float y) {
        if (freeItemType == CoinWallet.GSPC_Paused) {
            addPausedBooster(x, y);
            return;
        }
        if (freeItemType == CoinWallet.GSPC_Rainbow) {
            addRainbowBooster(x, y);
            return;
        }
        Actor imgView = freeItemType.getIcon();
        animationLayer.addActor(imgView);
        imgView.setPosition(x, y, 1);
        imgView.setScale(0.0f);
        ItemHintButton skillTarget = getFreeItemButton();
        final ItemHintButton target = skillTarget;
        if (target != null) {
            Analytics.begin("LayerGame freeItemType animation");
            // Scale that makes the icon as wide as the button: a 120 px button and an 80 px icon
            // give 1.5.
            float magnify = target.getWidth() / imgView.getWidth();
            imgView.addAction(
                    Actions.sequence(  Actions.scaleTo(1.0f, 1.0f, 0.1f), Actions.delay(0.1f), Actions.scaleTo(0.8f, 0.8f, 0.1f),
                            Actions.delay(1.4f),
                            Actions.parallel(
                                    Actions.moveToAligned(target.getX(1), target.getY(1), 1, 0.2f),
                                    Actions.scaleTo(magnify, magnify, 0.2f)
                            ),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    skillTarget.refreshCount();
                                }
                            },
                            Actions.fadeOut(0.3f),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    Analytics.end("LayerGame freeItemType animation done");
                                }
                            },
                            Actions.removeActor()
                    ));
            UiHelper.createSpinningEffectOn(imgView, 250.0f, 250.0f, 0.2f, buffDelay, 0.2f);
        } else {
            imgView.addAction(
                    Actions.sequence(  Actions.delay(0.2f), Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.smooth), Actions.delay(0.1f),
                            Actions.scaleTo(0.0f, 0.0f, 0.2f, Interpolation.smooth), Actions.removeActor()));
            // Only the bomb item has an effect here; other button-less items are shown but change
            // nothing.
            if (freeItemType == CoinWallet.GSP_Bomb) {
                gameState.bonusBalls = 5;
            }
        }
    }
    public static boolean globalFlag;
    protected Group ballActor;
    protected FlowerBloom aimTarget;
    protected Group middleLayer;
    int stepCount;
    Array<Listener<Action>> actionQueue;
    Action afterAction;
    public Array<Listener<Callback>> callbackQueue;
    protected SkillOrb bombSkill;
    SkillButton overlayActor;
    protected Image mainOverlay;
    protected Image extraOverlay;
    protected LevelItem chestActor;
    protected BiCallback<ItemHintButton, Boolean> buttonStates;
    protected HashMap<SkillBase, Float> skillTimes;
    protected Listener<Array<Integer>> indexListener;
    protected Array<float[]> pointQueue;
    protected boolean suspended;
    protected Callback finishCallback;
    protected float timer;
    protected boolean ready;
    protected Vector2 tempPoint;
    protected float delayTime;

    /**
     * Slides the shooter to touch point i over 0.4 s, then sets its bounds once more so it ends
     * exactly centred there. The inner action returns true, so it runs once.
     */
    protected void animateBall(int i) {
        Actor shooter = this.ballField;
        shooter.addAction(
                Actions.sequence(
                        Actions.moveTo(
                                touchPoints[i].x - shooter.getWidth() / 2.0F,
                                touchPoints[i].y - this.ballField.getHeight() / 2.0F,
                                0.4F
                        ),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                ballField.setBounds(
                                        touchPoints[i].x -
                                                ballField.getWidth() / 2.0F,
                                        touchPoints[i].y -
                                                ballField.getHeight() / 2.0F,
                                        ballField.getWidth(),
                                        ballField.getHeight()
                                );
                                return true;
                            }
                        }
                )
        );
    }

    public void onLoadComplete() {
        // Runs once per track; only the call that brings the counter up to balls.length goes on,
        // so earlier tracks finishing do nothing. The counter is its own (the hammer's pending
        // combo count is another), so a later call past that count also does nothing.
        if (++tracksLoaded != balls.length) return;
        // A non-empty Config.languageCode is handed to applyBallConfig, which reads it as
        // ';'-separated overrides for the first track's balls.
        final String lang = Config.languageCode;
        if (lang != null && !lang.isEmpty()) {
            applyBallConfig(Config.languageCode);
        }
        // cleanupScene leads into the guides or the chest and turns touch on.
        cleanupScene();
    }

    /**
     * Finishes an ObdeVo level: records completion, tracks the pass, flushes storage, and shows
     * the ObdeVo scene after a reward ad when one can be shown.
     */
    protected void returnToMenu() {
        ActivityConfigManager.onLevelCompleted(level);
        AdHost info = (AdHost) GameFlow.getResult();
        if (info != null) {
            EventTracker.trackObdeVoPass(info.getActivityId(), level.getLevelId());
        }
        FlushHelper.flush();
        if (AdsHelper.canShowBanner() && AdsHelper.isRewardReady()) {
            AdsHelper.showRewardAdWithStats(UiText.AdPlacements.obdeVoWin, new Callback() {
                @Override
                public void call() {
                    SceneManager.showScene(ObdeVoScene.class);
                }
            }, false, level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero());
        } else {
            SceneManager.showScene(ObdeVoScene.class);
        }
    }

    protected void addLandmineBooster(final float x, final float y) {
        // Target: the head of the first track, in track-layer coordinates
        final Vector2 headPos = balls[0].getHeadPosition();
        // The head position is in the track layer's coordinates, while the icon lives on the
        // stage-level animation layer, hence the conversion.
        bottomLayer.localToStageCoordinates(headPos);

        CoinWallet boosterType = CoinWallet.GSPC_LandMine;
        Actor booster = boosterType.getIcon();
        animationLayer.addActor(booster);
        booster.setPosition(x, y, 1);
        booster.setScale(0);

        // Pops in over 0.2 s, holds for buffDelay, shrinks, then flies to the track head in 0.2 s
        // and fades.
        booster.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.2f),
                Actions.delay(buffDelay),
                Actions.scaleTo(0.3f, 0.3f, 0.1f),
                Actions.parallel(
                        Actions.scaleTo(0.4f, 0.4f, 0.2f),
                        Actions.moveToAligned(headPos.x, headPos.y, 1, 0.2f)
                ),
                Actions.fadeOut(0.4f),
                Actions.visible(false),
                Actions.delay(0.2f),
                Actions.removeActor()
        ));
        UiHelper.createSpinningEffectOn(booster, 250, 250, 0.2f, buffDelay, 0.2f);

        // Five mines for the runner to use on the track. The count is set at once, before the
        // animation ends.
        gameState.passBombs = 5;
        EventTracker.trackItemUse("GSPC_LandMine");
        gameState.stats.addCount(boosterType.getId(), 1);
        if (level.isBoss()) EventTracker.trackBossItemUse(boosterType.getId());
    }

    /**
     * Holds the game under a dialog. It does nothing after game over; otherwise it sets the flag
     * that isReady reports and pauses all sounds. onDialogClosed undoes both.
     */
    public void stopGame() {
        if (gameState.state == GameState.GameOver) return;
        ballReady = true;
        SoundManager.pauseAllSounds();
    }

    /**
     * Runs once every track has loaded. It resets the shooter, sets fastMode so touches count, and
     * stops the roll sound. Main levels show a help dialog or a shoot guide if one is due, else
     * the card chest; other levels go straight to NormalPlay. Touch is then enabled on the cursor,
     * the item buttons and the rainbow overlay.
     */
    protected void cleanupScene() {
        ballField.resetBalls();
        fastMode = true;
        SoundManager.stopSound("sound/se/ball_rollquick_loop.mp3");

        if (level.isMainLevel()) {
            if (!checkHelpDialog()) {
                openChest();
            }
        } else {
            gameState.state = GameState.NormalPlay;
        }
        Layout.enableTouch(cursorActor);
        for (int i = 0; i < skillButtons.length; i++) {
            Layout.enableTouch(skillButtons[i]);
        }
        if (overlayActor != null) Layout.enableTouch(overlayActor);

    }

    @Override
    protected boolean canCloseLayer() {
        if (guideRunning) {
            return false;
        }
        if (cursorActor.isShowing()) cursorActor.hide();
        return super.canCloseLayer();
    }

    /**
     * Ignored outside NormalPlay or with an empty shooter; an arrow shot is given two extra shots.
     */
    public void shootBall(float dirX, float dirY, SkillBase.SkillType type) {
        if (gameState.state != GameState.NormalPlay) return;
        if (!ballField.hasBall()) return;
        ballField.swapToBall(dirX, dirY, type);
        if (type == SkillBase.SkillType.BuffArrow) {
            ballField.setExtraShots(2);
        }
    }

    /**
     * Start booster that freezes each track. For every track with at least 300 path points, an
     * icon flies to the point 300 before the end, where a looping half-transparent frost skeleton
     * replaces it and is stored in effects. gameState.bonusPending is set for stopBoosters to act
     * on.
     */
    protected void addPausedBooster(float x, float y) {
        // Find frozen positions for each track
        effects = new SkeletonActor[balls.length];

        for (int bi = 0; bi < balls.length; bi++) {
            TrackController board = balls[bi];
            // Shorter tracks get no frost and keep a null slot in effects.
            if (board.getPointCount() < 300) continue;

            // On a track of 1000 points the frost sits at point 700.
            final float[] frozenZone = board.getPoint(board.getPointCount() - 300);
            Vector2 frozenPos = GameUtils.tmpVector;
            frozenPos.set(frozenZone[0], frozenZone[1]);
            // The shared GameUtils.tmpVector is copied into px and py before the next loop pass
            // reuses it.
            bottomLayer.localToStageCoordinates(frozenPos);

            Actor boosterActor = CoinWallet.GSPC_Paused.getIcon();
            GameUtils.fitSize(boosterActor, 90, 90);

            final float px = frozenPos.x;
            final float py = frozenPos.y;
            animationLayer.addActor(boosterActor);
            boosterActor.setPosition(x, y, 1);
            boosterActor.setScale(0);

            final int boardIdx = bi;
            boosterActor.addAction(Actions.sequence(
                    Actions.scaleTo(1.5f, 1.5f, 0.2f),           // Pop in
                    Actions.delay(buffDelay),
                    Actions.scaleTo(0.3f, 0.3f, 0.1f),           // Shrink
                    Actions.parallel(                             // Fly to frozen position
                            Actions.scaleTo(0.6f, 0.6f, 0.2f),
                            Actions.moveToAligned(px, py, 1, 0.2f)
                    ),
                    new CallAction() {
                        @Override
                        public void invoke() {
                            // Swap booster icon for frozen track effect
                            SkeletonActor frozen = AssetCache.loadTexture("images/ui/gamestart/frozen-daiji.json");
                            frozen.setScaleRootBone(true);
                            frozen.setAnimation(0, true);
                            frozen.setScale(0.6f);
                            animationLayer.addActor(frozen);
                            Layout.disableTouch(frozen);
                            frozen.setPosition(px, py, 1);
                            effects[boardIdx] = frozen;
                            Color clr = frozen.getColor();
                            clr.a = 0.5f;
                            frozen.setColor(clr);
                        }
                    },
                    Actions.removeActor()
            ));

            // Only track 0's icon gets the spinning effect, so a two-track level shows just one.
            if (boardIdx == 0) {
                UiHelper.createSpinningEffectOn(boosterActor, 250, 250, 0.2f, buffDelay, 0.2f);
            }
        }

        // Marks the freeze as pending; stopBoosters clears the mark when the freeze begins.
        gameState.bonusPending = true;
        EventTracker.trackItemUse("GSPC_Pause");
        gameState.stats.addCount(CoinWallet.GSPC_Paused.getId(), 1);
        if (level.isBoss()) EventTracker.trackBossItemUse(CoinWallet.GSPC_Paused.getId());
    }

    /**
     * Back action: ObdeVo levels go to their result screen, butterfly levels to the lobby, and
     * other levels open GameStartScene.
     */
    public void onBackPressed2() {
        if (GameFlow.getLevel().isObdeVo()) {
            openResultScreen();
        } else if (GameFlow.getLevel().isButterFly()) {
            returnToLobby();
        } else {
            new GameStartScene().show();
        }
    }

    /** Once the lost chains have rolled out, the hint bubble is removed as endGame and pauseGame do. */
    protected void showGameOver() {
        if (aimTarget != null && !aimTarget.isPending()) {
            aimTarget.remove();
        }
    }

    /**
     * Called per track once its balls have finished. Only the call that matches the track count
     * ends the game as a loss: it stops the roll sound, opens the lose screen, hides the HUD and
     * removes the hint bubble.
     */
    public void onBallFinished() {
        if (++comboCount3 != balls.length) return;
        gameState.state = GameState.GameOver;
        SoundManager.stopSound("sound/se/ball_rollquick_loop.mp3");
        enterNextScreen();
        gameState.renderHud(false);
        showGameOver();
    }

    @Override
    public void onLayerDispose() {
        for (int i = 0; i < balls.length; i++) {
            balls[i].dispose();
        }
        ResourcePreloader.unloadBossAssets();
        // Skip the second call when this scene is nested in the current main class
        Class cls = SceneManager.mainClass;
        boolean isSnake = false;
        if (cls != null) {
            for (Class c : cls.getClasses()) {
                if (c == BattleScene.class) {
                    isSnake = true;
                    break;
                }
            }
        }
        // Common assets are unloaded only when BattleScene is not a nested class of
        // SceneManager.mainClass.
        if (isSnake == false)
            ResourcePreloader.unloadCommonAssets();
    }

    /**
     * Start booster that grants a rainbow ball. A spinning icon pops up at (x, y) and flies above
     * the first item button while the buttons shrink to 0.8 and close up. A SkillButton overlay
     * kept in overlayActor then replaces the icon. Tapping either the flying icon or the overlay
     * loads the rainbow through activateRainbow and counts the use; the overlay tap also restores
     * the button layout.
     */
    protected void addRainbowBooster(final float x, final float y) {
        // Target position above the first skill button
        final float targetX = skillButtons[0].getX(1);
        final float targetY = skillButtons[0].getY(1) + 30.0F;

        // Kept in a field so the tap listener can tell whether the icon is still there and clear
        // it after use.
        ballActor = new Group();
        ballActor.setSize(100, 100);
        ballActor.setOrigin(1);
        Actor icon = CoinWallet.GSPC_Rainbow.getIcon();
        GameUtils.fitSize(icon, 90, 90);
        ballActor.addActor(icon);
        Layout.centerOn(icon, ballActor);
        icon.setOrigin(1);
        icon.addAction(Actions.forever(Actions.rotateBy(-360, 12)));
        UiHelper.createGlowOn(icon, 140, 140, 0.2f);
        // The group's children take no touches, so taps reach the group's own listener.
        GameUtils.disableChildren(ballActor);

        // Storyboard: appear → hold → fly to hint bar → place overlay
        animationLayer.addActor(ballActor);
        ballActor.setPosition(x, y, 1);
        ballActor.setScale(0);

        ballActor.addAction(Actions.sequence(
                Actions.scaleTo(1.5f, 1.5f, 0.2f),
                Actions.delay(buffDelay),
                Actions.scaleTo(1, 1, 0.1f),
                Actions.parallel(
                        Actions.scaleTo(0.6f, 0.6f, 0.2f),
                        Actions.moveToAligned(targetX, targetY, 1, 0.2f),
                        Actions.sequence(Actions.delay(0), new CallAction() {
                            @Override
                            public void invoke() {           // Slide hint buttons into place
                                float targetX = getWidth() / getHeight() > 1.7777778f ?
                                        60.0F :
                                        10.0F;
                                for (int i = 0; i < skillButtons.length; i++) {
                                    skillButtons[i].setTransform(true);
                                    // The buttons close up with no gap and drop 10 px so the
                                    // overlay fits above button 0; onLayerHide uses the same
                                    // numbers while the overlay exists.
                                    skillButtons[i].addAction(Actions.parallel(
                                            Actions.scaleTo(0.8f, 0.8f, 0.2f),
                                            Actions.moveToAligned(
                                                    targetX,
                                                    getHeight() / 2 +
                                                            (1.5f - i) * (skillButtons[i].getHeight() +
                                                                    0.0F)
                                                                    - 10,
                                                    8,
                                                    0.2f)
                                    ));
                                }
                            }
                        })
                ),
                new CallAction() {
                    @Override
                    public void invoke() {
                        // Materialize hint overlay at booster's target position
                        overlayActor = new SkillButton(CoinWallet.GSPC_Rainbow);
                        // Touch stays off here until cleanupScene enables it, so the overlay
                        // cannot be used before play starts.
                        animationLayer.addActor(overlayActor);
                        Layout.disableTouch(overlayActor);
                        overlayActor.setTransform(true);
                        overlayActor.setOrigin(1);
                        overlayActor.setScale(0.9f);
                        overlayActor.setPosition(targetX, targetY, 1);
                        overlayActor.addListener(new ClickableButton(new
                                                                    Listener<Actor>() {
                                                                        @Override
                                                                        public void accept(Actor a) {
                                                                            // Needs NormalPlay, no effect node and a loaded
                                                                            // ball, since the rainbow replaces the loaded ball.
                                                                            if (!canContinue(true)) return;
                                                                            activateRainbow();
                                                                            layoutHintSlots();
                                                                            Layout.disableTouch(overlayActor);
                                                                            overlayActor.addAction(Actions.sequence(
                                                                                    Actions.scaleTo(0, 0, 0.2f),
                                                                                    Actions.removeActor()
                                                                            ));
                                                                            // Cleared so that onLayerHide, setSkillsActive and
                                                                            // disposeActors no longer treat the overlay as
                                                                            // present.
                                                                            overlayActor = null;
                                                                            EventTracker.trackItemUse("GSPC_Rainbow");
                                                                            gameState.stats.addCount(CoinWallet.GSPC_Rainbow.getId(), 1);
                                                                            if (level.isBoss()) EventTracker.trackBossItemUse(CoinWallet.GSPC_Rainbow.getId());
                                                                            SoundManager.playSound("sound/se/BoosterSelect.mp3");
                                                                        }
                                                                    }
                        ));
                    }
                },
                Actions.removeActor()
        ));

        // Click on flying booster also triggers rainbow
        ballActor.addListener(new ClickableButton(new
                                                 Listener<Actor>() {
                                                     @Override
                                                     public void accept(Actor a) {
                                                         // Same checks as the overlay, plus the icon must
                                                         // still exist.
                                                         if (!canContinue(true)) return;
                                                         if (ballActor == null) return;
                                                         activateRainbow();
                                                         Layout.disableTouch(ballActor);
                                                         ballActor.addAction(Actions.sequence(  // Shrink and remove
                                                                 Actions.scaleTo(0, 0, 0.2f),
                                                                 Actions.removeActor()
                                                         ));
                                                         ballActor = null;
                                                         EventTracker.trackItemUse("GSPC_Rainbow");
                                                         gameState.stats.addCount(CoinWallet.GSPC_Rainbow.getId(), 1);
                                                         if (level.isBoss()) EventTracker.trackBossItemUse(CoinWallet.GSPC_Rainbow.getId());
                                                         SoundManager.playSound("sound/se/BoosterSelect.mp3");
                                                     }
                                                 }
        ));
    }

    /**
     * Begins the frozen-track effect. It sets the runner to Stop mode for that mode's duration
     * plus 2 s, shows the freeze effect and sound, clears bonusPending, and shatters each stored
     * frost skeleton with a particle burst at its centre.
     */
    public void stopBoosters() {
        gameState.mode = SpeedMode.Stop;
        // ballSpeed holds the seconds left in the mode; update lowers it each frame outside Normal
        // mode and resets the mode at zero.
        gameState.ballSpeed = gameState.mode.getSpeed() + 2.0F;
        EffectHelper.showFreezeEffect(this, animationLayer);
        SoundManager.playSound("sound/se/roadbuff_stop.mp3");
        gameState.bonusPending = false;
        // Without a paused booster there are no frost actors to remove.
        if (effects == null) return;
        // Shatter all ice effects
        for (Actor e : effects) {
            // Null slots belong to tracks too short for frost.
            if (e == null) continue;
            e.addAction(Actions.sequence(
                    Actions.scaleTo(0, 0, 0.2f),
                    Actions.removeActor()
            ));

            SpinnerActor particles = AssetCache.newRenderable(
                    "images/particles/bingdong-lizi");

            Vector2 pos = GameUtils.tmpVector;
            pos.set(e.getWidth() / 2, e.getHeight() / 2);
            e.localToStageCoordinates(pos);
            animationLayer.addActor(particles);
            particles.setPosition(pos.x, pos.y);
            particles.resetSkeleton();
            particles.finishListener = new Listener<SpinnerActor>() {
                @Override
                public void accept(SpinnerActor renderable) {
                    particles.remove();
                }
            };
            Layout.disableTouch(particles);
        }
    }

    /**
     * Called per track when it is ready; only the call matching the track count starts the
     * roll-in.
     */
    public void onAllReady() {
        frameCount++;
        if (frameCount != balls.length) return;
        startRollIn();
    }

    /**
     * Counts the wildcard queue down while bonusMode is at least 1; bonusMode is the number of
     * refreshes left. When slot 0 reaches zero, one refresh is spent: bonusMode drops by one, the
     * slots shift forward and refreshWildcards gives a new state to a plain ball. With mode 3 and
     * slots [0, 1.2, 3.4], refreshes happen at once, 1.2 s later and 3.4 s after that, leaving
     * mode 0.
     */
    protected void updateShotTimers(float dt) {
        if (bonusMode < 1) return;
        // Count down the first slot
        if (bonusValues[0] > 0) {
            bonusValues[0] -= dt;
            return;
        }
        // First slot expired — shift queue forward
        bonusMode -= 1;
        // The slot that just ran out is dropped and the last slot is emptied.
        bonusValues[0] = bonusValues[1];
        bonusValues[1] = bonusValues[2];
        bonusValues[2] = 0;
        refreshWildcards();
    }

    /**
     * Card chest for levels where setupLevel chose one, marked by gameState.paused. A chest pops
     * up in the middle and flies onto a random plain ball, and CardBoxOpenAction takes over.
     * Without a chosen chest, or with no plain ball, play simply starts.
     */
    protected void openChest() {
        if (!gameState.paused) {
            gameState.state = GameState.NormalPlay;
            return;
        }
        final BallActor track = findTargetBall();
        if (track == null) {
            gameState.state = GameState.NormalPlay;
            return;
        }
        // Chest entrance sequence
        chestActor = new LevelItem(new Reward());
        chestActor.setTransform(true);
        animationLayer.addActor(chestActor);
        Layout.centerOn(chestActor, this);
        chestActor.setScale(0);
        Layout.disableTouch(chestActor);

        Vector2 pos = GameUtils.tmpVector;
        pos.set(track.getWidth() / 2, track.getHeight() / 2);
        track.localToStageCoordinates(pos);
        // The ball's centre goes from its own coordinates to the stage and then to the animation
        // layer, where the chest moves.
        animationLayer.stageToLocalCoordinates(pos);

        SoundManager.playSound("sound/se/chest_appear.mp3");
        chestActor.showChestIdle();

        chestActor.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.2f),
                Actions.delay(1),
                Actions.parallel(
                        Actions.scaleTo(0.2f, 0.2f, 0.2f),
                        Actions.moveToAligned(pos.x, pos.y - 5, 1, 0.2f)
                ),
                new CardBoxOpenAction(this, track)
        ));
    }

    /**
     * Plays the skill-orb effect. It shows the skill hint and, with markers, animates the loaded
     * ball from the skill orb back into the shooter, ending the reload and playing the sound when
     * the ball arrives.
     */
    public void playEffect(String sound, boolean markers) {
        gameState.setBoardVisible(true);
        gameState.setBoardVisible(false);
        bombSkill.setY(animationLayer.getY());

        EffectHelper.showSkillHint(animationLayer, hasPendingEffect());

        if (!markers) return;
        final Actor b = ballField.getCurrentBall();
        Vector2 ballPos = new Vector2(b.getWidth() / 2, b.getHeight() / 2);
        // Ball centre in stage coordinates, then in the animation layer's.
        GameUtils.computeStagePosition(b, ballPos);
        animationLayer.stageToLocalCoordinates(ballPos);
        animationLayer.addActor(b);
        b.setPosition(ballPos.x, ballPos.y);

        // Offset from the skill orb's centre to the ball. The ball first jumps back by this
        // offset, then moves by it again over 0.2 s, so it travels from the orb to its own place.
        float skillX = ballPos.x - bombSkill.getX(1) +
                b.getWidth() / 2;
        float skillY = ballPos.y - bombSkill.getY(1) +
                b.getHeight() / 2;
        animationLayer.addActor(b);
        b.moveBy(-skillX, -skillY);
        // Alpha is zeroed after the action is added, so fadeIn starts from transparent.
        b.addAction(Actions.sequence(
                Actions.fadeIn(0.2f),
                Actions.delay(0),
                Actions.moveBy(skillX, skillY, 0.2f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        ballField.addActor(b);
                        ballField.reloading = false;
                        ballField.refreshBallLayer(false);
                        if (sound != null)
                            SoundManager.playSound(sound);
                    }
                }
        ));
        b.getColor().a = 0;
    }

    /**
     * Runs the first queued win action, handing it endAction so control comes back here; when the
     * queue is empty, the final action runs after 0.5 s.
     */
    protected void runNextAction() {
        if (!actionQueue.isEmpty()) {
            actionQueue.removeIndex(0).accept(endAction);
        } else {
            addAction(Actions.sequence(Actions.delay(0.5f), afterAction));
        }
    }

    // Shows the chosen boosters or goes straight to roll-in
    protected void startBoosterPhase() {
        // With no chosen start boosters and no free item, the roll-in starts at once.
        if (gameState.pendingActions.isEmpty() &&
                gameState.bonusType == CoinWallet.None) {
            startRollIn();
            return;
        }

        // Fade in modal overlay
        ModalMask bg = new ModalMask();
        animationLayer.addActor(bg);
        bg.getColor().a = 0;
        bg.addAction(Actions.sequence(
                Actions.alpha(0.75f, 0.2f),
                Actions.delay(buffDelay),
                Actions.fadeOut(0.2f),
                Actions.removeActor()
        ));

        // Centres a row of icons 240 px apart. With two boosters and a free item (three slots) on
        // a 1280 px layer, the first sits at 640 - 1.5 × 240 + 120 = 400, the next at 640 and the
        // last at 880.
        float startX = getWidth() / 2 -
                (gameState.pendingActions.size +
                        (gameState.bonusType == CoinWallet.None ? 0 : 1)) / 2f * 240 + 120;
        float startY = getHeight() / 2;

        Iterator iterator = gameState.pendingActions.iterator();
        while (iterator.hasNext()) {
            CoinWallet a = (CoinWallet) iterator.next();
            AnalyticsEvents.logUseItem(
                    a.getId(),
                    level.getCurrentLevelId(),
                    level.getCurrentLevelKey(),
                    level.getRetryCountOrZero(),
                    false);
            switch (a) {
                case GSPC_Rainbow:
                    addRainbowBooster(startX, startY);
                    break;
                case GSPC_LandMine:
                    addLandmineBooster(startX, startY);
                    break;
                case GSPC_Paused:
                    addPausedBooster(startX, startY);
                    break;
                // Unknown entries are skipped without taking a slot, so the row closes up.
                default:
                    continue;
            }
            startX += 240.0F;
        }

        // Free item at the far end of the row
        if (gameState.bonusType != CoinWallet.None) {
            // The free item takes the slot after the last booster.
            freeItemType = gameState.bonusType;
            placeFreeItemIcon(startX, startY);
        }

        // Banner
        AutoFitLabel prompt = LabelFactory.createColorLabel(UiText.power,
                GameUtils.rgb(255, 240, 102));
        animationLayer.addActor(prompt);
        prompt.setAlignment(1);
        prompt.setOutline(2, GameUtils.rgb(193, 59, 43));
        prompt.setPosition(getWidth() / 2, getHeight() - 150, 1);
        prompt.addAction(Actions.sequence(
                Actions.delay(1.8f),
                Actions.removeActor()
        ));

        SoundManager.playSound("sound/se/startbooster.mp3");

        // Waits buffDelay plus 0.8 s, by which time the booster animations have landed.
        addAction(Actions.delay(buffDelay + 0.8f, new CallAction() {
            @Override
            public void invoke() {
                startRollIn();
            }
        }));
    }

    /**
     * Ends a level won during play. The fastMode check makes it run only once. It removes the hint
     * bubble, sets GameOver, drops pending runner actions and disables the toolbar, then decides
     * the result and logs the pass.
     */
    public void endGame() {
        if (!fastMode) return;

        if (aimTarget != null && !aimTarget.isPending()) {
            aimTarget.remove();
        }

        fastMode = false;
        gameState.state = GameState.GameOver;

        gameState.clearActions();
        disposeActors();
        // A cleared main level goes on to the score tally (GameWinCalcScore), whose end opens the
        // win screen through leaveLevel and finishLevel; the lose dialog is onBallFinished's.
        decideResult();
        GameLog.logPass(level, gameState.stats);
        gameState.renderHud(true);
        GameStatCounter.recordLevel(level.getLevelId());
    }

    /**
     * Loads a skill bomb with the given splash size into the shooter and plays the skill-orb
     * effect with its sound.
     */
    public void useBombSkill(int splashSize) {
        SkillBombBallEffect skillBall = (SkillBombBallEffect)
                ballField.changeBall(SkillBase.SkillType.SkillBombBall);
        skillBall.setSkillId(splashSize);
        playEffect("sound/se/pet_skill_1.mp3", true);
    }

    /**
     * Called per track when its balls are cleared; the call matching the track count ends the game
     * as a win unless ballsDone is set.
     */
    public void onBallDone() {
        if (ballsDone) return;
        if (++comboCount2 != balls.length) return;
        endGame();
    }

    /**
     * Collects the hint bubble when its centre falls inside the given actor's bounds, tested in
     * the actor's own coordinates. A bubble still growing, or already collected, is left alone.
     */
    protected void checkTarget(Actor a) {
        if (aimTarget != null && aimTarget.isPending() && !aimTarget.hasActions()) {
            Vector2 pt = new Vector2();
            pt.x = aimTarget.getX(1);
            pt.y = aimTarget.getY(1);
            a.parentToLocalCoordinates(pt);
            if (pt.x < 0 || pt.x > a.getWidth()) return;
            if (pt.y < 0 || pt.y > a.getHeight()) return;
            aimTarget.collect();
        }
    }

    /**
     * "perfect" is true on a first clear (no stars saved yet) and on every champion level. ObdeVo
     * and butterfly levels finish at once; other levels go on to the score tally.
     */
    protected void decideResult() {
        boolean perfect = level.getMaxCombo() < 1;
        if (level.isChampion()) perfect = true;
        if (level.isObdeVo()) {
            new ShieldEffect2().onStageUpdate(null, level, perfect, null);
            returnToMenu();
        } else if(level.isButterFly()){
            new ShieldEffect2().onStageUpdate(null, level, perfect, null);
            exitLevel();
        } else {
            gameState.state = GameState.GameWinCalcScore;
        }
    }

    /**
     * Called every act. Once per scene, when a track holds more balls than its length in seconds
     * times NetUtils.gamePropX percent, the game is held and the gift box popup opens. With a 60 s
     * track and gamePropX 50 the limit is 30 balls, so a 31st ball triggers it.
     */
    protected void checkDanger() {
        if (gameOver) return;
        if (!NetUtils.gamePropEnabled) return;
        if (!GiftBoxPopup.canShowPopup()) return;
        for (int i = 0; i < getTracks().length; i++) {
            BallBoard mgr = getTracks()[i];
            if (mgr.getLengthInSeconds() * NetUtils.gamePropX * 0.01 <
                    mgr.getBallCount()) {
                gameOver = true;
                stopGame();
                new GiftBoxPopup(this).show();
                return;
            }
        }
    }
    public boolean active;
    protected Group frontLayer;
    protected Group sideLayer;
    protected Group overlayLayer;
    protected CoinWallet unlimitedItem;
    public float debugTimer;
    ResultScreenBase resultScreen;
    protected Actor menuButton;
    protected Image leftPanel;
    protected Image rightPanel;
    protected Image targetMarker;
    protected AutoFitLabel counterLabel;
    protected Listener<SpinnerActor> touchHandler;
    protected boolean rollingBack;
    protected boolean finished;
    public boolean revived;
    protected float spawnTimer;
    protected boolean spawnEnabled;
    protected LaunchBall.HitChecker meterMode;
    protected Callback afterPower;
    protected int missCount;
    protected int chainCount;
    protected CallAction pendingTask;
    protected Vector2 touchPoint;
    protected float panelOffsetX;

    public void showWinDialog() {
        // Win callbacks run one at a time: each is given showWinCallback to start the next one, and
        // the result screen is told only when the list is empty.
        if (!callbacks.isEmpty()) {
            callbacks.removeIndex(0).accept(showWinCallback);
            return;
        }
        Logger.logInfo("LayerGame winShowed calls done");
        resultScreen.onEnterUpdate();
    }

    @Override
    public void onLayerShow() {
        GameFlags.inBattle = true;
        WinScreen.rewardClaimed = false;
        setupLevel();
        setBackground(getRank());
        // Play layer: its act runs its children's actions and then update, and skips both while
        // play is paused.
        effectLayer = new Group() {
            @Override
            public void act(float dt) {
                // When paused, nothing runs, including the debug shake and update.
                if (BattleScene.this.isPaused()) return;
                super.act(dt);
                BattleScene s = BattleScene.this;
                if (s.balls == null) return;
                if (BattleScene.cheatFlagA) {
                    s.debugTimer += dt;
                    if (s.debugTimer >= 0.2F) {
                        s.debugTimer = 0.0F;
                        ScreenShake.apply(s);
                    }
                }
                BattleScene.this.update(dt);
            }
        };
        // No transform, so its children draw in stage space offset by its position.
        effectLayer.setTransform(false);
        effectLayer.setSize(BuildConfig.designWidth, BuildConfig.designHeight);
        addActor(effectLayer);

        initLayers();

        animationLayer = new Group() {
            @Override
            public void act(float dt) {
                if (BattleScene.this.isPaused()) return;
                super.act(dt);
            }
        };
        addActor(animationLayer);

        // Hidden overlay group for the cursor, item buttons and menu. It keeps acting while play
        // is paused, which playTimeUpEffect relies on.
        addActor(overlayLayer = Layout.newHiddenGroup());
        setupGame();
        addAction(Actions.delay(0.2F, new CallAction() {
            @Override
            public void invoke() {
                SoundManager.playMusic("sound/bgm/bgm_normal.mp3");
            }
        }));
        bindDebugKeys();
        openGameMenu();
        GameLog.logEnter(level);
        // The running events' level hooks hear the start (StageController.startStage).
        gameState.onTouch(this);
        // The level starts: the booster bar is emptied, the shooter placed, and the path animation
        // leads into the booster phase and the roll-in.
        endBattle();
    }

    // Dismisses the hint bubble when the point lies within radius + 40 of its centre.
    protected boolean checkHintHit(float x, float y, float radius) {
        // A missing, collected or still-animating bubble is never hit.
        FlowerBloom bubble = aimTarget;
        if (bubble == null) {
            return false;
        }
        if (!bubble.isPending()) {
            return false;
        }
        if (aimTarget.hasActions()) {
            return false;
        }
        float dx = aimTarget.getX(1) - x;
        float dy = aimTarget.getY(1) - y;
        // A point within the radius plus 40 px counts: with radius 50, anything within 90 px of
        // the bubble's centre collects it.
        if ((float) Math.sqrt(dx * dx + dy * dy) <= radius + 40.0F) {
            aimTarget.collect();
            return true;
        }
        return false;
    }

    /**
     * Also removes the entry, so a later count for the same key starts again from zero.
     */
    protected int removeHitCount(SkillBase ball) {
        Integer count = hitCounts.remove(ball);
        return count == null ? 0 : count;
    }

    /**
     * Hammer effect: scores 600 beside the shooter and runs smashBlocks twice in a row. Nothing
     * happens while comboCount is above zero.
     */
    protected void castFireBall() {
        if (comboCount > 0) {
            return;
        }
        gameState.setBoardVisible(true);
        showScoreNumber(600, ballField.getX(16) + 100.0F, ballField.getY(1));
        // smashBlocks runs twice in a row; onFinish is passed only to the second pass, so it
        // fires once.
        smashBlocks(new Callback() {
            @Override
            public void call() {
                BattleScene s = BattleScene.this;
                s.smashBlocks(s.onFinish);
            }
        });
    }

    protected void resumeOrFinish() {
        // Below the one-star score the revive prompt opens, as when the balls reach the hole;
        // reaching it ends the game.
        if (gameState.spawnIndex < level.getStar1Score()) {
            gameState.state = GameState.NormalPlay;
            pauseGame();
        } else {
            endGame();
        }
    }

    // Dismisses the hint bubble when its direction from the point is within tolerance of targetAngle (degrees).
    protected void checkTargetAngle(float x, float y, float targetAngle, float tolerance) {
        FlowerBloom bubble = aimTarget;
        if (bubble != null && bubble.isPending() && !aimTarget.hasActions()) {
            float bubbleX = aimTarget.getX(1);
            // atan2 gives radians; 57.295776 converts them to degrees before they are compared
            // with targetAngle.
            if (GameUtils.angleDifference(MathUtils.atan2(aimTarget.getY(1) - y, bubbleX - x) * 57.295776F, targetAngle) < tolerance) {
                aimTarget.collect();
            }
        }
    }

    public Group getTopLayer() {
        return topLayer;
    }

    /**
     * Tornado effect: scores 1000 beside the shooter and plays playTornado, which ends with
     * onFinish.
     */
    protected void castTornado() {
        gameState.setBoardVisible(true);
        showScoreNumber(1000, ballField.getX(16) + 100.0F, ballField.getY(1));
        playTornado(onFinish);
    }

    protected void playTornado(final Callback onDone) {
        SoundManager.playSound("sound/se/tornado.mp3");
        // The shooter centre is captured once, so the later steps pull and hit around the same
        // point.
        final float x = ballField.getX(1);
        final float y = ballField.getY(1);
        SkeletonActor tornado = AssetCache.loadTexture("images/dbres/lj_feng.json");
        tornado.setAnimation(0, false);
        tornado.setPosition(x, y, 1);
        effectLayer.addActor(tornado);
        // Tracks are pulled toward the shooter after 0.3 s, and after a further ~2.48 s they are
        // released before onDone.
        effectLayer.addAction(Actions.sequence(Actions.delay(0.3F), new CallAction() {
            @Override
            public void invoke() {
                TrackController[] slots = BattleScene.this.balls;
                for (TrackController slot : slots) {
                    slot.getBallChain().pullTo(x, y);
                }
                // The whirl reaches all round the shooter.
                hitTargetAt(x, y, 0F, 360F);
            }
        }, Actions.delay(2.477778F), new CallAction() {
            @Override
            public void invoke() {
                for (TrackController slot : BattleScene.this.balls) {
                    slot.getBallChain().release();
                }
                onDone.call();
            }
        }));
    }

    public SkillButton getItemTip() {
        return overlayActor;
    }

    /**
     * Collects the hint bubble when its direction from (x, y) is within triggerRadius degrees of
     * targetAngle.
     */
    public void hitTargetAt(float x, float y, float targetAngle, float triggerRadius) {
        checkTargetAngle(x, y, targetAngle, triggerRadius);
    }

    /**
     * Every 15 to 30 s of play, when random spawns are enabled both in Config and for this scene,
     * a new hint bubble is placed.
     */
    protected void updateRandomRecover(float dt) {
        if (Config.randomSpawnEnabled && spawnEnabled && (spawnTimer -= dt) <= 0.0F) {
            spawnTimer = RandomUtil.randomFloat(15.0F, 30.0F);
            spawnHeroAtRandom();
        }
    }

    // The unlimited item is always usable and a free item is used once without charge.
    // Otherwise one unit is consumed, or the item dialog opens when none are left.
    protected boolean useSkillItem(final CoinWallet type, final ItemHintButton button) {
        // Usable without charge and without logging.
        if (unlimitedItem == type) {
            return true;
        }
        // The free use is logged with the free flag set and shows the button's red dot.
        if (freeItemType == type) {
            freeItemType = CoinWallet.None;
            button.showRedDot();
            AnalyticsEvents.logUseItem(type.getId(), level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero(), true);
            return true;
        }
        // With none left, the item's dialog opens on top and holds the game; the caller gets false
        // and does nothing yet.
        if (type.getCount() < 1) {
            final RewardDialog dialog = new RewardDialog(type, button);
            addActor(dialog);
            dialog.show();
            stopGame();
            // Once the dialog hides, the game resumes. If a reward was received and its ad is
            // ready, the item's listener runs again with FALSE, so the normal path now finds a
            // unit.
            dialog.addAction(new ActionCallback(ActionCallback.Phase.HideDone) {
                @Override
                public void run(BaseDialog event) {
                    BattleScene.this.onDialogClosed();
                    if (!dialog.rewardReady || !dialog.isAdReady()) {
                        return;
                    }
                    if (type == CoinWallet.GPFireBall) {
                        BattleScene.this.fireballListener.accept(button, Boolean.FALSE);
                    } else if (type == CoinWallet.GPHammer) {
                        BattleScene.this.hammerListener.accept(button, Boolean.FALSE);
                    } else if (type == CoinWallet.GPLightning) {
                        BattleScene.this.lightningListener.accept(button, Boolean.FALSE);
                    } else if (type == CoinWallet.GPTornado) {
                        BattleScene.this.tornadoListener.accept(button, Boolean.FALSE);
                    }
                }
            });
            return false;
        }
        // One unit is taken and the use is logged as paid.
        type.consume(1);
        AnalyticsEvents.logUseItem(type.getId(), level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero(), false);
        return true;
    }

    public Vector2 getGoalPosition(TaskTarget goal) {
        return collectBoard.getGoalPosition(goal);
    }

    /**
     * Leaves a won level. Without a chest, or when no card box was chosen, finishLevel runs on the
     * next act. Otherwise the chest flies up off screen and DifficultyResultAction runs after 0.3
     * s.
     */
    public void leaveLevel() {
        if (chestActor == null || !gameState.paused) {
            addAction(Actions.delay(0.0F, new CallAction() {
                @Override
                public void invoke() {
                    BattleScene.this.finishLevel();
                }
            }));
            return;
        }

        chestActor.addAction(Actions.sequence(
                Actions.moveTo(chestActor.getX(), getHeight(), 0.2F),
                Actions.delay(0.1F),
                Actions.removeActor())
        );
        addAction(Actions.delay(0.3F, new DifficultyResultAction(this)));
    }

    // When enabling, only the buttons with the highest count are highlighted.
    public void setSkillsActive(boolean active) {
        // Finds the first button with the highest count. If another item's button ties with it and
        // is the hammer, only the tied hammer buttons are activated and the method returns.
        // Otherwise the first button and every other item tied with it are activated. With counts
        // [3, 1, 3, 0], the hammer at index 2 ties with lightning, so only the hammer is
        // highlighted; with [3, 1, 2, 3], lightning and tornado are.
        setInputEnabled(active);
        int i;
        if (active) {
            TipHelper.hideAll();
            int maxCount = 0;
            ItemHintButton maxBtn = null;
            for (i = 0; i < skillButtons.length; i++) {
                if (maxCount < skillButtons[i].getCount()) {
                    maxCount = skillButtons[i].getCount();
                    maxBtn = skillButtons[i];
                }
            }

            if (maxBtn != null) {
                for (i = 0; i < skillButtons.length; i++) {
                    if (maxCount == skillButtons[i].getCount()
                            && maxBtn.getItem().getId() != skillButtons[i].getItem().getId()
                            && skillButtons[i].getItem() == CoinWallet.GPHammer) {
                        for (int j = 0; j < skillButtons.length; j++) {
                            if (maxCount == skillButtons[j].getCount()
                                    && maxBtn.getItem().getId() != skillButtons[j].getItem().getId()
                                    && skillButtons[j].getItem() == CoinWallet.GPHammer) {
                                skillButtons[j].setActive(active);
                            }
                        }
                        return;
                    }
                }

                maxBtn.setActive(active);
                for (i = 0; i < skillButtons.length; i++) {
                    if (maxCount == skillButtons[i].getCount()
                            && maxBtn.getItem().getId() != skillButtons[i].getItem().getId()) {
                        skillButtons[i].setActive(active);
                    }
                }
            } else {
                // Every count is zero: every button, and the rainbow overlay's effect, are turned
                // on.
                for (i = 0; i < skillButtons.length; i++) {
                    skillButtons[i].setActive(active);
                }

                if (overlayActor != null) {
                    overlayActor.setEffectVisible(active);
                }
            }
        } else {
            // Disabling clears every button and the overlay's effect.
            for (i = 0; i < skillButtons.length; i++) {
                skillButtons[i].setActive(active);
            }

            if (overlayActor != null) {
                overlayActor.setEffectVisible(active);
            }
        }
    }

    /**
     * Once every 0.2 s, each track updates its idle state. This is skipped after the game is over,
     * during a revive rollback, on timed levels and while combo balls remain.
     */
    public void updateIdleCheck(float dt) {
        if (chargeTimer > 0.0F) {
            chargeTimer -= dt;
        } else {
            chargeTimer = 0.2F;
            if (!gameState.isOver()
                    && !rollingBack
                    && level.getLevelType() != LevelData.GoalType.TimeType
                    && !hasPendingCombo()) {
                for (int i = 0; i < balls.length; i++) {
                    balls[i].getBallChain().updateIdle();
                }
            }
        }
    }

    /**
     * Where collected diamonds fly: the diamond icon when it exists, else a point past the right
     * edge at half height. The result is the shared GameUtils.tmpVector, so callers must read it
     * before anything else overwrites it.
     */
    public Vector2 getEffectPosition() {
        Vector2 p = GameUtils.tmpVector;
        if (diamondIcon != null) {
            p.set(diamondIcon.getX(1), diamondIcon.getY(1));
        } else {
            p.set(getWidth() + panelOffsetX + 25.0F, getHeight() / 2.0F);
        }
        return p;
    }

    /**
     * Brings the three debug labels in line with the cheat flags, adding each label the first time
     * it is shown.
     */
    protected void updateDebugLabels() {
        if (cheatFlagA) {
            autoLabel.setVisible(true);
            if (autoLabel.getParent() == null) {
                addActor(autoLabel);
                autoLabel.setPosition(getWidth(), getHeight(), 18);
            }
        } else {
            autoLabel.setVisible(false);
        }

        if (cheatFlagB) {
            speed2xLabel.setVisible(true);
            if (speed2xLabel.getParent() == null) {
                addActor(speed2xLabel);
                speed2xLabel.setPosition(getWidth(), getHeight() - 30.0F, 18);
            }
        } else {
            speed2xLabel.setVisible(false);
        }

        if (cheatFlagC) {
            speed10xLabel.setVisible(true);
            if (speed10xLabel.getParent() == null) {
                addActor(speed10xLabel);
                speed10xLabel.setPosition(getWidth(), getHeight() - 60.0F, 18);
            }
        } else {
            speed10xLabel.setVisible(false);
        }
    }

    /**
     * Runs the first unfinished shoot guide registered for this level, preparing its extra balls
     * first, and reports whether one started.
     */
    protected boolean checkShootGuide() {
        final Array<RewardType> guides = EventRegistry.listenersOf(RewardType.Kind.ShootGuide);

        for (int i = 0; i < guides.size; i++) {
            RewardType guide = guides.get(i);
            if (level.getLevelId() == guide.getGuideLevel() && !guide.isDone()) {
                final RewardType target = guide;
                prepareShootGuide();
                runShootGuide(target);
                return true;
            }
        }

        return false;
    }

    /**
     * Undoes stopGame: clears the hold flag and resumes sounds.
     */
    public void onDialogClosed() {
        ballReady = false;
        SoundManager.resumeAllSounds();
    }

    /**
     * Adds one to the "x" counter: "x5" becomes "x6", and an empty text becomes "x1". When no
     * diamonds are pending, it shows "0".
     */
    public void incrementCounterText() {
        if (counterLabel == null) {
            return;
        }
        if (ActivityConfig.pendingCount < 1) {
            counterLabel.setText("0");
        } else {
            String text = String.valueOf(counterLabel.getText().replace("x", ""));
            int number = Integer.parseInt(!text.isEmpty() ? text : "0");
            counterLabel.setText("x" + (number + 1));
        }
    }

    @Override
    public void onStageChanged(int stage) {
        setupDiamondDisplay();
        gameState.start(stage);
    }

    @Override
    public void onLayerHide() {
        backgroundImage.setSize(getWidth(), getHeight());
        GameUtils.fitToScreen(effectLayer);
        shade.setSize(getWidth(), getHeight());
        ballController.setPosition(15.0F, getHeight() - 15.0F, 10);
        collectBoard.setPosition(getWidth() - 15.0F, getHeight() - 15.0F, 18);
        // Same 16:9 rule as layoutHintSlots: 60 px from the left on wider screens, else 10 px.
        float x = getWidth() / getHeight() > 1.7777778F ? 60.0F : 10.0F;
        menuButton.setPosition(getWidth() - 15.0F, 20.0F, 20);

        int i;
        for (i = 0; i < skillButtons.length; i++) {
            skillButtons[i].setPosition(x, getHeight() / 2.0F + (1.5F - (float) i) * (skillButtons[i].getHeight() + 15.0F) + 20.0F, 8);
        }

        // While the rainbow overlay exists, the buttons use its closer layout, as in
        // addRainbowBooster.
        if (overlayActor != null) {
            float targetX = skillButtons[0].getX(1);
            float targetY = skillButtons[0].getY(1) + 15.0F * 2.0F;
            overlayActor.setPosition(targetX, targetY, 1);

            for (i = 0; i < skillButtons.length; i++) {
                skillButtons[i].setPosition(x, getHeight() / 2.0F + (1.5F - (float) i) * (skillButtons[i].getHeight() + 0.0F) - 10.0F, 8);
            }
        }

        boosterBar.setPosition(x + 25.0F, 25.0F);
    }

    /**
     * Starts the level: empties the booster bar and resets the level state, which schedules the
     * path animation and the booster phase.
     */
    public void endBattle() {
        boosterBar.reset();
        resetLevelState();
    }

    /**
     * A new array holding each track's ball chain, in track order.
     */
    public BallBoard[] getTracks() {
        int count = balls.length;
        BallBoard[] result = new BallBoard[count];

        for (int i = 0; i < count; i++) {
            result[i] = balls[i].getBallChain();
        }

        return result;
    }

    /**
     * Copies the outcome into the runner's record: each track's progress, the stars and score
     * taken from spawnIndex, the revive count, and whether this is a first try.
     */
    public void fillResultData() {
        ResultRecord record = gameState.record;
        record.firstTrackProgress = balls[0].getBallChain().getProgress();
        if (balls.length > 1) {
            record.secondTrackProgress = balls[1].getBallChain().getProgress();
        }

        record.stars = ballController.starsFor(gameState.spawnIndex);
        record.score = gameState.spawnIndex;
        record.revives = gameState.reviveCount;
        record.firstTry = level.getRetryCount() < 1;
    }

    protected boolean checkHelpDialog() {
        Array<RewardType> dialogs = EventRegistry.listenersOf(RewardType.Kind.HelpDialog);
        // Help dialogs of both kinds are checked before the shoot guides; the first unfinished one
        // for this level wins.
        dialogs.addAll(EventRegistry.listenersOf(RewardType.Kind.HelpOnceDialog));

        for (int i = 0; i < dialogs.size; i++) {
            RewardType dialog = dialogs.get(i);
            if (level.getLevelId() == dialog.getGuideLevel() && !dialog.isDone()) {
                final RewardType target = dialog;
                showBonusDialog(target);
                return true;
            }
        }

        return checkShootGuide();
    }

    /**
     * The button for a free item; items without a button, such as the start boosters, give null.
     */
    protected ItemHintButton getFreeItemButton() {
        switch (freeItemType) {
            case GPLightning:
                return skillButtons[0];
            case GPFireBall:
                return skillButtons[1];
            case GPHammer:
                return skillButtons[2];
            case GPTornado:
                return skillButtons[3];
            default:
                return null;
        }
    }

    /**
     * Logs the revive, then either pays for it through requestRevive, which revives when its
     * reward sequence ends, or revives at once.
     */
    public void handleRevive(RewardEntry offer, String description, int total) {
        GameStatCounter.recordRevive();
        AnalyticsEvents.logRevive(level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero(), description, total);
        if (offer != null) {
            requestRevive(offer);
        } else {
            startRevive();
        }
    }

    // Refills the list with the colours still on the tracks; keeps its first entry (or 1) when none are left.
    protected void collectColors(Array<Integer> found) {
        // Keeps the first old colour as a fallback before clearing. If the tracks hold no coloured
        // ball, the list ends as [that colour], or as [1] when it was empty.
        int fallback = found.size > 0 ? found.get(0).intValue() : 1;
        found.clear();

        int i;
        for (i = 0; i < BallType.typeIds.length; i++) {
            // Flags are reset every call because columnFlags is reused across calls and indexed
            // by colour value, not by position in BallColors.ALL.
            columnFlags[BallType.typeIds[i]] = false;
        }

        for (i = 0; i < balls.length; i++) {
            Array shots = balls[i].getBallChain().getBalls();

            for (int j = 0; j < shots.size; j++) {
                BallActor shot = (BallActor) shots.get(j);
                // Negative colours are skipped, so balls without a colour never reach markFirstShot.
                if (shot.getColorId() >= 0) {
                    markFirstShot(shot.getColorId());
                }
            }
        }

        for (i = 0; i < BallType.typeIds.length; i++) {
            if (columnFlags[BallType.typeIds[i]]) {
                found.add(BallType.typeIds[i]);
            }
        }

        // The list is never left empty.
        if (found.isEmpty()) {
            found.add(fallback);
        }
    }

    @Override
    public void onLevelChanged(int stars) {
        collectBoard.setProgress(stars);
    }

    /**
     * Timed levels lose dt from their clock. At zero, play pauses and the time-up effect runs; the
     * paused play layer then stops the countdown.
     */
    protected void updateTimeLimit(float dt) {
        if (level.getLevelType() == LevelData.GoalType.TimeType) {
            LevelBallQueue state = gameState;
            state.timeLeft -= dt;
            if (gameState.timeLeft <= 0.0F) {
                gameState.state = GameState.Pause;
                playTimeUpEffect();
            }
        }
    }

    public Group getMainLayer() {
        return effectLayer;
    }

    /**
     * Revives after a loss. It counts and reports the revive, then rolls the tracks back each act
     * until every track is done. After that it restores normal play, resets misses and chains,
     * tops the clock up to at least 20 s and restarts each track.
     */
    protected void startRevive() {
        ballReady = false;
        rollingBack = true;
        gameState.state = GameState.ReviveRollBack;
        gameState.reviveCount++;
        if (level.isMainLevel()) {
            EventTracker.trackRevive(level.getLevelId(), gameState.reviveCount);
        }

        if (level.isBoss()) {
            EventTracker.trackBossRevive(gameState.reviveCount);
        }

        SoundManager.playSound("sound/se/roadbuff_back.mp3");
        // The handle is kept so the loop sound can be stopped when the rollback completes.
        final SoundManager.SoundHandle rollSound = SoundManager.playHandle("sound/se/ball_rollquick_loop.mp3");
        addAction(new Action() {
            @Override
            public boolean act(float dt) {
                // Waits without rolling while a dialog holds the game.
                if (ballReady) {
                    return false;
                } else {
                    boolean allMoved = balls[0].getBallChain().isRollbackDone();
                    // The second track's rollback must finish too.
                    if (balls.length == 2) {
                        allMoved &= balls[1].getBallChain().isRollbackDone();
                    }

                    if (allMoved) {
                        rollSound.stop();
                        rollingBack = false;
                        revived = true;
                        missCount = 0;
                        chainCount = 0;
                        // A timed level gets at least 20 s after a revive: 7 s left becomes 20 s,
                        // while 35 s stays 35 s.
                        if (gameState.timeLeft < 20.0F) {
                            gameState.timeLeft = 20.0F;
                        }

                        gameState.setBoardVisible(false);
                        gameState.state = GameState.NormalPlay;
                        gameState.mode = SpeedMode.Normal;
                        ballField.reloading = false;

                        for (int i = 0; i < balls.length; i++) {
                            gameState.restartTrack(balls[i]);
                        }

                        return true;
                    } else {
                        for (int i = 0; i < balls.length; i++) {
                            balls[i].getBallChain().rollBack();
                        }

                        return false;
                    }
                }
            }
        });
    }
    /**
     * The star progress bar, which turns a score into stars and queues score pop-ups.
     */
    protected StarProgress ballController;
    protected Group effectLayerB;
    /**
     * Pool of launch trails reused by findFreeItem.
     */
    protected Array<LaunchBall> spawnPool = new Array<>();
    protected Array<BallActor> pendingRows;
    /**
     * Points gathered by the current fireball burst. showComboScore2 shows them when a fireball
     * leaves the screen, and they are then zeroed.
     */
    public int bonusCount2;
    /**
     * Shot chain counter, read by showComboText and zeroed by resetCombo.
     */
    protected int comboCount4;
    Image pendingEffect;

    protected void update(float deltaTime) {
        // Shot balls are moved in five smaller sub-steps per frame
        for (int i = 0; i < 5; i++) {
            // At 60 fps each sub-step covers about 0.0033 s, so a ball at 1440 px/s advances under
            // 5 px per step.
            this.updateBalls(deltaTime * 0.2f);
        }

        for (int i = 0; i < this.balls.length; i++) {
            // Tracks move once per frame with the full delta.
            this.balls[i].update(this.level, this.gameState, deltaTime);
        }

        if (this.gameState.state == GameState.NormalPlay) {
            this.gameState.elapsedTime += deltaTime;
            // Auto-aim, random bubbles and the time limit run only in NormalPlay.
            this.updateAutoAim(deltaTime);
            this.updateRandomRecover(deltaTime);
            // The clock runs only while touches count and no effect node is running, so it stops
            // during item effects.
            if (this.fastMode && !this.gameState.hasEffectNode()) {
                this.updateTimeLimit(deltaTime);
            }

            // speedMode follows gameState.mode, so the switch below always acts on the mode
            // set most recently, including one set by applySlow, applyStop or applyRollback during
            // this frame.
            if (this.speedMode != this.gameState.mode) {
                this.speedMode = this.gameState.mode;
            }

            // Reloads the shooter when it is empty and no active node is running.
            if (!this.gameState.hasActiveNode() && this.ballField.getCurrentBall() == null) {
                this.ballField.loadBall();
            }

            // Outside Normal mode, ballSpeed is the remaining duration of the buff.
            if (this.gameState.mode != SpeedMode.Normal) {
                this.gameState.ballSpeed -= deltaTime;
            }

            switch (this.speedMode) {
                case Slow:
                case Stop:
                    // Slow and stop end when their time runs out, when every track has settled, or
                    // when every chain has finished.
                    if (this.gameState.ballSpeed <= 0.0F || this.allPlayersDone() || this.allBoardsFinished()) {
                        this.gameState.mode = SpeedMode.Normal;
                        this.resetPlayMode();
                    }
                    break;
                case RollBack:
                    // Rollback ends only when its time runs out or every track has settled.
                    if (this.gameState.ballSpeed <= 0.0F || this.allPlayersDone()) {
                        this.gameState.mode = SpeedMode.Normal;
                        this.resetPlayMode();
                    }
                    break;
                default:
                    break;
            }
            this.updateIdleCheck(deltaTime);
        }

        // Runs in every state, not only in NormalPlay.
        if (this.cellSize > 0.0F) {
            this.cellSize -= deltaTime;
            if (this.cellSize <= 0.0F) {
                this.ballField.setSpeedEffect(false);
            }
        }

    }

    public boolean inBounds(float worldX, float worldY, float margin) {
        return this.checkHintHit(worldX, worldY, margin);
    }

    public Group getUiLayer() {
        return this.effectLayerB;
    }

    /**
     * Applies only in NormalPlay from Normal mode, so buffs never stack; ballSpeed takes the
     * rollback's duration.
     */
    public void applyRollback() {
        if (this.gameState.state == GameState.NormalPlay && this.gameState.mode == SpeedMode.Normal) {
            this.gameState.ballSpeed = (this.gameState.mode = SpeedMode.RollBack).getSpeed();
            EffectHelper.showKnockTip(this.effectLayer);
            SoundManager.playSound("sound/se/roadbuff_back.mp3");
        }
    }

    // Moves the shot balls and props and resolves their hits with the ball chains
    protected void updateBalls(float deltaTime) {
        // One pass over the shots in flight. Each entry holds a shot and its launch rotation, and
        // the flight direction is that rotation minus 180 degrees, opposite to where the shooter
        // points.
        if (!this.angles.isEmpty()) {
            Iterator<Map.Entry<SkillBase, Float>> iter = this.angles.entrySet().iterator();

            while(true) {
                while(iter.hasNext()) {
                    Map.Entry<SkillBase, Float> e = iter.next();
                    SkillBase ball = e.getKey();
                    float angle = e.getValue() - 180.0F;
                    if (ball.getType() == SkillBase.SkillType.PropFire) {
                        PropFireEffect prop = (PropFireEffect)ball;
                        // Fireballs fly at 1400 px/s and, each time their timer fires, add the
                        // balls they hit to their total.
                        prop.moveBy(MathUtils.cosDeg(angle) * 1400.0F * deltaTime, MathUtils.sinDeg(angle) * 1400.0F * deltaTime);
                        if (prop.advanceTimer(deltaTime)) {
                            this.addDamage(ball, this.countTargets(prop));
                        }

                        // Past 300 px off screen the fireball ends. Its burst score is shown at
                        // the shoot position, and a fireball that hit fewer than two balls resets
                        // the chain.
                        if (ball.getX() < -300.0F || ball.getY() < -300.0F || ball.getX() > getWidth() + 300.0F || ball.getY() > getHeight() + 300.0F) {
                            ball.remove();
                            iter.remove();
                            this.clearBoards();
                            Vector2 p = this.getShootPos();
                            this.showComboScore2(this.bonusCount2, p.x, p.y);
                            this.bonusCount2 = 0;
                            int count = this.removeHitCount(ball);
                            if (count < 2) {
                                this.resetCombo();
                            }
                        }
                    } else if (ball.getX() <= -600.0F || ball.getX() >= getWidth() + 600.0F || ball.getY() <= -600.0F || ball.getY() >= getHeight() + 600.0F) {
                        // Other shots end 600 px off screen. A skill bomb that flies off makes the
                        // bomb skill ready again.
                        ball.remove();
                        iter.remove();
                        this.resetCombo();
                        if (ball.getType() == SkillBase.SkillType.SkillBombBall) {
                            this.bombSkill.ready = true;
                        }

                        // A rainbow that flew off while an effect node runs hides the board.
                        if (ball.getType() == SkillBase.SkillType.PropRainbow && this.gameState.hasEffectNode()) {
                            this.gameState.setBoardVisible(false);
                        }
                    } else if (ball.getType() == SkillBase.SkillType.RollBall) {
                        // Rolling balls try the second track first, then the first.
                        this.isLocked = false;
                        if (this.balls.length >= 2) {
                            this.isLocked = this.balls[1].getBallChain().hitBall((BallActor)ball, angle);
                        }

                        if (!this.isLocked) {
                            this.isLocked = this.balls[0].getBallChain().hitBall((BallActor)ball, angle);
                        }

                        // A shot that hits the hint bubble (or a boss level's boss) ends there.
                        if (!this.isLocked && this.hitTestBall(ball.getX(1), ball.getY(1), ball.getWidth())) {
                            ball.remove();
                            iter.remove();
                        } else if (!this.isLocked) {
                            // Base speed is 1440 px/s, times 1.58 during the speed effect (2275.2
                            // px/s), times the shooter's move scale and the ball's own factor.
                            this.elapsedTime = 1440.0F;
                            if (this.isSpeedBoosted()) {
                                this.elapsedTime *= 1.58F;
                            }

                            this.elapsedTime *= this.ballField.getMoveSpeedScale();
                            this.advanceProjectile(ball, deltaTime);
                            float step = this.elapsedTime * deltaTime;
                            // elapsed has just been updated by advanceProjectile, so the slowdown
                            // applies in this same step.
                            ball.setX(ball.getX() + MathUtils.cosDeg(angle) * ball.elapsed * step);
                            ball.setY(ball.getY() + MathUtils.sinDeg(angle) * ball.elapsed * step);
                        } else {
                            // The track took the ball, so the ball leaves the flight map.
                            iter.remove();
                        }
                    } else {
                        // Skills act on the second track first, then the first; count is the
                        // number of balls they hit.
                        int count = 0;
                        if (this.balls.length >= 2) {
                            count = this.balls[1].getBallChain().useSkill(ball);
                        }

                        if (count < 1) {
                            count = this.balls[0].getBallChain().useSkill(ball);
                        }

                        if (count < 1) {
                            // A skill that hit nothing flies on at 1440 px/s, or 3000 px/s during
                            // the speed effect.
                            this.elapsedTime = this.isSpeedBoosted() ? 3000.0F : 1440.0F;
                            ball.setX(ball.getX() + MathUtils.cosDeg(angle) * this.elapsedTime * deltaTime);
                            ball.setY(ball.getY() + MathUtils.sinDeg(angle) * this.elapsedTime * deltaTime);
                        } else {
                            if (ball.getType() == SkillBase.SkillType.SkillBombBall) {
                                this.elapsedTime = 60.0F;
                                // A skill bomb moves a fixed 60 px further before it explodes.
                                ball.setX(ball.getX() + MathUtils.cosDeg(angle) * this.elapsedTime);
                                ball.setY(ball.getY() + MathUtils.sinDeg(angle) * this.elapsedTime);
                                BallEffects.playBombBall(this.animationLayer, ball, true, this.effectLayer.getX(), this.effectLayer.getY());
                                this.bombSkill.ready = true;
                            } else if (ball.getType() != SkillBase.SkillType.PropRainbow) {
                                ball.addAction(Actions.sequence(Actions.fadeOut(0.1F), Actions.removeActor()));
                            }

                            iter.remove();
                            // A hit of fewer than two balls resets the chain.
                            if (count < 2) {
                                this.resetCombo();
                            }
                        }
                    }
                }

                return;
            }
        }
    }

    public void onCombo(int combo) {
        this.hasPendingCombo();
    }

    /**
     * Background stage: the champion world, the ObdeVo store, the butterfly stage, or the stage
     * for the level number.
     */
    protected Stage getRank() {
        if (this.level.isChampion()) {
            return Stage.getStage(ChampionManager.getWorldIndex());
        } else if (this.level.isObdeVo()) {
            return Stage.CAT_STORE;
        } else {
            return this.level.isButterFly() ? Stage.BUTTERFLY : Stage.getStageForLevel(this.level.getLevelId());
        }
    }

    /**
     * Ends any buff and zeroes its timer; Normal mode is left alone.
     */
    public void resetPlayMode() {
        if (this.gameState.mode != SpeedMode.Normal) {
            this.gameState.mode = SpeedMode.Normal;
            this.gameState.ballSpeed = 0.0F;
        }
    }

    /**
     * Reports a pass to the hub and progress services under the key level_<retry count>_<level
     * id>, with the star count.
     */
    protected void reportPass(int star, int nextLevel) {
        Game.hub.logLevelEvent("level_" + this.level.getRetryCount() + "_" + this.level.getLevelId());
        Map<String, String> map = new HashMap<>();
        map.put("level", "level_" + this.level.getRetryCount() + "_" + this.level.getLevelId());
        map.put("star", "star" + star);
        Game.hub.logEvent("passLevels", map);
        Game.hub.setLevelProgress(this.level.getLevelId());
        LevelManager.reportProgress();
        NetUtils.reportScore();
    }

    /**
     * Zeroes the shot chain that showComboText scores.
     */
    public void resetCombo() {
        if (this.comboCount4 != 0) {
            this.comboCount4 = 0;
        }
    }

    /**
     * Returns the first pooled trail that has no parent, or makes, configures and pools a new one.
     */
    protected LaunchBall findFreeItem() {
        for(int i = 0; i < this.spawnPool.size; ++i) {
            LaunchBall item = this.spawnPool.get(i);
            if (item.getParent() == null) {
                return this.spawnPool.get(i);
            }
        }

        LaunchBall ball = new LaunchBall();
        ball.checker = this.unseenBallFilter;
        this.spawnPool.add(ball);
        return ball;
    }

    /**
     * Like applyRollback, for the slow buff.
     */
    public void applySlow() {
        if (this.gameState.state == GameState.NormalPlay && this.gameState.mode == SpeedMode.Normal) {
            this.gameState.ballSpeed = (this.gameState.mode = SpeedMode.Slow).getSpeed();
            EffectHelper.showSpeedEffect(this.effectLayer);
            SoundManager.playSound("sound/se/roadbuff_slow.mp3");
        }
    }

    /**
     * One diamond, or four on difficult levels, all from the same point.
     */
    public void spawnDiamonds(float x, float y) {
        this.spawnDiamond(x, y);
        if (this.level.isDifficult()) {
            for(int i = 0; i < 3; ++i) {
                this.spawnDiamond(x, y);
            }
        }

    }

    /**
     * The other of two tracks, or null on one-track levels.
     */
    public TrackController getOtherPlayer(TrackController self) {
        if (this.balls.length == 2) {
            if (this.balls[0] == self) {
                return this.balls[1];
            } else {
                return this.balls[0];
            }
        } else {
            return null;
        }
    }

    /**
     * Like applyRollback, for the stop buff.
     */
    public void applyStop() {
        if (this.gameState.state == GameState.NormalPlay && this.gameState.mode == SpeedMode.Normal) {
            this.gameState.ballSpeed = (this.gameState.mode = SpeedMode.Stop).getSpeed();
            EffectHelper.showPauseEffect(this.effectLayer);
            SoundManager.playSound("sound/se/roadbuff_stop.mp3");
        }
    }

    /**
     * Gives one random plain ball a special state that no track shows yet. Ordinal 0 is never
     * chosen, and states whose unlock level has not been reached are skipped. With no plain ball
     * or no free state, nothing changes.
     */
    protected void refreshWildcards() {
        for(int i = 0; i < this.ballTypeUsed.length; ++i) {
            this.ballTypeUsed[i] = false;
        }

        this.pendingBalls.clear();

        int i;
        for(i = 0; i < this.balls.length; ++i) {
            Array<BallActor> list = this.balls[i].getBallChain().getBalls();

            for(int j = 0; j < list.size; ++j) {
                BallActor ball = list.get(j);
                if (ball.getBallState() != BallState.None) {
                    this.ballTypeUsed[ball.getBallState().ordinal()] = true;
                } else if (ball.isPlain()) {
                    this.pendingBalls.add(ball);
                }
            }
        }

        if (!this.pendingBalls.isEmpty()) {
            Array<BallState> list = new Array<>(BallState.values().length);

            for(i = 1; i < this.ballTypeUsed.length; ++i) {
                if (!this.ballTypeUsed[i] && UnlockGate.isUnlockedAt(BallState.values()[i].getUnlockLevel())) {
                    list.add(BallState.values()[i]);
                }
            }

            if (!list.isEmpty()) {
                // One ball and one state are drawn independently.
                BallActor ball = this.pendingBalls.get(RandomUtil.randomBelow(this.pendingBalls.size));
                ball.setStateBall(list.get(RandomUtil.randomBelow(list.size)));
            }
        }

    }

    public TrackController[] getPlayers() {
        return this.balls;
    }

    /**
     * Scales to startX in 0.1 s, moves by peakX along x and landingX along y in 0.55 s, then
     * shrinks to nothing and removes itself.
     */
    protected Action makeJumpAction(float startX, float peakX, float landingX) {
        return Actions.sequence(Actions.scaleTo(startX, startX, 0.1F, Interpolation.fastSlow), Actions.moveBy(peakX, landingX, 0.55F), Actions.scaleTo(0.0F, 0.0F, 0.1F), Actions.removeActor());
    }

    /**
     * Spawns one diamond at a play-layer point; it bursts out a little and flies to the diamond
     * counter. ActivityConfig.pendingCount rises at once, but the label adds one only when the
     * diamond arrives.
     */
    protected void spawnDiamond(float x, float y) {
        Actor diamond = AssetCache.newTextureImage("images/ui/activediamond/zuanshi-1.png");
        Layout.disableTouch(diamond);
        GameUtils.scaleToHeight(diamond, 45.0F);
        diamond.setOrigin(1);
        GameUtils.tmpVector.set(x, y);
        this.effectLayer.localToStageCoordinates(GameUtils.tmpVector);
        this.animationLayer.addActor(diamond);
        diamond.setPosition(GameUtils.tmpVector.x, GameUtils.tmpVector.y, 1);
        Vector2 pos = this.getEffectPosition();
        // Each leg takes 0.3 to 0.6 s, or 0.2 s during the score tally so the diamonds keep pace.
        float duration = RandomUtil.randomFloat(0.0F, 0.3F) + 0.3F;
        if (this.gameState.state == GameState.GameWinCalcScore) {
            duration = 0.2F;
        }

        ActivityConfig.pendingCount++;
        float dx = RandomUtil.randomFloat(-30.0F, 30.0F);
        float dy = RandomUtil.randomFloat(-30.0F, 30.0F);
        diamond.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(dx, dy, duration, Interpolation.fastSlow), Actions.scaleTo(1.2F, 1.2F, duration, Interpolation.fastSlow)), Actions.delay(0.1F), Actions.moveToAligned(pos.x, pos.y, 1, duration, Interpolation.slowFast), new CallAction() {
            @Override
            public void invoke() {
                BattleScene.this.incrementCounterText();
            }
        }, Actions.parallel(Actions.fadeOut(0.2F), Actions.scaleTo(1.5F, 1.5F, 0.2F)), Actions.removeActor()));
    }

    public Vector2 getScoreBoardPos() {
        return this.ballController.getLabelCenter();
    }

    /**
     * Picks a random plain base-colour ball with no status from all tracks. Once the runner has
     * started, balls already carrying a diamond are avoided when others exist. Returns null when
     * none qualify.
     */
    protected BallActor findTargetBall() {
        Array<BallActor> targets = new Array<>();
        TrackController[] players = this.balls;
        int count = players.length;

        for(int i = 0; i < count; ++i) {
            TrackController ctrl = players[i];
            Iterator ballIter = ctrl.getBallChain().getBalls().iterator();

            while(ballIter.hasNext()) {
                BallActor actor = (BallActor)ballIter.next();
                if (actor.getType2() == BallType.BaseColor && !actor.hasStatus()) {
                    targets.add(actor);
                }
            }
        }

        if (this.gameState.isStarted()) {
            Array<BallActor> filtered = new Array<>();
            Iterator targetIter = targets.iterator();

            while(targetIter.hasNext()) {
                BallActor actor = (BallActor)targetIter.next();
                if (!actor.hasDiamond()) {
                    filtered.add(actor);
                }
            }

            if (!filtered.isEmpty()) {
                targets = filtered;
            }
        }

        return targets.isEmpty() ? null : targets.get(RandomUtil.randomBelow(targets.size));
    }

    public void showTip(float x, float y) {
        SplitBall tip = new SplitBall(this);
        this.effectLayer.addActor(tip);
        Layout.disableTouch(tip);
        tip.setPosition(x, y, 1);
    }

    /**
     * Point 130 px behind the shooter's centre along its rotation, where a shot leaves. At
     * rotation -90 the sine is -1, so the point lies 130 px above the centre.
     */
    public Vector2 getShootPos() {
        Vector2 p = new Vector2(0.0F, 0.0F);
        float angle = this.ballField.getRotation() * 0.017453292F;
        p.x = this.ballField.getX(1) + MathUtils.cos(angle) * -130.0F;
        p.y = this.ballField.getY(1) + MathUtils.sin(angle) * -130.0F;
        return p;
    }

    /**
     * Creates a FireflyBall on the play layer and registers it with the runner's animations.
     */
    public FireflyBall addSkillEffect() {
        FireflyBall effect = new FireflyBall(this);
        this.gameState.animActions.add(effect);
        this.effectLayer.addActor(effect);
        return effect;
    }

    public Group getOverlayLayer() {
        return this.animationLayer;
    }

    /**
     * Writes the given value into the alpha of each frost skeleton.
     */
    public void setEffectSpeed(float speed) {
        if (this.effects != null) {
            SkeletonActor[] list = this.effects;
            int count = list.length;

            for(int i = 0; i < count; ++i) {
                SkeletonActor ev = list[i];
                if (ev != null) {
                    Color col = ev.getColor();
                    col.a = speed;
                    ev.setColor(col);
                }
            }
        }

    }

    /**
     * Creates a ScarabRocket, registers it with the runner and centres it on the given actor.
     */
    public void addRemovalEffect(boolean first, Actor parent) {
        ScarabRocket part = new ScarabRocket(this, first);
        this.gameState.ballActions.add(part);
        this.effectLayer.addActor(part);
        Layout.centerOnActor(part, parent);
    }

    /**
     * Fires whatever the shooter holds. It places the shot 120 px ahead of the shooter's centre,
     * marks the shooter reloading, counts the shot and hands it to the handler for its type. The
     * handled types return at once; skill bombs and other types fall through to the shadow refresh
     * and onBallShot.
     */
    public void fireCurrentProp() {
        SkillBase skill = this.ballField.getCurrentBall();
        if (skill != null) {
            float angle = this.ballField.getRotation() * 0.017453292F;
            float ox = MathUtils.cos(angle) * -120.0F;
            float oy = MathUtils.sin(angle) * -120.0F;
            if (skill.getType() == SkillBase.SkillType.SkillBombBall) {
                EffectHelper.hideTip();
            }

            if (skill instanceof BallActor) {
                BallActor ball = (BallActor)skill;
                ball.getCore().setShowShadow(true);
            }

            // The offset is in the shooter's own coordinates, where the shot still sits.
            skill.setPosition(this.ballField.getWidth() / 2.0F + ox, this.ballField.getHeight() / 2.0F + oy, 1);
            this.ballField.reloading = true;
            ++this.gameState.stats.shotCount;
            switch (skill.getType()) {
                case RollBall:
                    this.addBallEffect(skill);
                    return;
                case BuffArrow:
                    this.shootArrow((BuffSkill)skill);
                    return;
                case ComboLaser:
                    this.playComboEffect(skill);
                    return;
                case ComboBomb:
                    this.convertToBomb(skill);
                    return;
                case PropFire:
                    this.splitFireball((PropFireEffect)skill);
                    return;
                case PropRainbow:
                    this.resetPlayerUnit(skill);
                    return;
                case PropLaser:
                    this.castLightning(skill);
                    return;
                // A skill bomb stores the shooter centre for its effect and empties the skill orb.
                case SkillBombBall: {
                    SkillBombBallEffect bomb = (SkillBombBallEffect)skill;
                    bomb.effectParams.set(this.ballField.getX(1), this.ballField.getY(1));
                    bomb.reset();
                    SkillOrb button = this.bombSkill;
                    button.ready = false;
                    button.refreshBar();
                    break;
                }
                default:
                    break;
            }

            this.refreshHeroShadow();
            this.onBallShot(skill);
        }
    }

    public void showComboScore(int count, float worldX, float worldY) {
        // 200 points per ball times the bonus: three balls with no bonus give 600.
        float points = (float)count * 200.0F * (this.bonusRate + 1.0F);
        this.ballController.queueStarPoint((int)points, worldX + this.effectLayer.getX(), worldY + this.effectLayer.getY());
        LevelBallQueue queue = this.gameState;
        queue.spawnIndex = (int)((float)queue.spawnIndex + points);
        ComboCounter killText = new ComboCounter(count, points);
        killText.setOrigin(1);
        killText.setScale(1.0F);
        killText.setPosition(this.getWidth() / 2.0F, 200.0F, 1);
        this.animationLayer.addActor(killText);
        Layout.disableTouch(killText);
        // The counter rises from 200 px until it is 100 px below the top, shrinking and fading.
        float distY = this.getHeight() - killText.getY() - 100.0F;
        float duration = 0.5F;
        killText.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.4F, Interpolation.swingOut), Actions.moveBy(0.0F, 250.0F, 0.4F)), Actions.parallel(Actions.moveBy(0.0F, distY - 250.0F, duration, Interpolation.slowFast), Actions.scaleTo(0.4F, 0.4F, duration, Interpolation.slowFast), Actions.alpha(0.2F, duration, Interpolation.slowFast)), Actions.removeActor()));
    }

    public boolean hasPendingEffect() {
        return this.pendingEffect != null && this.pendingEffect.hasParent();
    }

    /**
     * Fires an arrow along the aim. Each track offers the ball the arrow would hit, and the nearer
     * one is kept. The hint bubble counts when a walk in 20 px steps along the line, up to 80
     * steps (1600 px), passes within 40 px of it. The arrow stops at whichever is nearer, and a
     * nearer ball is added to its track; with neither, the combo shot plays.
     */
    protected void shootArrow(BuffSkill skill) {
        this.refreshHeroShadow();
        float startX = skill.getX(1);
        float startY = skill.getY(1);
        this.ballField.addActor(skill);
        // The arrow is moved into the shooter's coordinates.
        skill.moveBy(-this.ballField.getX(), -this.ballField.getY());
        SoundManager.playSound("sound/se/shoot_arrow.mp3");
        float ownDist = 0.0F;
        BallBoard ownBoard = null;
        BallActor ownFirst = null;
        float posX = 0.0F;
        ownBoard = this.balls[0].getBallChain();
        ownFirst = this.balls[0].spawnBall(startX, startY, this.ballField.getRotation() + 180.0F);
        if (ownFirst != null) {
            ownDist = Vector2.len(ownFirst.getX(1) - startX, ownFirst.getY(1) - startY);
        }

        if (this.balls.length > 1) {
            BallActor candidate = this.balls[1].spawnBall(startX, startY, this.ballField.getRotation() + 180.0F);
            if (candidate != null) {
                posX = Vector2.len(candidate.getX(1) - startX, candidate.getY(1) - startY);
                if (ownFirst == null || posX < ownDist) {
                    ownBoard = this.balls[1].getBallChain();
                    ownFirst = candidate;
                    ownDist = posX;
                }
            }
        }

        float floorDist = 0.0F;
        boolean flowerReachable = false;
        if (this.aimTarget != null && this.aimTarget.isPending() && this.aimTarget.hasParent()) {
            float fx = this.aimTarget.getX(1);
            float fy = this.aimTarget.getY(1);
            float stepX = MathUtils.cosDeg(this.ballField.getRotation() + 180.0F) * 20.0F;
            float stepY = MathUtils.sinDeg(this.ballField.getRotation() + 180.0F) * 20.0F;
            float px = startX;
            float py = startY;

            // Step along the shot direction to see whether the arrow passes the flower
            for(int i = 0; i < 80; ++i) {
                px += stepX;
                py += stepY;
                float dd = Vector2.len2(fx - px, fy - py);
                // 1600 is 40 squared, so this compares against a 40 px distance.
                if (dd < 1600.0F) {
                    flowerReachable = true;
                    floorDist = Vector2.len(fx - startX, fy - startY);
                    break;
                }
            }
        }

        if (ownFirst != null) {
            // The bubble wins only when it is closer than the track's ball.
            if (flowerReachable && floorDist < ownDist) {
                this.aimTarget.collect();
                skill.fireLaser(floorDist, this.reloadAction);
            } else {
                ownBoard.addBall(ownFirst, -1, true, 0.2F);
                skill.fireLaser(ownDist, this.reloadAction);
            }
        } else if (flowerReachable) {
            this.aimTarget.collect();
            skill.fireLaser(floorDist, this.reloadAction);
        } else {
            // Nothing in the line: the arrow plays its combo and then reloads.
            skill.fireCombo(this.reloadAction);
        }

    }

    public void addPropNode(Actor actor) {
        this.effectLayerA.addActor(actor);
    }
    public static final float[][] colorTable = ballColorMatrix;
    protected Image backgroundImage;
    protected Group lightLayer;
    protected Actor overlayBackground;
    Action queuedAction;
    protected CollectBoard counterPanel;
    public Array<Listener<Callback>> pendingCallbacks;
    protected Image foregroundImage;
    protected Listener<SpinnerActor> shotListener;
    protected boolean stageComplete;
    protected LaunchBall.HitChecker launchMode;
    protected CallAction pendingCall;
    protected int disappearMode;
    protected int bossSpawnCount;
    protected CallAction finishCall;

    /**
     * Applies ';'-separated overrides to the first track. Each entry is "index,Type" or
     * "index,Type,param", with an optional fourth field. The index counts back from the end of the
     * list, so "1,Bomb" changes the last ball's type. A param sets both type and colour, and a
     * fourth field also sets the step count to 1. Malformed entries are logged and skipped.
     */
    protected void applyBallConfig(final String s) {
        final String[] split2 = s.split(";");
        final Array d = this.balls[0].getBallChain().getBalls();
        for (final String s2 : split2) {
            final String[] split3 = s2.split(",");
            if (split3.length < 2) {
                Logger.logWarn("DebugBallSet", "\u7403\u914d\u7f6e\u53c2\u6570\u4e0d\u591f:", s2);
            }
            else {
                final int intOr = ParseUtils.parseIntOr(split3, 0, 0);
                // Indexes at or past the list size, or negative ones, are rejected.
                if (intOr >= d.size || intOr < 0) {
                    Logger.logWarn("DebugBallSet", "\u7403\u914d\u7f6e\u89e3\u6790\u9519\u8bef:", split3[0], " || ", s2);
                }
                else {
                    final BallType valueOf = BallType.valueOf(split3[1]);
                    if (valueOf == null) {
                        Logger.logWarn("DebugBallSet", "\u65e0\u6cd5\u8bc6\u522b\u7403\u914d\u7f6e\u7c7b\u578b:", split3[1], " || ", s2);
                    }
                    else if (split3.length > 2) {
                        final int param = ParseUtils.parseIntOr(split3, 2, 0);
                        ((BallActor)d.get(d.size - intOr)).setTypeAndColor(valueOf, param);
                        final String s3 = "DebugBallSet";
                        final Object[] array = new Object[7];
                        array[0] = "\u8bbe\u7f6e\u7403[";
                        array[1] = intOr;
                        array[2] = "] \u7c7b\u578b[";
                        array[3] = valueOf;
                        array[4] = "] \u53c2\u6570[";
                        array[5] = param;
                        array[6] = "]";
                        Logger.logInfo(s3, array);
                        if (split3.length > 3) {
                            ((BallActor)d.get(d.size - intOr)).setStepCount(1);
                        }
                    }
                    else {
                        ((BallActor)d.get(d.size - intOr)).setType(valueOf);
                        Logger.logInfo("DebugBallSet", "\u8bbe\u7f6e\u7403[", intOr, "] \u7c7b\u578b[", valueOf, "]");
                    }
                }
            }
        }
    }

    public boolean hitTestBall(final float n, final float n2, final float n3) {
        return this.checkHintHit(n, n2, n3);
    }

    /**
     * Keyboard shortcuts, active only in debug builds or when Config.tutorialDone is set. The
     * first three shoot an arrow, a combo bomb or a combo laser from the shooter. Another fills
     * the bomb skill, another shoots a rainbow at the centre, two restart one level back or
     * forward, and the rest toggle the debug flags.
     */
    protected void bindDebugKeys() {
        if (!BuildConfig.debug && !Config.tutorialDone) {
            return;
        }
        // The scene takes keyboard focus so its listener hears key presses.
        GameUtils.getStage().setKeyboardFocus(this);
        this.addListener(new InputListener() {
            @Override
            public boolean keyDown(final InputEvent event, final int keyCode) {
                // debug shortcuts: spawn props, switch level, toggle debug labels
                switch (event.getKeyCode()) {
                    case 8: {
                        if (BattleScene.this.gameState.state != GameState.NormalPlay) {
                            return false;
                        }
                        final Vector2 ballPosition = BattleScene.this.ballField.getBallPosition();
                        BattleScene.this.ballField.localToStageCoordinates(ballPosition);
                        BattleScene.this.shootBall(ballPosition.x, ballPosition.y, SkillBase.SkillType.BuffArrow);
                        break;
                    }
                    case 9: {
                        if (BattleScene.this.gameState.state != GameState.NormalPlay) {
                            return false;
                        }
                        final Vector2 ballPosition = BattleScene.this.ballField.getBallPosition();
                        BattleScene.this.ballField.localToStageCoordinates(ballPosition);
                        BattleScene.this.shootBall(ballPosition.x, ballPosition.y, SkillBase.SkillType.ComboBomb);
                        break;
                    }
                    case 10: {
                        if (BattleScene.this.gameState.state != GameState.NormalPlay) {
                            return false;
                        }
                        final Vector2 ballPosition = BattleScene.this.ballField.getBallPosition();
                        BattleScene.this.ballField.localToStageCoordinates(ballPosition);
                        BattleScene.this.shootBall(ballPosition.x, ballPosition.y, SkillBase.SkillType.ComboLaser);
                        break;
                    }
                    case 11: {
                        BattleScene.this.bombSkill.fillCharge();
                        break;
                    }
                    case 12: {
                        if (BattleScene.this.gameState.state != GameState.NormalPlay) {
                            return false;
                        }
                        BattleScene.this.shootBall(BattleScene.this.getWidth() / 2.0f, BattleScene.this.getHeight() / 2.0f, SkillBase.SkillType.PropRainbow);
                        break;
                    }
                    case 21: {
                        try {
                            // The level below this one, but never below level 1.
                            GameFlow.setLevel(LevelManager.getLevel(Math.max(1, BattleScene.this.level.getLevelId() - 1)));
                            GameFlow.resetLevelRunner();
                            LoadingScene.goToGame(false);
                        }
                        catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }
                    case 22: {
                        try {
                            GameFlow.setLevel(LevelManager.getLevel(BattleScene.this.level.getLevelId() + 1));
                            GameFlow.resetLevelRunner();
                            LoadingScene.goToGame(false);
                        }
                        catch (final Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    }
                    case 29: {
                        BattleScene.this.toggleSlot1();
                        break;
                    }
                    case 40: {
                        // When not all three flags are on, they are cleared and then all toggled
                        // on; when all are on, toggling turns them all off.
                        if (!BattleScene.cheatFlagA || !BattleScene.cheatFlagB || !BattleScene.cheatFlagC) {
                            BattleScene.cheatFlagA = false;
                            BattleScene.cheatFlagB = false;
                            BattleScene.cheatFlagC = false;
                        }
                        BattleScene.this.toggleSlot1();
                        BattleScene.this.toggleSlot2();
                        BattleScene.this.toggleSlot3();
                        break;
                    }
                    case 43: {
                        BattleScene.this.toggleSlot3();
                        break;
                    }
                    case 44: {
                        BattleScene.this.toggleSlot2();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Returning false leaves the key event to other listeners.
                return false;
            }
        });
        this.updateDebugLabels();
    }

    /**
     * Starts the first roll-in of the tracks with its looping sound.
     */
    protected void startRollIn() {
        this.gameState.state = GameState.FirstRollIn;
        SoundManager.playHandle("sound/se/ball_rollquick_loop.mp3");
    }

    /**
     * Launches a plain shot: a pooled trail follows the ball, tinted by its colour, and the ball
     * is registered and the shooter reloaded.
     */
    protected void addBallEffect(final SkillBase skillBase) {
        this.refreshHeroShadow();
        final BallActor ball = (BallActor)skillBase;
        final LaunchBall item = this.findFreeItem();
        this.effectLayer.addActor(item);
        item.launch(ball);
        if (ball.getType2() == BallType.BaseColor) {
            final int colorId = ball.getColorId();
            // Only single-bit colour ids have an entry in ballColors; every other id gets white.
            if (colorId == 1 || colorId == 2 || colorId == 4 || colorId == 8 || colorId == 16 || colorId == 32 || colorId == 64 || colorId == 128) {
                item.setColor(BattleScene.ballColors[BallType.getColorIndex(ball.getColorId())]);
            }
            else {
                item.setColor(Color.WHITE);
            }
        }
        else {
            item.setColor(Color.WHITE);
        }
        this.onBallShot(skillBase);
    }

    protected void toggleSlot1() {
        if (BattleScene.cheatFlagA) {
            BattleScene.cheatFlagA = false;
            this.autoLabel.setVisible(BattleScene.cheatFlagA);
        }
        else {
            BattleScene.cheatFlagA = true;
            this.autoLabel.setVisible(BattleScene.cheatFlagA);
            if (this.autoLabel.getParent() == null) {
                this.addActor(this.autoLabel);
                this.autoLabel.setPosition(this.getWidth(), this.getHeight(), 18);
            }
        }
    }

    protected void resumeNormalPlay(final RewardType rewardType) {
        this.gameState.state = GameState.NormalPlay;
    }

    /**
     * Combo bomb: replaces the shot with a new bomb ball at the same place and angle, and fires
     * that instead.
     */
    protected void convertToBomb(final SkillBase skillBase) {
        this.refreshHeroShadow();
        skillBase.remove();
        final BallActor ball = new BallActor(BallType.Bomb);
        Layout.centerOnActor(ball, skillBase);
        ball.setRotation(skillBase.getRotation());
        this.onBallShot(ball);
    }

    @Override
    public void onHintShown(final int player) {
        this.collectBoard.setCount(player);
    }

    public void addPowerItem(final MeshActor meshActor) {
        this.bottomLayer.addActor(meshActor);
    }

    protected void toggleSlot2() {
        if (BattleScene.cheatFlagB) {
            BattleScene.cheatFlagB = false;
            this.speed2xLabel.setVisible(BattleScene.cheatFlagB);
        }
        else {
            BattleScene.cheatFlagB = true;
            this.speed2xLabel.setVisible(BattleScene.cheatFlagB);
            if (this.speed2xLabel.getParent() == null) {
                this.addActor(this.speed2xLabel);
                this.speed2xLabel.setPosition(this.getWidth(), this.getHeight() - 30.0f, 18);
            }
        }
    }

    /**
     * Tutorial for the rainbow overlay. Without the overlay, play just resumes. With it, the
     * overlay is highlighted, an arrow bounces above it, and confirming resumes play.
     */
    protected void showSwapHelp(final RewardType rewardType, final Vector2 touchPoint) {
        if (this.overlayActor == null) {
            this.gameState.state = GameState.NormalPlay;
            return;
        }
        this.guideRunning = true;
        final Group hiddenGroup = Layout.newHiddenGroup();
        this.addActor(hiddenGroup);
        final Actor blocker = new Actor();
        blocker.setSize(this.getWidth(), this.getHeight());
        hiddenGroup.addActor(blocker);
        final GuideOverlay overlay = new GuideOverlay();
        hiddenGroup.addActor(overlay);
        overlay.setArea(this.overlayActor.getX(1), this.overlayActor.getY(1), this.overlayActor.getWidth(), this.overlayActor.getHeight());
        final Image textureImage = AssetCache.newTextureImage("images/ui/help/jiantou.png");
        textureImage.setRotation(-90.0f);
        hiddenGroup.addActor(textureImage);
        Layout.disableTouch(textureImage);
        textureImage.setPosition(this.overlayActor.getX(1), this.overlayActor.getY(2) + 20.0f, 4);
        textureImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0f, 50.0f, 0.25f), Actions.moveBy(0.0f, -50.0f, 0.25f))));
        overlay.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean confirm) {
                if (confirm) {
                    hiddenGroup.remove();
                    rewardType.markDone();
                    BattleScene.this.guideRunning = false;
                    BattleScene.this.gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    /**
     * Combo laser: fades the shot out and plays a 12-frame lightning at three times scale along
     * its direction. 0.1 s later it hits the tracks and clears them, and 0.4 s after that the
     * shooter reloads.
     */
    protected void playComboEffect(final SkillBase ball) {
        this.refreshHeroShadow();
        this.effectLayer.addActor(ball);
        ball.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
        final Actor lightning = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays("images/game/combo/ljsd-fase%d.png", 12, 0.04f));
        lightning.setOrigin(lightning.getWidth() / 2.0f, 35.0f);
        lightning.setPosition(ball.getX(1), ball.getY(1) - 35.0f, 4);
        lightning.setRotation(ball.getRotation() + 90.0f);
        lightning.setScale(3.0f);
        this.effectLayer.addActor(lightning);
        SoundManager.playSound("sound/se/comboitem_lighting.mp3");
        this.effectLayer.addAction(Actions.sequence(Actions.delay(0.1f), new CallAction() {
            @Override
            public void invoke() {
                BattleScene.this.countTargets(ball);
                BattleScene.this.clearBoards();
            }
        }, Actions.delay(0.4f), new CallAction() {
            @Override
            public void invoke() {
                BattleScene.this.ballField.loadBall();
            }
        }));
    }

    /**
     * Scores n times the bonus at a play-layer point and shows a rising, fading "+n" there for 1.5
     * s.
     */
    public void showAddedScore(final int n, final float n2, final float n3) {
        final float n4 = n * (this.bonusRate + 1.0f);
        this.ballController.queueStarPoint((int)n4, this.effectLayer.getX() + n2, this.effectLayer.getY() + n3);
        this.gameState.spawnIndex += n4;
        final AutoFitLabel autoFitLabel = this.bonusActive ? LabelFactory.createGreenLabel("+" + (int)n4) : LabelFactory.createBrownLabel("+" + (int)n4);
        autoFitLabel.setWrap(false);
        autoFitLabel.setFontScale((this.bonusActive ? 1.2f : 1.0f) * this.cameraZoom);
        Layout.snapToSize(autoFitLabel);
        // The point is moved into stage space, where the animation layer draws.
        autoFitLabel.setPosition(n2 + this.effectLayer.getX(), n3 + this.effectLayer.getY(), 1);
        this.animationLayer.addActor(autoFitLabel);
        Layout.disableTouch(autoFitLabel);
        autoFitLabel.getColor().a = 1.0f;
        autoFitLabel.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0.0f, 100.0f, 1.5f), Actions.alpha(0.2f, 1.5f)), Actions.removeActor()));
    }

    protected void toggleSlot3() {
        if (BattleScene.cheatFlagC) {
            BattleScene.cheatFlagC = false;
            this.speed10xLabel.setVisible(BattleScene.cheatFlagC);
        }
        else {
            BattleScene.cheatFlagC = true;
            this.speed10xLabel.setVisible(BattleScene.cheatFlagC);
            if (this.speed10xLabel.getParent() == null) {
                this.addActor(this.speed10xLabel);
                this.speed10xLabel.setPosition(this.getWidth(), this.getHeight() - 60.0f, 18);
            }
        }
    }

    /**
     * Help guide for an item button. The button plays its hint, a hole opens over it and an arrow
     * bounces above it. On confirm, the button reports an enabled tap, and when a target point was
     * given the shooter aims there and fires.
     */
    protected void showHelpHint(final ItemHintButton itemHintButton, final RewardType rewardType, final Vector2 touchPoint) {
        this.guideRunning = true;
        this.helpTarget = itemHintButton.getItem();
        final Group hiddenGroup = Layout.newHiddenGroup();
        this.addActor(hiddenGroup);
        final Actor blocker = new Actor();
        blocker.setSize(this.getWidth(), this.getHeight());
        hiddenGroup.addActor(blocker);
        final GuideOverlay overlay = new GuideOverlay();
        hiddenGroup.addActor(overlay);
        itemHintButton.playHint();
        overlay.setArea(itemHintButton.getX(1), itemHintButton.getY(1), itemHintButton.getWidth(), itemHintButton.getHeight());
        final Image textureImage = AssetCache.newTextureImage("images/ui/help/jiantou.png");
        textureImage.setRotation(-90.0f);
        hiddenGroup.addActor(textureImage);
        Layout.disableTouch(textureImage);
        textureImage.setPosition(itemHintButton.getX(1), itemHintButton.getY(2) + 20.0f, 4);
        textureImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0f, 50.0f, 0.25f), Actions.moveBy(0.0f, -50.0f, 0.25f))));
        overlay.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean confirm) {
                if (confirm) {
                    hiddenGroup.remove();
                    rewardType.markDone();
                    // The guided use is free: the button reports an enabled tap.
                    itemHintButton.notifyClicked();
                    if (touchPoint != null) {
                        BattleScene.this.moveHero(touchPoint.x, touchPoint.y);
                        BattleScene.this.fireCurrentProp();
                    }
                    BattleScene.this.guideRunning = false;
                    BattleScene.this.gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    /**
     * Touch from the catcher, in play-layer coordinates. It is ignored while a dialog holds the
     * game, and taken by the loaded ball when it lands on it. Otherwise the shooter aims at the
     * point, unless the shoot type moves it sideways or it is reloading.
     */
    public boolean touchUp(final float n, final float n2, final int n3, final int n4) {
        if (this.isReady()) {
            if (this.cursorActor.isShowing()) {
                this.cursorActor.hide();
            }
            return false;
        }
        if (this.isTouchOnBall(n, n2, false)) {
            return true;
        }
        if (this.level.getShootType() != 1 && !this.ballField.reloading) {
            this.ballField.aimAt(n, n2);
            return true;
        }
        return true;
    }

    /**
     * Scores n times the bonus at a stage point and pops up a "+n" that jumps 50 px and vanishes.
     */
    public void showScoreNumber(final int n, final float n2, final float n3) {
        final float n4 = n * (this.bonusRate + 1.0f);
        this.ballController.queueStarPoint((int)n4, n2, n3);
        this.gameState.spawnIndex += n4;
        final AutoFitLabel autoFitLabel = this.bonusActive ? LabelFactory.createGreenLabel("+" + (int)n4) : LabelFactory.createBrownLabel("+" + (int)n4);
        autoFitLabel.setWrap(false);
        autoFitLabel.setFontScale(this.bonusActive ? 1.2f : 1.0f);
        Layout.snapToSize(autoFitLabel);
        autoFitLabel.setPosition(n2, n3, 1);
        this.animationLayer.addActor(autoFitLabel);
        Layout.disableTouch(autoFitLabel);
        autoFitLabel.getColor().a = 1.0f;
        autoFitLabel.setScale(0.0f);
        autoFitLabel.addAction(this.makeJumpAction(1.0f, 0.0f, 50.0f));
    }

    /**
     * Background image for the stage, filled to the layer's size; the stage's two colours also go
     * to DistanceFieldMap.
     */
    protected void setBackground(final Stage stage) {
        (this.backgroundImage = AssetCache.newTextureImage(stage.getMapImage())).setSize(this.getWidth(), this.getHeight());
        this.backgroundImage.setScaling(Scaling.fill);
        this.addActor(this.backgroundImage);
        DistanceFieldMap.nearColor = stage.getColorRed();
        DistanceFieldMap.farColor = stage.getColorBlue();
    }

    /**
     * Hammer strikes: one 12-frame animation per track, aimed behind its front ball or at the
     * track head. After 0.48 s each strike tests the hint bubble and crushes its track's chain;
     * after a further 0.4 s it counts bonusCount down, and the callback runs after the last
     * strike.
     */
    protected void smashBlocks(final Callback callback) {
        SoundManager.playSound("sound/se/hammer.mp3");
        this.bonusCount = this.balls.length;
        for (int i = 0; i < this.balls.length; ++i) {
            final AnimatedImage animatedImage = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationRange("images/gameeffect2/prop/cuizi%d.png", 1, 12, 0.06f));
            this.effectLayer.addActor(animatedImage);
            Layout.centerOn(animatedImage, this.effectLayer);
            animatedImage.removeOnFinish = true;
            final BallActor captured = this.balls[i].getBallChain().getFrontBall();
            if (captured != null && captured.getProgress() >= 1) {
                // aim a little behind the front ball, or at the track head if the path is too short
                int n = captured.getProgress() - 120;
                // Short progress aims at half plus 10: progress 500 aims at point 380, progress
                // 200 at point 110.
                if (captured.getProgress() < 240) {
                    n = captured.getProgress() / 2 + 10;
                }
                Vector2 h;
                // A point beyond the path's end falls back to the track head.
                if (n < captured.getHost().getPoints().size) {
                    final float[] point = captured.getHost().getPoint(n);
                    h = new Vector2(point[0], point[1]);
                }
                else {
                    h = null;
                }
                if (h == null) {
                    h = this.balls[i].getHeadPosition();
                }
                animatedImage.setPosition(h.x, h.y, 1);
            }
            else {
                final Vector2 h = this.balls[i].getHeadPosition();
                animatedImage.setPosition(h.x, h.y, 1);
            }
            this.effectLayer.addAction(Actions.sequence(Actions.delay(0.48f), new CallAction() {
                @Override
                public void invoke() {
                    // The strike tests the bubble within its own width.
                    inBounds(animatedImage.getX(1), animatedImage.getY(1), animatedImage.getWidth());
                    if (captured == null) {
                        return;
                    }
                    captured.getHost().getBallChain().crush();
                }
            }, Actions.delay(0.4f), new CallAction() {
                @Override
                public void invoke() {
                    if (--BattleScene.this.bonusCount <= 0) {
                        callback.call();
                    }
                }
            }));
        }
    }

    /**
     * Touch from the catcher: the same checks as touchUp.
     */
    public boolean touchDown(final float n, final float n2, final int n3) {
        if (this.isReady()) {
            return false;
        }
        if (this.isTouchOnBall(n, n2, false)) {
            return true;
        }
        if (this.level.getShootType() != 1 && !this.ballField.reloading) {
            this.ballField.aimAt(n, n2);
            return true;
        }
        return true;
    }

    /**
     * Like showAddedScore, but the counter bounces and pops with a particle burst at the end.
     * Nothing happens for zero.
     */
    public void showComboScore2(final int n, final float n2, final float n3) {
        if (n == 0) {
            return;
        }
        final float n4 = n * (this.bonusRate + 1.0f);
        this.ballController.queueStarPoint((int)n4, this.effectLayer.getX() + n2, this.effectLayer.getY() + n3);
        this.gameState.spawnIndex += n4;
        final AutoFitLabel autoFitLabel = this.bonusActive ? LabelFactory.createGreenLabel("+" + (int)n4) : LabelFactory.createBrownLabel("+" + (int)n4);
        autoFitLabel.setWrap(false);
        autoFitLabel.setFontScale((this.bonusActive ? 1.2f : 1.0f) * this.cameraZoom);
        Layout.snapToSize(autoFitLabel);
        autoFitLabel.setPosition(n2 + this.effectLayer.getX(), n3 + this.effectLayer.getY(), 1);
        this.animationLayer.addActor(autoFitLabel);
        Layout.disableTouch(autoFitLabel);
        autoFitLabel.setScale(0.0f);
        autoFitLabel.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(0.4f, 0.4f), Actions.parallel(Actions.scaleTo(1.3f, 1.3f, 0.8f, Interpolation.swingOut)), Actions.moveBy(0.0f, 8.0f, 0.3f), Actions.scaleTo(1.8f, 1.8f, 0.2f), Actions.scaleTo(0.2f, 0.2f, 0.2f), new CallAction() {
            @Override
            public void invoke() {
                final Actor obtainEffect = EffectPool.getInstance().obtainEffect("images/particles/score-lizitexiao", "images/particles/score-lizidian.png", null);
                BattleScene.this.animationLayer.addActor(obtainEffect);
                obtainEffect.setPosition(autoFitLabel.getX(1), autoFitLabel.getY(1));
            }
        }, Actions.removeActor()));
    }

    /**
     * Removes the ball with its effect and energy on, through removeBallWithEffect.
     */
    public void removeBall(final BallActor ballActor, final boolean b) {
        this.removeBallWithEffect(ballActor, b, true);
    }

    /**
     * Combo balls remain while the runner's remainCount is above zero.
     */
    public boolean hasPendingCombo() {
        return this.gameState.remainCount > 0;
    }

    /**
     * Drag from the catcher. A press on the loaded ball holds it. Shoot type 1 slides the shooter
     * along x and fires when ready. With two pads, a drag onto a pad moves the shooter. Otherwise
     * the shooter aims at the point and fires when ready.
     */
    public boolean touchDragged(final float n, final float n2, final int n3, final int n4) {
        if (this.isReady()) {
            return false;
        }
        if (this.isTouchOnBall(n, n2, true)) {
            return true;
        }
        if (this.level.getShootType() == 1) {
            final Actor shooter = this.ballField;
            shooter.setPosition(n - shooter.getOriginX(), this.ballField.getY());
            this.updateIfReady();
            return true;
        }
        if (this.touchPoints.length > 1 && this.touchHitsPoint(n, n2)) {
            return true;
        }
        if (!this.ballField.reloading) {
            this.ballField.aimAt(n, n2);
        }
        this.updateIfReady();
        return true;
    }

    /**
     * Puts the shot on the play layer, records its launch angle for updateBalls, and starts the
     * shooter's reload wait.
     */
    protected void registerBall(final SkillBase skillBase) {
        this.effectLayer.addActor(skillBase);
        this.angles.put(skillBase, skillBase.getRotation());
        // The wait is Config.tileScale seconds, halved during the speed effect.
        float reloadPause = Config.tileScale;
        if (this.hasTimeLeft()) {
            reloadPause *= 0.5f;
        }
        this.ballField.resetReload();
        this.ballField.setWaitTimer(reloadPause);
    }

    public void removeBallWithEffect(final BallActor ballActor, final boolean b, final boolean b2) {
        // Only base-colour balls that are scored spawn units, feed energy to the bomb skill and earn
        // pass experience.
        // The effect plays for every ball.
        if (ballActor.getType2() == BallType.BaseColor && b) {
            this.spawnUnit(ballActor.getColorId(), ballActor.getX(1), ballActor.getY(1), b2);
            this.bombSkill.launchTo(ballActor.getX(1) + this.effectLayer.getX(), ballActor.getY(1) + this.effectLayer.getY(), SkillOrb.tierFor(ballActor.getColorId()));
            if (LorviDorManager.isActive()) LorviDorManager.getConfig().addExp(1);
        }
        // The ball effect plays for every removed ball.
        BallEffects.playBallEffect(this, this.animationLayer, ballActor, b, this.effectLayer.getX(), this.effectLayer.getY());
        // During the score tally, each removed ball also shows its tally score.
        if (this.gameState.state == GameState.GameWinCalcScore) {
            this.showResultScore(ballActor);
        }
    }

    /**
     * True while energy balls or time bonuses are pending.
     */
    public boolean hasPendingBombs() {
        return this.busyCount > 0;
    }

    /**
     * Fireball: the shot and two more, at 45 degrees to each side, fly from the same point. Each
     * is recorded in angles so that updateBalls moves it. The fireball scores 900 and reloads the
     * shooter at once.
     */
    protected void splitFireball(final PropFireEffect propFireEffect) {
        this.refreshHeroShadow();
        this.registerBall(propFireEffect);
        propFireEffect.spawnParticles();
        final PropFireEffect propFireEffect2 = new PropFireEffect();
        this.effectLayer.addActor(propFireEffect2);
        Layout.centerOnActor(propFireEffect2, propFireEffect);
        propFireEffect2.setRotation(propFireEffect.getRotation() - 45.0f);
        this.angles.put(propFireEffect2, propFireEffect2.getRotation());
        propFireEffect2.spawnParticles();
        final PropFireEffect propFireEffect3 = new PropFireEffect();
        this.effectLayer.addActor(propFireEffect3);
        Layout.centerOnActor(propFireEffect3, propFireEffect);
        propFireEffect3.setRotation(propFireEffect.getRotation() + 45.0f);
        this.angles.put(propFireEffect3, propFireEffect3.getRotation());
        propFireEffect3.spawnParticles();
        this.gameState.setBoardVisible(false);
        SoundManager.playSound("sound/se/skill_fireball.mp3");
        this.bonusCount2 = 0;
        this.showScoreNumber(900, this.ballField.getX(16) + 100.0f, this.ballField.getY(1));
        this.ballField.loadBall();
    }
    protected GridPoint2[] startPoints;
    /** Time until the next random scale roll */
    protected float scaleCalcTimer;
    protected Group effectLayerC;
	/**
	 * Topmost group of the play layer's effect layers; addToSideLayer adds to it.
	 */
	protected Group hammerTipLayer;
	protected Group lightningHint;
    /** Full-screen actor that forwards touches to the play layer */
    protected Actor comboSprite;
    public Array<Listener<Callback>> readyListeners;
    AutoFitLabel tipLabel;
    protected HashMap<SkillBase, Float> hitDelays;
    protected Listener<SpinnerActor> effectEndListener;
    protected LaunchBall.HitChecker hintHandler;
    protected CallAction finishAction;
    /**
     * Switches showComboText to the gold label at a larger scale.
     */
    protected boolean goldCombo;
    protected Callback energyCallback;
	/**
	 * Horizontal offset for the diamond icon; each setupDiamondDisplay call moves it on.
	 */
	protected float diamondOffsetX;

    /**
     * Scores the running chain of shots. From the second shot on, it adds (40 + 20 × count) times
     * the bonus, shows the chain text above the shooter and counts on. A count of 2 with no bonus
     * gives 80 points; the first shot only starts the count.
     */
    public void showComboText() {

        if (comboCount4 > 0) {
        	
			int score = (int) ((40 + comboCount4 * 20) * (bonusRate + 1));
			
			float x1=ballField.getX() + ballField.getWidth() / 2;
			float y1=ballField.getY() + ballField.getHeight();
			
			ballController.queueStarPoint(score, x1, y1);
        	gameState.spawnIndex += score;
        	
            // Show combo score on screen
            String s = UiText.chainBonusText(comboCount4, score);
            AutoFitLabel label;
            if (goldCombo) {
                label = LabelFactory.createGoldLabel(s);
            } else {
                label = LabelFactory.createWhiteLabel(s);
            }
            label.setAutoFit(false);
            label.setFontScale((goldCombo ? 0.9f : 0.7f) * 1.8f);
            Layout.snapToSize(label);
            animationLayer.addActor(label);
			label.setPosition(ballField.getX() + ballField.getWidth() / 2,
                    ballField.getY() + ballField.getHeight() + 50, 1);
            label.getColor().a = 1.0f;
			label.addAction(Actions.sequence(
					Actions.parallel(
							Actions.moveBy(0, 100, 1.5f),
							Actions.alpha(0.2f, 1.5f)
					),
					Actions.removeActor()
			));
        }
        comboCount4++;
    }
    
    public void connectEffect(BallActor com1, BallActor com2) {
    	BallEffects.playCatBesomLink(this, animationLayer, com1, com2, effectLayer.getX(),effectLayer.getY());
    }

	/**
	 * Initialises the account and the TelbeZo counts. The login flag is set only the first time
	 * this level's key (type name and id) is stored.
	 */
	protected void loadPlayerData() {
		AccountCenter.init();
		TelbeZoManager.resetCounts();
        TelbeZoManager.resetSavedCounts();

		adLoadState = AccountCenter.getChannelId();
		if (AccountCenter.getCurrentAccount() != null) {
			AccountCenter.getCurrentAccount().setLoginFlag(false);
			if (!AccountCenter.getCurrentAccount().getStorage().hasFlag(level.getLevelTypeName() + "-"
			+ level.getLevelId())) {
				AccountCenter.getCurrentAccount().setLoginFlag(true);
				AccountCenter.getCurrentAccount().getStorage().setFlag(level.getLevelTypeName() + "-"
						+ level.getLevelId(), true);
			}
		}
	}
    
    /**
     * Lightning: scores 500, hits the tracks 0.3 s later and hides the shot; after 1 s it hides
     * the board, reloads and clears. A lightning skeleton and particles play on a group turned to
     * the shot's direction, and the particles remove the group when they end.
     */
    protected void castLightning(final SkillBase ball) {
        // Play the show animation
		showScoreNumber(500, ballField.getX(16) + 100, ballField.getY(1));
        refreshHeroShadow();
		ball.addAction(Actions.sequence(Actions.delay(0.3f), new CallAction() {
			@Override
			public void invoke() {
				countTargets(ball);
			}
		}, Actions.scaleTo(0, 0, .02f), Actions.delay(1.0f), new CallAction() {
			@Override
			public void invoke() {
				// Animation finished: hide the board and load the next ball
				gameState.setBoardVisible(false);
				ballField.loadBall();
				clearBoards();
			}
		}, Actions.removeActor()));
        
		effectLayer.addActor(ball);

		SoundManager.playSound("sound/se/skill_lazer.mp3");

        final Group group = Layout.newHiddenGroup();
		group.setTransform(true);
        group.setOrigin(1);
        group.setPosition(
            ball.getX(1), 
            ball.getY(1), 
            1);
        effectLayer.addActor(group);
        Layout.disableTouch(group);

        // Lightning skeleton animation
        SkeletonActor skeleton = AssetCache.loadTexture("images/dbres/shandian.json");
        group.addActor(skeleton);
        skeleton.setAnimation(1, false);
        skeleton.setBounds(0, 0, 50, 50);
        skeleton.setPosition(group.getWidth() / 2, group.getHeight() / 2, 1);
        skeleton.setOrigin(1);
        skeleton.addAction(Actions.sequence(
            Actions.delay(skeleton.getTrackTime(0)),
            Actions.removeActor()
        ));

        // Lightning particles; the group goes away when they finish
		final TransformGroup particle = AssetCache.newSpriteImage("images/particles/lightingSkill/zuma2_shandian_jn");
		particle.finishListener = new Listener<SpinnerActor>() {
			@Override
			public void accept(SpinnerActor effect) {
				particle.remove();

				group.remove();
			}
		};
		particle.start();
		group.addActor(particle);
		particle.setPosition(group.getWidth() / 2, group.getHeight() / 2, 1);

        // The group turns with the shooter; the 90 degrees line the effect art up with the shot.
        group.setRotation(ballField.getRotation() + 90);

    }

    /** Add to the game display layer (ViewListener) */
    @Override
    public void onRewardReady(Actor actor) {
    	// Puts the actor on the play layer.
    	effectLayer.addActor(actor);
    }

    /** Spawn a ball that counts towards the energy bar */
    public void spawnEnergyUnit(int ballColor, float x, float y) {
        // Same as spawnUnit with energy on.
        spawnUnit(ballColor, x, y, true);
    }

    /**
     * Pick the next scale roll delay: half of the time 2-5, otherwise 12-15.
     */
    protected void rollRandomScale() {
		// A roll below 50 out of 100 gives 2 to 5 s, otherwise 12 to 15 s.
		if (RandomUtil.randomBelow(100) < 50) {
			scaleCalcTimer = RandomUtil.randomFloat(2.0f, 5.0f);
			return;
		}
		scaleCalcTimer = RandomUtil.randomFloat(12.0f, 15.0f);
    }

	/**
	 * Rainbow shot: fired as a plain registered shot after the shadow refresh.
	 */
	protected void resetPlayerUnit(SkillBase ball) {
		refreshHeroShadow();
		onBallShot(ball);
	}

    @Override
    public void onRankChanged(int newRank) {
        collectBoard.fillRank(newRank);
    }

    /** Add to the auxiliary layer */
    public void addToSideLayer(Image actor) {
    	// Adds the image to hammerTipLayer.
    	hammerTipLayer.addActor(actor);
    }

    /** 
     * Spawn a ball of the given color at the given position. Energy balls get the
     * energy callback and are counted.
     */
    public void spawnUnit(int ballColor, float x, float y,
								boolean isEnergy) {

        // Colours with no palette index are ignored, so nothing is counted or spawned for them.
        if (BallType.getColorIndex(ballColor) < 0) {
            return;
        }
        
        TelbeZoManager.incrementCount(BallType.getColorIndex(ballColor));

        DropBall ball;
		// Energy balls report back through onBusyDone, which lowers busyCount again.
		if (isEnergy) {
			ball = new DropBall(ballColor, onBusyDone, true);
			// busyCount counts only energy balls; normal spawns do not change it.
			++busyCount;
		} else {
			ball = new DropBall(ballColor, null, true);
		}
        
        ball.setPosition(x, y, 1);

		// In boss mode the ball moves left and down by half the difference between the stage and
		// design sizes: a 1400 × 720 stage with a 1280 × 720 design shifts it 60 px left.
		if (GameFlow.getLevel().getLevelType() == LevelData.GoalType.BossMode) {
			// Boss mode lays the stage out centred on the design size
			ball.moveBy(-((GameUtils.getStage().getWidth() - BuildConfig.designWidth) / 2.0f), -((GameUtils.getStage().getHeight() - BuildConfig.designHeight) / 2.0f));
		}
        ball.appear();
        
        effectLayer.addActor(ball);
    }

    /**
     * Builds the play layer's children in draw order: the track layer, three effect layers and the
     * hammer tip layer, then the two pads and the shooter on top. The tracks are created here from
     * the level's rails and speed.
     */
    protected void initLayers() {
        bottomLayer = Layout.newHiddenGroup();
        bottomLayer.setSize(effectLayer.getWidth(), effectLayer.getHeight());
        effectLayer.addActor(bottomLayer);
        
        effectLayerA = Layout.newHiddenGroup();
        effectLayerA.setSize(effectLayer.getWidth(), effectLayer.getHeight());
        effectLayer.addActor(effectLayerA);

        effectLayerC = Layout.newHiddenGroup();
        effectLayerC.setSize(effectLayer.getWidth(), effectLayer.getHeight());
        effectLayer.addActor(effectLayerC);
        
        effectLayerB = Layout.newHiddenGroup();
        effectLayerB.setSize(effectLayer.getWidth(), effectLayer.getHeight());
        effectLayer.addActor(effectLayerB);
        
        hammerTipLayer = Layout.newHiddenGroup();
        hammerTipLayer.setSize(effectLayer.getWidth(), effectLayer.getHeight());
        effectLayer.addActor(hammerTipLayer);

        balls = new TrackController[level.getRailCount()];

        // Both tracks share one unlock flag.
        boolean v = UnlockGate.isUnlockAt1Alt();
        
		balls[0] = new TrackController(1, this, level.getRail1(),level.getSpeed());
        balls[0].getBallChain().featureEnabled = v;
        if (balls.length > 1) {
			balls[1] = new TrackController(2, this, level.getRail2(),level.getSpeed());
            balls[1].getBallChain().featureEnabled = v;
        }

        TextureRegion cannonSource=AssetCache.getLinearAtlas(
                "images/ui/game/nei-paotaidizuo.png");
        leftPad=new Image(cannonSource);
        ballSprite = new Image(cannonSource);
        leftPad.setVisible(false);
        ballSprite.setVisible(false);
        effectLayer.addActor(leftPad);
        effectLayer.addActor(ballSprite);
        
        ballField = new BallShooter(clearListener);
        effectLayer.addActor(ballField);
        ballField.setVisible(false);
        // The shooter starts hidden at rotation -90; resetLevelState shows and places it.
        ballField.setRotation(-90f);
    }

    /** Fire the current prop once shooting is allowed */
    protected void updateIfReady() {
        // Fires only when the shooter can fire, the level is not finished and play is in
        // NormalPlay.
        if (!canShoot()) {
            return;
        }
		fireCurrentProp();
    }

    public void playSpitEffect(float x, float y) {

        SoundManager.playSound("sound/se/maotouying.mp3");
        BallEffects.playGhostBall(animationLayer,x,y, effectLayer.getX(),effectLayer.getY());
    }

    /**
     * Two-ball combo effect: a flash at (x, y) launches one ScarabRocket, while rocket and bomb
     * images fly from the two balls into the flash.
     */
    public void playFireballEffect(float x, float y, BallActor com1,
                                   BallActor com2) {
    	
    	Actor lazyHand=AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
    	effectLayer.addActor(lazyHand);
    	lazyHand.setPosition(x, y,1);

    	lazyHand.setScale(0f);
    	
    	lazyHand.addAction(Actions.sequence(
				Actions.scaleTo(1.5f, 1.5f, 0.05f),
				Actions.delay(0.1f), new CallAction() {

					@Override
					public void invoke() {
				    	addRemovalEffect(true, lazyHand);
					}
				}, Actions.fadeOut(0.1f), Actions.removeActor()));
		    	
		Actor fireBall1 = AssetCache.newTextureImage("images/game/funcball/kaichang-huojian.png");

		effectLayer.addActor(fireBall1);
		Layout.centerOnActor(fireBall1, com2);

		Actor fireBall2 = AssetCache.newTextureImage("images/game/funcball/kaichang-zhadan.png");

		effectLayer.addActor(fireBall2);
		Layout.centerOnActor(fireBall2, com1);
		
		fireBall1.addAction(
				Actions.sequence(Actions.moveToAligned(x, y, 1, 0.1f),
				Actions.scaleTo(0, 0, 0.05f), Actions.removeActor()));
		
		fireBall2.addAction(
				Actions.sequence(Actions.moveToAligned(x, y, 1, 0.1f),
				Actions.scaleTo(0, 0, 0.05f), Actions.removeActor()));

    }
    
    /** Initialize the level */
    protected void setupLevel() {
        // Reads the level and the runner, applies the level's game-set modifiers and resets the
        // runner. It then sets the combo total (effectively unlimited on timed levels), auto fire,
        // player data and the energy maximum.
        level = GameFlow.getLevel();
		gameState = GameFlow.getLevelRunner();

        LuckyBallConfig.refreshWinCount();

        AnalyticsEvents.logFirstGameStart(new Date());
        AnalyticsEvents.logLastGameStart(new Date());
        // 进入游戏（关卡）
        AnalyticsEvents.logEnterStage(level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero());

		// Modifiers are applied before the reset.
		LevelBallUtil.applyAllGmConfigs(LevelConfigManager.getLevels(level, ModifierGroup.GameSet), level, gameState);

        gameState.reset();

        gameState.remainCount = level.getTotalNum();

		if (level.getLevelType() == LevelData.GoalType.TimeType) {
			gameState.remainCount = 9999999;
		}

        if (UnlockGate.isUnlockAt1()) {
            autoFire = true;
        }

		loadPlayerData();
		
		// Energy maximum: 100 by default. Main levels up to 20 get 50 and 21 to 30 get 70;
		// never-failed levels past 40 get 140, difficult levels get 140, and a level's own
		// energyMax overrides all of these. Level 25 with none of its own set gets 70.
		Config.maxCombo = 100;
		BallBoard.timeScale = 1.0f;

		if (level.isMainLevel()) {
			if (level.getLevelId() <= 20) {
				Config.maxCombo = 50;
			} else if (level.getLevelId() <= 30) {
				Config.maxCombo = 70;
			}
			if (level.getLevelId() > 40 && GameKeys.levelFailKey.getValue(level.getLevelId()) < 1) {
				Config.maxCombo = 140;
			}
			// A card chest is offered on an unstarred, non-boss main level with no fails and no
			// card hint yet, once cards are unlocked. 80 in 100 rolls set gameState.paused, which
			// openChest and leaveLevel read as "chest chosen".
			if (level.getMaxCombo() < 1 && level.getLevelType() != LevelData.GoalType.BossMode
					&& GameKeys.levelFailKey.getValue(level.getLevelId()) < 1
					&& !CardConfig.hasHint(level.getLevelId())) {
				if (UnlockGate.isUnlockedAt(GameFuncConfig.getCardLevel())) {
                    if (RandomUtil.randomBelow(100) >= 80) {
                        gameState.paused = false;
                    } else {
                        gameState.paused = true;
                    }

                    // The hint is stored either way, so the roll happens once per level.
                    CardConfig.setCardHint(level.getLevelId());
                    EventTracker.trackDiffLvCardBoxShow(level.getLevelId());
				}
			}
		}
		if (level.isDifficult()) {
			Config.maxCombo = 140;
		}

        if (level.getEnergyMax() > 0) {
            Config.maxCombo = level.getEnergyMax();
            Logger.logTrace("关卡配置", "设置能量最大值为[", Config.maxCombo, "]");
        }

		BallBoard.bossModeEnabled = false;

		if (level.isMainLevel()) {
			// 埋点（单关数据）
			int levelLevel = level.getLevelId();
			EventTracker.trackEnter(levelLevel);
		}

        // Sets the first random scale delay.
        rollRandomScale();
    }

    /**
     * Aims the shooter at a point.
     */
    public void moveHero(float x, float y) {
    	ballField.aimAt(x, y);
    }

    /**
     * Places the hint bubble at a random spawn point, growing from nothing over 1 s; only in
     * NormalPlay and once unlocked. pathPoints must not be empty.
     */
    public void spawnHeroAtRandom() {
		if (!UnlockGate.isUnlockAt1Second()
                || gameState.state != GameState.NormalPlay) {
			return;
		}

		aimTarget = new FlowerBloom(this);
		aimTarget.setScale(0);

		float [] results = pathPoints.get(
				RandomUtil.randomBelow(pathPoints.size));

		aimTarget.setPosition(results[0],
                results[1],
                1);
		effectLayer.addActor(aimTarget);

		aimTarget.addAction(Actions.sequence(
				Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.pow3)));
    }
    
    /**
     * Like playFireballEffect, but the flash launches three ScarabRockets and both flying images
     * are rockets.
     */
    public void playDoubleFireball(float x, float y, BallActor com1,
                                   BallActor com2) {
    	
    	Actor lazyHand=AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
    	effectLayer.addActor(lazyHand);
    	lazyHand.setPosition(x, y,1);

    	lazyHand.setScale(0f);
    	
    	lazyHand.addAction(Actions.sequence(
				Actions.scaleTo(1.5f, 1.5f, 0.05f), 
				Actions.delay(0.1f), new CallAction() {

					@Override
					public void invoke() {
				    	addRemovalEffect(false, lazyHand);
				    	addRemovalEffect(false, lazyHand);
				    	addRemovalEffect(false, lazyHand);
					}
				}, Actions.fadeOut(0.1f), Actions.removeActor()));
		    	
		Actor fireBall1 = AssetCache.newTextureImage("images/game/funcball/kaichang-huojian.png");

		effectLayer.addActor(fireBall1);
		Layout.centerOnActor(fireBall1, com1);

		Actor fireBall2 = AssetCache.newTextureImage("images/game/funcball/kaichang-huojian.png");

		effectLayer.addActor(fireBall2);
		Layout.centerOnActor(fireBall2, com2);

		
		fireBall1.addAction(
				Actions.sequence(Actions.moveToAligned(x, y, 1, 0.1f),
				Actions.scaleTo(0, 0, 0.05f), Actions.removeActor()));
		
		fireBall2.addAction(
				Actions.sequence(Actions.moveToAligned(x, y, 1, 0.1f),
				Actions.scaleTo(0, 0, 0.05f), Actions.removeActor()));
    }

    /**
     * Fill the hero spawn points. The level's own start points are used when it
     * has any; otherwise a jittered 32px grid is used, skipping cells near the
     * pads (170px) and near balls on the tracks (60px).
     */
    protected void fillSpawnPoints() {
        if (level.getPos() == null
                || level.getPos().length < 1) {
            // One random offset shifts the whole grid, so the spots differ from level to level.
            float randx = RandomUtil.randomFloat(0, 32);
            float randy = RandomUtil.randomFloat(0, 32);
            // A 1280 × 720 layer gives 40 × 22 cells; skipping the three-cell border leaves
            // columns 3 to 36 and rows 3 to 18.
            int hcount = (int) (effectLayer.getWidth() / 32);
            int vcount = (int) (effectLayer.getHeight() / 32);

            for (int i = 3; i < vcount - 3; i++) {
                for (int j = 3; j < hcount - 3; j++) {

					float x = (j * 32 + randx);
					float y = (i * 32 + randy);
					
					if (Vector2.len2(
							x - leftPad.getX(1),
							y - leftPad.getY(1)) < 170 * 170) {
						continue;
					}

					if (ballSprite.isVisible()) {
						if (Vector2.len2(
								x - ballSprite.getX(1),
								y - ballSprite.getY(1)) < 170 * 170) {
							continue;
						}
					}

                    boolean allow = true;
                    // Compares the cell with each track's first path points, as many as the balls
                    // on that track.
                    for (int k = 0; k < balls.length; k++) {
                        for (int m = 0; m < balls[k].getBallChain().getBalls().size; m++) {
                            float[] results = balls[k]
                                    .getPoint(m);
							if (Vector2.len2(
									x - results[0],
                                    y - results[1]) < 60 * 60) {
                                allow = false;
                                break;
                            }
                        }
                    }
                    
                    if (allow) {
                    	pathPoints.add(new float[]{
							x, y
                        });
                    }
                }
            }
        } else {
			GridPoint2[] points = level.getPos();
			for (int i = 0; i < points.length; i++) {
				pathPoints.add(new float[]{
						points[i].x, points[i].y
                });
            }
		}
    }

    /** Refresh cannon shadow */
	public void refreshHeroShadow() {
        // Takes the loaded ball out of the shooter and places it on the shooter's parent at the
        // same place and angle, with its actions cleared and its scale reset.
        Actor drawable = ballField.takeBall();
        drawable.clearActions();
        drawable.moveBy(ballField.getX(), ballField.getY());
        drawable.setRotation(ballField.getRotation());
        drawable.setScale(1);
		Layout.disableTouch(drawable);
    }

    protected void updateAutoAim(float dt) {
        // Runs only with auto fire and only when no card chest was chosen.
        if (!autoFire || gameState.paused) {
            return;
        }

        updateBonusTimer(dt);
		updateShotTimers(dt);
    }

    public Group getStageView() {
		return effectLayer;
    }

    /** Build the touch catcher, boards, buttons and debug labels */
    protected void setupGame() {
        {
            // Full-screen touch catcher on the animation layer; it forwards touches only while
            // fastMode is set.
            shade = new Actor();
            GameUtils.fitToScreen(shade);

            animationLayer.addActor(shade);
            // Touches are forwarded in play layer coordinates
            shade.addListener(new InputListener() {

				@Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer,
                                         int button) {
                    if (!fastMode) {
                        return false;
                    }
                    // Coordinates are moved into the play layer by subtracting its position.
                    return BattleScene.this.touchUp(x - effectLayer.getX(), y - effectLayer.getY(), pointer, button);
                }
                
                @Override
                public void touchDragged(InputEvent event, float x,
                                        float y,
                                        int pointer) {
                	BattleScene.this.touchDown(x - effectLayer.getX(), y - effectLayer.getY(), pointer);
                }
                
                @Override
                public void touchUp(InputEvent event, float x,
                                         float y,
                                         int pointer, int button) {
                	BattleScene.this.touchDragged(x - effectLayer.getX(), y - effectLayer.getY(), pointer, button);
                }
            });
        }

        {
        	// Star bar at the top left, collect board at the top right.
        	ballController = new StarProgress(level, gameState);
			animationLayer.addActor(ballController);
            ballController.setPosition(0, getHeight(), 10);
        }

        {
        	collectBoard = new CollectBoard(level, gameState);
        	animationLayer.addActor(collectBoard);
            collectBoard.setPosition(getWidth(), getHeight(),
					18);
            
            // On collect levels the board counts collected goals; when every goal is met, the game
            // ends unless the score tally has begun.
            if (level.getLevelType() == LevelData.GoalType.CollectType) {
                gameState.onCountAdded = (t, c) -> collectBoard.addCount(t, c);

                gameState.onBonusAdded = (t, c1) -> {
                    if (collectBoard.isComplete()) {
                        if (gameState.state != GameState.GameWinCalcScore) {
                            gameState.state = GameState.GameOver;
                            endGame();
                        }
                    }
                };
            }
        }

        {
        	cursorActor = new CursorActor(this);
        	overlayLayer.addActor(cursorActor);
            
            // Each button takes its unlock flag and the level number it unlocks at.
            skillButtons[0] = new ItemHintButton(CoinWallet.GPLightning, lightningListener,
            		UnlockGate.isUnlockAt10(), 11, this);
			skillButtons[1] = new ItemHintButton(CoinWallet.GPFireBall, fireballListener,
					UnlockGate.isUnlockAt17(), 18, this);
			skillButtons[2] = new ItemHintButton(CoinWallet.GPHammer, hammerListener,
					UnlockGate.isUnlockAt27(), 28, this);
            skillButtons[3] = new ItemHintButton(CoinWallet.GPTornado, tornadoListener,
					UnlockGate.isUnlockAt30(), 31, this);

			for (int i = 0; i < skillButtons.length; i++)
            {
            	overlayLayer.addActor(skillButtons[i]);
				Layout.disableTouch(skillButtons[i]);
                // Without any unlocked feature, the buttons are hidden.
                if (!UnlockGate.hasAnyFeature()) {
                	skillButtons[i].setVisible(false);
                }
            }

			// Touch on these is enabled in cleanupScene, once play starts.
			Layout.disableTouch(cursorActor);

            // The pause menu button (bottom right) stops the game under the pause panel, whose
            // resume goes on and whose home button leaves; the bar of the boosters taken into the
            // level sits bottom left. onLayerHide places them.
            menuButton = LabelFactory.createOutlineLabel(UiText.paused);
            overlayLayer.addActor(menuButton);
            Layout.enableTouch(menuButton);
            menuButton.addListener(new ui.touch.ClickListener() {
                @Override
                public void onTap(Actor actor) {
                    BattleScene.this.stopGame();
                    BaseDialog dialog = new app.game.screens.SettingsScreen(BattleScene.this);
                    addActor(dialog);
                    dialog.show();
                }
            });
            boosterBar = new BoosterBar();
            overlayLayer.addActor(boosterBar);

            bombSkill = new SkillOrb(this);
			animationLayer.addActor(bombSkill);

            // Main levels below 5 hide the bomb skill.
            if (level.isMainLevel() && level.getLevelId() < 5) {
				bombSkill.setVisible(false);
            }

			// Debug shortcuts: tap a star label to finish with that score
			if (BuildConfig.debug || SettingsFlags.enabled || Config.tutorialDone) {
                // Three debug labels that set the score to one, two or three stars and end the
                // game.
                AutoFitLabel [] labels = new AutoFitLabel[3];

                for (int i = 0; i < 3; i++) {
                    final int finalI = i+1;
                    AutoFitLabel label = LabelFactory.createYellowLabel(
                            "[Star" + (finalI) + "]"
                    );
                    label.setAutoFit(false);
                    label.setFontScale(0.7f);
                    Layout.snapToSize(label);
					animationLayer.addActor(label);

					label.setPosition(getWidth()-15,
                            (label.getHeight()+15)*i+115,
                            20);
					labels[i] = label;
					Layout.enableTouch(label);

                    // With auto play the labels stay tappable but are made invisible.
                    if (Config.autoPlay) {
                        label.getColor().a = 0;
                    }

                    label.addListener(new ui.touch.ClickListener() {
                        @Override
                        public void onTap(Actor actor) {

                            Layout.disableTouch(actor);

                            // The score is set exactly to the threshold, so the finish gives
                            // exactly that many stars.
                            ballController.queueStarPoint(
                                    ballController.thresholdAt(finalI),
                                    ballController.getX(1),
                                    ballController.getY() - 30
                            );
                            gameState.spawnIndex =
                                    ballController.thresholdAt(finalI);
                            endGame();
                        }
                    });
                }

                // The active CylaRix buff and its id are shown as a debug label.
                if (CylaRixManager.getState() !=
                        CylaRixManager.BuffState.None) {
                    AutoFitLabel label = LabelFactory.createPlainLabel(
                            CylaRixManager.getState().toString()
                    );
                    animationLayer.addActor(label);
                    label.setFontScale(0.5f);
                    label.setText(CylaRixManager.getState().toString()+
                            " ID: " +
                            CylaRixManager.getActiveEffect().getId());

                    label.setPosition(
                            getWidth() - 100,
                            300,
                            1
                    );
                }
            }
        }
        // Runs last, after the HUD is built.
        verifyLicense();
    }
    
    /** Create diamond display */
    public void setupDiamondDisplay() {
        // Adds the diamond icon to the right of the star bar plus the stored offset, with the
        // counter label beside it that incrementCounterText updates. The offset then moves past
        // this icon, so a repeat call places a new icon further right.
        Image diamond = AssetCache.newTextureImage(
				"images/ui/activediamond/zuanshi-1.png");
        diamondIcon = diamond;

        animationLayer.addActor(diamond);

        diamond.setPosition(
                ballController.getRight() + diamondOffsetX,
                ballController.getY(1),
                8);
        diamondOffsetX = diamond.getRight() + 80;

        AutoFitLabel label3 = LabelFactory.createOffsetLabel("0",
                Color.WHITE, 70, 34);
        counterLabel = label3;
        label3.setOutline(2, Color.BLACK);
		label3.setAlignment(8);
        label3.setAutoFit(true);
		animationLayer.addActor(label3);
        label3.setPosition(diamond.getX() + 105,
                diamond.getY(),
                20);
    }

    @Override
    public void act(float dt) {
        // timeScale scales the delta of every pass.
        dt*=timeScale;
        boolean doubleSpeed = cheatFlagB;
        // Extra passes on top of the usual one: 1 for cheatFlagB, 9 for cheatFlagC, 19 for both.
        if (doubleSpeed || cheatFlagC) {
            boolean superSpeed = cheatFlagC;
            int t;
            if (superSpeed && doubleSpeed) {
                t = 19;
            } else if (superSpeed) {
                t = 9;
            } else {
                t = 1;
            }

            // Extra update passes to speed the game up
            for (int i = 0; i < t; i++) {
                super.act(dt);
            }
        }

        super.act(dt);

        // Checked once per frame, after all passes.
        checkDanger();
    }

    /** Add to the damage record */
    protected void addDamage(SkillBase com, int s) {
        // Sums per key: a fireball that hits 2 balls and then 3 totals 5.
        Integer d = hitCounts.get(com);
        if (d == null) {
            hitCounts.put(com, s);
            return;
        }
        hitCounts.put(com, d + s);
    }

    /** Count the balls on all tracks hit within radius r of (x, y) */
	public int countHitsAt(float x, float y, float r) {
        // Balls of all tracks within r of the point.
        int result=0;
    	
        result += balls[0].getBallChain().countHits(
                x, y,r);

        if (balls.length > 1) {
            result += balls[1].getBallChain().countHits(
                    x, y, r);
        }
        return result;
    }
    
    /** Returns whether every track has settled */
    protected boolean allPlayersDone() {
        // True when every track reports it has settled.
        for (int i = 0; i < balls.length; i++) {
            if (!balls[i].getBallChain().isSettled()) {
                return false;
            }
        }
        return true;
    }

    /** Countdown until the next bonus roll. */
    protected float bonusTimer;

    protected Group hammerHint;

    protected Group extraLayer;

    protected Listener<SpinnerActor> eventQueue;

    Callback lootTable;

    protected CallAction hintActor;

    /** Shows the added score above the given ball. */
    protected void showResultScore(BallActor ball) {
        // Pops up the ball's points 65 px above it. During the score tally every ball is worth 60,
        // whatever its own points.
        float scalePointX = ball.getX(1);
        float sy = 5;
        float addScoreY = ball.getY(1) + 60 + sy;
        int scoreToAdd = ball.points;
        if (gameState.state == GameState.GameWinCalcScore) {
            scoreToAdd = 60;
        }
        if (scoreToAdd > 0) {
            showAddedScore(scoreToAdd, scalePointX, addScoreY);
        }
    }

    /** Checks if a tap lands on the ball in the shooter. */
    protected boolean isTouchOnBall(float x, float y, boolean move) {
        // A 100 × 100 box around the shooter's origin counts as the loaded ball when the shooter
        // can fire; a drag there also holds the ball.
        float hintX = ballField.getX() + ballField.getOriginX();
        float hintY = ballField.getY() + ballField.getOriginY();
        if (x > hintX - 50 && x < hintX + 50 && y > hintY - 50 && y < hintY + 50) {
            if (ballField.canFire()) {
                if (move) {
                    ballField.setHeld(true);
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * True when every track's chain is done.
     */
    public boolean allBoardsFinished() {
        for (int i = 0; i < balls.length; i++) {
            if (!balls[i].isBallChainDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Pays for a revive through a silent reward sequence and starts the revive once the sequence
     * hides.
     */
    protected void requestRevive(RewardEntry reviveCost) {
        ReportEvent report = ReportEvent.create("ReviveCoin", "");
        report.setPos("Revive", "ReviveGet|" + reviveCost);
        SequenceBuilder.buildSilentSequence(report, SequenceBuilder.collectNonNull(reviveCost)).addAction(new ActionCallback(ActionCallback.Phase.CallOnce_HideDone) {
            @Override
            public void run(BaseDialog dialog) {
                startRevive();
            }
        });
    }

    /** Checks if the touch lands on either touch point. */
    protected boolean touchHitsPoint(float x, float y) {
        // Needs two touch points. A touch within 70 px of a pad on both axes moves the shooter
        // there; pad 0 is checked first.
        GridPoint2 hintA = touchPoints[0];
        float hintAX = hintA.x;
        float hintAY = hintA.y;
        GridPoint2 hintB = touchPoints[1];
        float hintBX = hintB.x;
        float hintBY = hintB.y;
        float d = 70;
        if (x > hintAX - d && x < hintAX + d && y > hintAY - d && y < hintAY + d) {
            animateBall(0);
            return true;
        } else if (x > hintBX - d && x < hintBX + d && y > hintBY - d && y < hintBY + d) {
            animateBall(1);
            return true;
        }
        return false;
    }

    /**
     * Same test as isSpeedBoosted.
     */
    protected boolean hasTimeLeft() {
        return cellSize > 0;
    }

    /**
     * Shows the collect board's menu for this scene.
     */
    public void openGameMenu() {
        collectBoard.showMenu(this);
    }

    // ViewListener

    @Override
    public void onTimeChanged(int remainingSeconds) {
        // Shows the remaining seconds on the collect board.
        collectBoard.setTime(remainingSeconds);
    }

    /** Registers the shot ball, reloads the shooter and plays the shoot sound. */
    protected void onBallShot(SkillBase launchedBall) {
        // Registers the shot, reloads the shooter and plays the shoot sound.
        registerBall(launchedBall);
        ballField.loadBall();
        SoundManager.playSound("sound/se/shoot.mp3");
    }

    public void resetBoard() {
        // Starts a shoot guide if one is due for this level.
        checkShootGuide();
    }

    /** Whether the ball can be shot now. */
    public boolean canShoot() {
        return ballField.canFire() && !levelFinished && gameState.state == GameState.NormalPlay;
    }

    /**
     * Lose screen: disables the toolbar and opens the dialog for the level type. An unstarred main
     * level adds one to its fail counter, which setupLevel reads for its energy and chest rules.
     */
    protected void enterNextScreen() {
        disposeActors();
        BaseDialog dialog;
        if (level.isChampion()) {
            dialog = new ChampionLoseDialog();
        } else {
            if (level.isMainLevel()) {
                if (level.getMaxCombo() < 1) {
                    GameKeys.levelFailKey.addValue(level.getLevelId(), 1);
                    GiftBoxPopup.saveClaimed();
                    CylaRixManager.update();
                }
                EventTracker.trackLoseCount(level.getLevelId());
                Game.hub.logEvent("level_" + level.getRetryCount() + "_" + level.getLevelId());
            }
            if (level.isObdeVo()) {
                dialog = new app.ui.LevelFailScreen("" + level.getLevelId(), null);
            } else if (level.isButterFly()) {
                dialog = new LevelFailScreen("" + level.getLevelId(), null);
            } else {
                dialog = new GameStartScreen("" + level.getLevelId(), null);
            }
        }
        addActor(dialog);
        dialog.show();
        // Level fail report
        GameLog.logFail(level, gameState.stats);
    }

    /**
     * A ball landing on a track collects the hint bubble when the bubble lies within the ball's
     * bounds.
     */
    public void onBallLanded(Actor ball) {
        checkTarget(ball);
    }

    /** Collects matching balls from the first chain and, if present, the second one. */
    public Array<BallActor> collectTargets(BallType type, int needed) {
        // Matches from both tracks, the first track's first.
        Array<BallActor> result = balls[0].getBallChain().findBalls(type, needed);
        if (balls.length > 1) {
            Array<BallActor> found = balls[1].getBallChain().findBalls(type, needed);
            result.addAll(found);
        }
        return result;
    }

    /**
     * Items need NormalPlay and no effect node; items that replace the loaded ball also need one
     * loaded.
     */
    protected boolean canContinue(boolean bulletSystem) {
        if (gameState.state != GameState.NormalPlay) {
            return false;
        }
        if (gameState.hasEffectNode()) {
            return false;
        }
        if (bulletSystem) {
            return ballField.hasBall();
        } else {
            return true;
        }
    }

    /**
     * Builds the win screen and saves the result. Stars come from the score, or on boss levels
     * from the time: under 120 s gives 3, under 240 s gives 2, else 1, so 150 s gives 2. Stars and
     * best score are raised only when beaten, and a first pass drives task, activity and stage
     * progress. The runner then fills actionQueue with win actions, played one by one before
     * OpenPanelAction.
     */
    protected void finishLevel() {
        int scoreT = gameState.spawnIndex;
        int stars = ballController.starsFor(scoreT);
        // Boss levels rate stars by elapsed time instead of score
        if (level.getLevelType() == LevelData.GoalType.BossMode) {
            float bossTime = gameState.elapsedTime;
            if (bossTime < 120) {
                stars = 3;
            } else if (bossTime < 240) {
                stars = 2;
            } else {
                stars = 1;
            }
        }
        // The saved values are read before any update, so the first-pass checks use the old ones.
        int oldStar = level.getMaxCombo();
        int oldBest = level.getMaxScore();
        DebugLog.log(" >Star:" + stars);
        DebugLog.log(" >Score:" + scoreT);
        // Champion levels show their own result screen and count as first passes (oldStar 0).
        if (level.isChampion()) {
            this.resultScreen = new ResultScreen();
            oldStar = 0;
            oldBest = 0;
        } else {
            WinScreen winScreen = new WinScreen(scoreT);
            this.resultScreen = winScreen;
            winScreen.tier = oldBest;
            // The rating request goes only with a first pass.
            winScreen.rateRequested = (oldStar < 1);
        }
        addActor(resultScreen);
        boolean isFirstPass = (oldStar < 1);
        if (LorviDorManager.isActive()) LorviDorManager.getConfig().saveExp();
        resultScreen.stars = stars;
        resultScreen.score = scoreT;
        resultScreen.rank = oldStar;
        LevelData persistedLevel = LevelManager.getLevel(level.getLevelId());
        boolean dataChanged = false;
        // Star count only increases
        if (oldStar < stars) {
            // Both the running level and the copy LevelManager returns are updated.
            dataChanged = true;
            level.updateMaxCombo(stars);
            persistedLevel.updateMaxCombo(stars);
            int starDiff = stars - oldStar;
            CybeNexManager.addStars(starDiff);
            DailyTask.Get_X_Stars.addAmount(starDiff);
            TaskManager.reportProgress(DailyTask.Get_X_Stars, starDiff);
            // First win
            if (oldStar == 0) {
                // First clear of the level, whatever the stars.
                TaskManager.reportProgress(DailyTask.PassLevel_X_Times, 1);
                DailyTask.PassLevel_X_Times.addOne();
                // 3-star first win
                if (stars == 3) {
                    TaskManager.reportProgress(DailyTask.PassLevel3Star_X_Times, 1);
                    DailyTask.PassLevel3Star_X_Times.addOne();
                }
                if (level.isDifficult()) {
                    DailyTask.PassDifficuLevel_X_Count.addOne();
                }
            }
        }
        // Best score only increases
        if (scoreT > oldBest) {
            dataChanged = true;
            level.setMaxScore(scoreT);
            persistedLevel.setMaxScore(scoreT);
        }
        // The level is finished: its listeners hear whether the best score was beaten.
        GlobalState.stateChanged.fire(scoreT > oldBest);
        if (level.isMainLevel()) {
            if (dataChanged) {
                LevelManager.saveLevelResult(level);
            }
            // The next level opens on the first clear.
            if (oldStar == 0) {
                LevelManager.advanceLevel(level);
            }
            EventTracker.trackPassCount(level.getLevelId(), stars);
            reportPass(stars, scoreT);
            PasskeyConfigManager.refreshConfig();
            if (isFirstPass) {
                if (level.getLevelId() == ActivityType.LevelTreasure.getLevel()) {
                    LevelTreasureManager.tryStartActivity();
                }
            }
            if (isFirstPass && level.getLevelId() == 6) {
                activity.config.ActivityConfigManager.refresh();
            }
            PassStats.record();
        } else if (level.isChampion()) {
            ChampionManager.submitScore(stars, scoreT);
        }
        // A stage level's first pass advances the stage; any other finish resets it.
        if (LevelStageManager.isStageLevel(level)) {
            if (isFirstPass) {
                LevelStageManager.advance();
            } else {
                LevelStageManager.reset();
            }
        } else {
            LevelStageManager.reset();
        }
        if (isFirstPass) {
            TelbeZoManager.saveCounts();
            // The sound setting is switched on for boss or difficult first passes and off for
            // other first passes.
            SoundSettings.sound.setEnabled(level.getLevelType() == LevelData.GoalType.BossMode || level.isDifficult());
            // Boss and difficult levels count twice
            int passTimes = 1;
            // Boss and difficult levels count twice: two pending claims instead of one.
            if (level.getLevelType() == LevelData.GoalType.BossMode || level.isDifficult()) {
                passTimes = 2;
            }
            GarnoDorManager.setPendingClaims(passTimes);
            EvteTorManager.addPassLevel();
            CylaRixManager.updateDebuffs();
            LavaQuestManager.getInstance().advanceLevel();
            RewardManager.getInstance().checkAndPop();
            WelviDorManager.getInstance().advanceMultiplier();
        }
        this.afterAction = new OpenPanelAction(this);
        this.actionQueue = new Array<>();
        // The runner may queue win actions here; each runs in turn through runNextAction.
        gameState.updateEffects(this, isFirstPass, actionQueue);
        // An ad may come first; either way, the queue or the final panel follows.
        if (!actionQueue.isEmpty()) {
            fadeBonusEffect(new Action() {
                @Override
                public boolean act(float cT) {
                    runNextAction();
                    return true;
                }
            });
        } else {
            fadeBonusEffect(afterAction);
        }
    }

    /** Loads rainbow ball for the next shot. */
    protected void activateRainbow() {
        // Shows the effect board and loads a rainbow prop.
        gameState.setBoardVisible(true);
        ballField.changeBall(SkillBase.SkillType.PropRainbow);
    }

    /**
     * Clears both tracks' pending state.
     */
    protected void clearBoards() {
        balls[0].getBallChain().clearAll();
        if (balls.length > 1) {
            balls[1].getBallChain().clearAll();
        }
    }

    /**
     * True while any shot is in flight.
     */
    public boolean hasScoreBonus() {
        return angles.size() > 0;
    }

    /**
     * Beam from a rainbow target to a chain ball. A 4-frame strip placed at the target, stretched
     * to the distance and turned toward the ball, shows after delay for duration. A spark grows on
     * the ball while another travels along the beam, and all of them are drawn under the target.
     */
    public void playAttackEffect(PropRainbowEffect target, BallActor chainBall, float delay, float duration) {
        // Projectile animation placed at the target and stretched towards the chain ball
        Actor cannon = AnimatedImage.createOnce(
                AnimationCache.loadAnimationRange("images/game/%d.png",
                        1, 4, 0.06f));
        cannon.setOrigin(4);
        bottomLayer.addActorBefore(target, cannon);

        cannon.setHeight(Vector2.len(chainBall.getX() - target.getX(), chainBall.getY() - target.getY()));
        cannon.setPosition(target.getX(1), target.getY(1), 4);
        // Rotate towards the chain ball
        float angle = MathUtils.atan2(chainBall.getY() - target.getY(), chainBall.getX() - target.getX());
        // Degrees from radians, minus 90 so the strip, drawn upward, points at the ball.
        cannon.setRotation(angle * 57.295776f - 90);
        cannon.setVisible(false);

        cannon.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.visible(true),
                Actions.delay(duration),
                Actions.fadeOut(0.3f),
                Actions.removeActor()));

        // Spark on the chain ball
        Actor starSpark = AssetCache.newTextureImage("images/ui/gamestart/caiuqiu-guangdian.png");
        bottomLayer.addActorBefore(target, starSpark);
        Layout.centerOnActor(starSpark, chainBall);
        starSpark.setScale(0f);
        starSpark.setVisible(false);

        // The ball's spark appears 0.1 s before the beam.
        starSpark.addAction(Actions.sequence(
                Actions.delay(delay - 0.1f),
                Actions.visible(true),
                Actions.scaleTo(1, 1, 0.1f),
                Actions.delay(duration),
                Actions.fadeOut(0.3f),
                Actions.removeActor()));

        // Spark moving from the target to the chain ball
        Actor bossSpark = AssetCache.newTextureImage("images/ui/gamestart/caiuqiu-guangdian.png");
        bottomLayer.addActorBefore(target, bossSpark);
        Layout.centerOnActor(bossSpark, target);
        bossSpark.setVisible(false);
        bossSpark.addAction(Actions.sequence(
                Actions.delay(delay),
                Actions.visible(true),
                Actions.moveTo(starSpark.getX(), starSpark.getY(), duration),
                Actions.fadeOut(0.1f),
                Actions.removeActor()));
    }

    /**
     * Rolls the next wildcard burst when its timer ends. Out of 100, a roll below 40 gives mode 2
     * (two refreshes), 40 to 49 gives mode 3, and anything else mode 1; levels below 30 always get
     * mode 1 with 5 s more. Extra refresh waits of 0 to 5 s go in slots 1 and 2, and the timer
     * adds the larger wait plus 2 to 5, 8 to 12 or 12 to 16 s by roll band.
     */
    protected void updateBonusTimer(float cT) {
        if (bonusTimer > 0) {
            bonusTimer -= cT;
            return;
        }
        int a = RandomUtil.randomBelow(100);
        a = RandomUtil.randomBelow(100);
        if (a < 40) {
            bonusMode = 2;
        } else if (a < 50) {
            bonusMode = 3;
        } else {
            bonusMode = 1;
        }
        bonusTimer = 5f;
        if (GameFlow.getLevel().getLevelId() < 30) {
            bonusMode = 1;
            bonusTimer += 5f;
        }
        // The smaller wait goes in slot 1, and the timer adds the larger.
        if (bonusMode == 3) {
            float rnd1 = RandomUtil.randomFloat(0, 5);
            float rnd2 = RandomUtil.randomFloat(0, 5);
            if (rnd1 > rnd2) {
                bonusValues[1] = rnd2;
                bonusValues[2] = rnd1;
                bonusTimer += rnd1;
            } else {
                bonusValues[1] = rnd1;
                bonusValues[2] = rnd2;
                bonusTimer += rnd2;
            }
        } else if (bonusMode == 2) {
            float rnd = RandomUtil.randomFloat(0, 5);
            bonusValues[1] = rnd;
            bonusTimer += rnd;
        }

        if (a < 20) {
            bonusTimer += RandomUtil.randomFloat(2, 5);
        } else if (a < 80) {
            bonusTimer += RandomUtil.randomFloat(8, 12);
        } else {
            bonusTimer += RandomUtil.randomFloat(12, 16);
        }
    }

    /** Pause the game logic. */
    public void pauseGame() {
        // Pauses for the revive prompt. It ends fastMode, removes the shots in flight and a fully
        // grown hint bubble, resets the finished count, sets Pause, holds the game and opens the
        // prompt.
        if (gameState.state == GameState.Pause) {
            return;
        }
        this.fastMode = false;
        Iterator<Map.Entry<SkillBase, Float>> it = angles.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<SkillBase, Float> entry = it.next();
            SkillBase item = entry.getKey();
            if (item != null) {
                item.remove();
            }
        }
        if (this.aimTarget != null && !aimTarget.isPending()) {
            this.aimTarget.remove();
        }
        // Both tracks must report finished again after a revive before onBallFinished ends the
        // game.
        this.comboCount3 = 0;
        this.gameState.state = GameState.Pause;
        stopGame();
        // Show the pause menu
        showPauseMenu();
    }

    public boolean isReady() {
        return ballReady;
    }

    /** Whether play is paused (revive prompt, guides); the play layers do not act meanwhile. */
    public boolean isPaused() {
        return gameState.state == GameState.Pause;
    }

    public void setInputEnabled(boolean enabled) {
        this.inputEnabled = enabled;
    }

    /** The layer the tracks put their balls and bridges on. */
    public Group getRightPanel() {
        return bottomLayer;
    }

    /** The shooter's speed effect runs while its countdown (cellSize) is above zero. */
    protected boolean isSpeedBoosted() {
        return this.cellSize > 0.0F;
    }

    /** Show the pause menu dialog. */
    protected void showPauseMenu() {
        // Opens ReviveScene with the runner's combo count.
        BaseDialog dialog = new ReviveScene(this, gameState.comboCount);
        addActor(dialog);
        dialog.show();
    }

    /** Returns to the butterfly activity if one is running, otherwise to the map. */
    protected void returnToLobby() {
        // Butterfly results open the exit dialog; otherwise the map scene opens.
        Object result = GameFlow.getResult();
        ButterflyActivity butterflyResult = (ButterflyActivity) result;
        if (butterflyResult != null) {
            ExitDialog tipsDialog = new ExitDialog(butterflyResult);
            tipsDialog.openNow();
        } else {
            SceneManager.showScene(MapScene.class);
        }
    }

    /**
     * Clears the hold flag and starts the lose roll-out.
     */
    public void loseLevel() {
        ballReady = false;
        level.isObdeVo();
        startRollOut();
    }

    /** White flash + shockwave + time-up animation, then continues. */
    protected void playTimeUpEffect() {
        // Played on the overlay layer, which still acts while play is paused for the time-up.
        // Full-screen white flash
        Actor whiteOverlay = AssetCache.createImage(Color.BLACK);
        whiteOverlay.setSize(getWidth(), getHeight());
        whiteOverlay.getColor().a = 0f;
        overlayLayer.addActor(whiteOverlay);
        whiteOverlay.addAction(Actions.sequence(Actions.alpha(0.75f, 0.3f)));

        // Shockwave centered on the screen
        Actor shockwave = AssetCache.newTextureImage("images/ui/game/shifang-guangbo.png");

        overlayLayer.addActor(shockwave);
        Layout.centerOn(shockwave, this);
        shockwave.getColor().a = 0f;
        // Six pulses of 0.2 s, then a 0.3 s fade.
        shockwave.addAction(Actions.sequence(
                Actions.repeat(6,
                        Actions.sequence(Actions.fadeIn(0.1f),
                                Actions.alpha(0.4f, 0.1f))),
                Actions.fadeOut(0.3f),
                Actions.removeActor()));

        SoundManager.playSound("sound/se/TimeEndLevel.mp3");

        // Time-up animation overlay
        SkeletonActor timeUpAnim = AssetCache.loadTexture("images/dbres/timeup-dongxiao.json");

        overlayLayer.addActor(timeUpAnim);
        Layout.centerOn(timeUpAnim, this);
        timeUpAnim.setAnimation(0, false);

        // Wait for animation to finish before proceeding
        float effectDuration = timeUpAnim.getTrackTime(0);
        // resumeOrFinish runs once the time-up skeleton's track time has passed.
        timeUpAnim.addAction(Actions.sequence(
                Actions.delay(effectDuration),
                new CallAction() {
                    @Override
                    public void invoke() {
                        resumeOrFinish();
                    }
                },
                Actions.removeActor()));
        // Fade out the white flash 0.3 seconds before the animation ends
        whiteOverlay.addAction(Actions.sequence(
                Actions.delay(effectDuration - 0.3f),
                Actions.fadeOut(0.3f),
                Actions.removeActor()));
    }

    /** Saves the result and leaves the level, showing an ad first when possible. */
    protected void exitLevel() {
        // Butterfly win: saves the stars, tracks the pass, resets the stage run and shows the map,
        // after an ad when one can be shown.
        ScoreRecorder.record(level, ballController.starsFor(gameState.spawnIndex));
        ButterflyActivity butterflyResult = (ButterflyActivity) GameFlow.getResult();
        if (butterflyResult != null) {
            EventTracker.trackButterFlyPass(butterflyResult.getActivityId(), level.getLevelId());
        }
        LevelStageManager.reset();
        if (AdsHelper.canShowBanner() && AdsHelper.isRewardReady()) {
            AdsHelper.showRewardAdWithStats(UiText.AdPlacements.butterFlyWin, () -> SceneManager.showScene(MapScene.class),
                    false, level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero());
        } else {
            SceneManager.showScene(MapScene.class);
        }
    }

    /** Disables touch on the toolbar actors without removing them. */
    protected void disposeActors() {
        for (int i = 0; i < this.skillButtons.length; i++) {
            Layout.disableTouch(this.skillButtons[i]);
        }
        cursorActor.reset();
        Layout.disableTouch(this.cursorActor);
        if (overlayActor != null) {
            Layout.disableTouch(this.overlayActor);
        }
    }

    /**
     * Places a new FireflyBall at the point.
     */
    public void moveCursor(float scaleQueue, float state) {
        addSkillEffect().setPosition(scaleQueue, state);
    }

    public void addTimeBonus(float bonus) {
        // Keeps hasPendingBombs true for the given number of seconds.
        busyCount++;
        addAction(Actions.delay(bonus, busyDoneAction));
    }

    /** Starts rolling out the remaining balls after a loss. */
    protected void startRollOut() {
        gameState.state = GameState.LoseRollOut;
        SoundManager.playHandle("sound/se/ball_rollquick_loop.mp3");
        // The runner rolls the remaining balls out; onBallFinished counts the tracks as they
        // finish.
        gameState.startLoseRollOut();
        LuckyBallConfig.resetBomb();
    }

    /** Shows the dialog for a newly unlocked reward. */
    protected void showBonusDialog(RewardType diff) {
        // Pauses play and opens the item dialog for the four item-unlock rewards, or a help page
        // for any other reward.
        gameState.state = GameState.Pause;
        BaseDialog dialog;
        if (diff == RewardType.Level7GPLightning || diff == RewardType.Level8GPFireBall || diff == RewardType.Level9GPHammer || diff == RewardType.Level28GPTornado) {
            // GP tool dialog
            CoinWallet gpType = CoinWallet.GPLightning;
            if (diff == RewardType.Level8GPFireBall) {
                gpType = CoinWallet.GPFireBall;
            } else if (diff == RewardType.Level9GPHammer) {
                gpType = CoinWallet.GPHammer;
            } else if (diff == RewardType.Level28GPTornado) {
                gpType = CoinWallet.GPTornado;
            }
            GpPropScreen tipsDialog = new GpPropScreen(gpType);
            dialog = tipsDialog;
        } else {
            dialog = new HelpScreen(diff);
        }
        addActor(dialog);
        dialog.show();
        dialog.addAction(new ActionCallback(ActionCallback.Phase.HideDone) {
            @Override
            public void run(BaseDialog data) {
                diff.markDone();
                // The level's shoot guide, if any, follows the help page.
                resetBoard();
                // When the page started a guide, that guide's callback resumes play instead.
                if (!guideRunning) {
                    gameState.state = GameState.NormalPlay;
                }
                data.remove();
            }
        });
    }

    /**
     * Marks a colour as present for collectColors.
     */
    protected void markFirstShot(int item) {
        if (columnFlags[item]) return;
        columnFlags[item] = true;
    }

    /** Counts matching balls on all chains. */
    protected int countTargets(BallType type) {
        // Matches of the type on all tracks.
        int result = balls[0].getBallChain().countBalls(type);
        if (balls.length > 1) {
            result += balls[1].getBallChain().countBalls(type);
        }
        return result;
    }

    /**
     * Lets the skill act on all chains and on what else it reaches (a boss level's boss): the
     * lightning along its beam, the fireball where it flies. Returns how many balls it hit.
     */
    protected int countTargets(SkillBase skill) {
        int result = balls[0].getBallChain().useSkill(skill);
        if (balls.length > 1) {
            result += balls[1].getBallChain().useSkill(skill);
        }
        // The laser also checks the hint bubble along its line, within 10 degrees; other skills
        // check around their own position.
        if (skill.getType() == SkillBase.SkillType.PropLaser) {
            Vector2 from = getShootPos();
            hitTargetAt(from.x, from.y, ballField.getRotation() + 180f, 10f);
        } else {
            inBounds(skill.getX(1), skill.getY(1), skill.getWidth());
        }
        return result;
    }

    /** Moves the shooter between the touch points, then starts the booster phase. */
    protected void playPathAnimation() {
        // With two pads, the shooter swaps between them three times after 1 s, and then the
        // boosters start, about 1 + 3 × 0.6 + 0.4 = 3.2 s in all. With one pad, the boosters start
        // after 1.8 s.
        if (touchPoints.length > 1) {
            ballField.addAction(Actions.sequence(
                    Actions.delay(1.0f),
                    Actions.repeat(3,
                            Actions.sequence(
                                    Actions.delay(0.3f),
                                    Actions.moveTo(
                                            touchPoints[1].x - ballField.getWidth() / 2,
                                            touchPoints[1].y - ballField.getHeight() / 2),
                                    Actions.delay(0.3f),
                                    Actions.moveTo(
                                            touchPoints[0].x - ballField.getWidth() / 2,
                                            touchPoints[0].y - ballField.getHeight() / 2))),
                    Actions.delay(0.4f,
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    startBoosterPhase();
                                }
                            })));
        } else {
            addAction(Actions.delay(1.8f,
                    new CallAction() {
                        @Override
                        public void invoke() {
                            startBoosterPhase();
                        }
                    }));
        }

    }
}
