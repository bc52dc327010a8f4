package game.battle;

import activity.config.ActivityConfigManager;
import activity.data.ViewListener;
import activity.levelreward.LevelTreasureManager;

import app.activity3.RewardManager;
import app.ball.BallActor;
import app.ball.PropRainbowEffect;
import app.ball.SkillBase;
import app.ball.effect.CollectBoard;
import app.ball.effect.FlowerBloom;
import app.ball.effect.ItemHintButton;
import app.ball.effect.LaunchBall;
import app.ball.effect.SkillButton;
import app.ball.effect.StarProgress;
import app.ball2.BallType;
import app.board.GameFlow;
import app.butterfly.ButterflyActivity;
import callback.ActionCallback;
import app.champion.ChampionManager;
import app.champion2.ChampionLoseDialog;
import app.champion2.ResultScreen;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LevelManager;
import app.core.TaskManager;
import app.core.SoundManager;
import app.data3.GameKeys;
import app.game.DebugLog;
import app.fx.BallShooter;
import app.fx.WinFireworks;
import app.game.AdsHelper;
import app.game.AnimatedImage;
import app.game.AnimationCache;
import app.game.EventTracker;
import platform.Game;
import app.game.Layout;
import app.game.RandomUtil;
import app.game.SequenceBuilder;
import app.game.screens.HelpScreen;
import app.tormero.GameLog;
import app.gamestart.GameStartScreen;
import app.gamestart.GiftBoxPopup;
import app.gamestart.ResultScreenBase;
import app.gamestart.ReviveScene;
import app.gamestart.WinScreen;
import app.telbezo.TelbeZoManager;
import app.gp.GpPropScreen;
import cursor.CursorActor;
import app.level2.GameState;
import app.level2.LevelBallQueue;
import app.level2.TrackController;
import app.cylarix.CylaRixManager;
import app.levelstage.LevelStageManager;
import com.badlogic.gdx.utils.Array;
import debug.Logger;
import app.garnodor.GarnoDorManager;
import app.welvidor.WelviDorManager;
import app.passstats.PassStats;
import app.prefs.ActivityType;
import app.prefs.RewardEntry;
import app.prefs.RewardType;
import app.report.ReportEvent;
import app.scene.MapScene;
import app.score.ScoreRecorder;
import app.setting.SoundSettings;
import app.cybenex.CybeNexManager;
import app.text.UiText;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

import carousel.SpinnerActor;

import event.lava.LavaQuestManager;

import game.item.CoinWallet;
import game.item.DailyTask;
import game.ui.ExitDialog;
import game.ui.LevelFailScreen;

import evtetor.EvteTorManager;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import reward.LuckyBallConfig;

import com.badlogic.gdx.math.GridPoint2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import app.actor.SkeletonActor;
import app.move.CallAction;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BattleScene extends DialogLayer implements ViewListener {

    protected Group ballActor;

    protected GridPoint2[] touchPoints;

    protected FlowerBloom aimTarget;

    protected LevelData level;

    protected LevelBallQueue gameState;

    /** Countdown until the next bonus roll. */
    protected float bonusTimer;

    protected TrackController[] balls;

    /** Current bonus mode: 1, 2 or 3. */
    protected int bonusMode;

    protected Group bottomLayer;

    protected Group hammerHint;

    protected Group extraLayer;

    protected Group effectLayer;

    protected Group effectLayerA;

    protected Group effectLayerB;

    protected Group animationLayer;

    protected float cellSize;

    int stepCount;

    WinFireworks fireworks;

    Array<Listener<Action>> actionQueue;

    Action afterAction;

    protected StarProgress ballController;

    protected CollectBoard collectBoard;

    ResultScreenBase resultScreen;

    protected CursorActor cursorActor;

    SkillButton overlayActor;

    protected Image ballSprite;

    public BallShooter ballField;

    protected boolean ballReady;

    protected ItemHintButton[] skillButtons;

    protected HashMap<SkillBase, Float> angles;

    protected Array<float[]> pathPoints;

    protected boolean[] columnFlags;

    protected Listener<SpinnerActor> eventQueue;

    protected int comboCount;

    protected boolean isLocked;

    public boolean fastMode;

    protected float[] bonusValues;

    protected LaunchBall.HitChecker gameResult;

    public boolean levelFinished;

    Callback lootTable;

    protected int comboCount3;

    protected int bossSpawnCount;

    protected CallAction hintActor;

    /** Shows the added score above the given ball. */
    protected void showResultScore(BallActor ball) {
        float scalePointX = ball.getX(1);
        float sy = 5;
        float addScoreY = ball.getY(1) + 60 + sy;
        int scoreToAdd = ball.score;
        // During the win score count each ball shows a fixed 60 instead of its own score; a score
        // of 0 or less shows nothing.
        if (gameState.state == GameState.GameWinCalcScore) {
            scoreToAdd = 60;
        }
        if (scoreToAdd > 0) {
            showAddedScore(scoreToAdd, scalePointX, addScoreY);
        }
    }

    /** Checks if a tap lands on the ball in the shooter. */
    protected boolean isTouchOnBall(float x, float y, boolean move) {
        float hintX = ballField.getX() + ballField.getOriginX();
        float hintY = ballField.getY() + ballField.getOriginY();
        // The hit box is a 100x100 square centred on the shooter point. A tap inside it counts
        // only while aiming is ready, and the ball is marked as held only when move is true.
        if (x > hintX - 50 && x < hintX + 50 && y > hintY - 50 && y < hintY + 50) {
            if (ballField.isAimReady()) {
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

    public boolean allBoardsFinished() {
        for (int i = 0; i < balls.length; i++) {
            if (!balls[i].isCleared()) {
                return false;
            }
        }
        return true;
    }

    protected void requestRevive(RewardEntry reviveCost) {
        ReportEvent report = ReportEvent.create("ReviveCoin", "");
        report.setPos("Revive", "ReviveGet|" + reviveCost);
        SequenceBuilder.showRewards(report, SequenceBuilder.wrapRewards(reviveCost)).addHideCallback(new ActionCallback(ActionCallback.Phase.CallOnce_HideDone) {
            @Override
            public void run(BaseDialog dialog) {
                startRevive();
            }
        });
    }

    /** Checks if the touch lands on either touch point. */
    protected boolean touchHitsPoint(float x, float y) {
        GridPoint2 hintA = touchPoints[0];
        float hintAX = hintA.x;
        float hintAY = hintA.y;
        GridPoint2 hintB = touchPoints[1];
        float hintBX = hintB.x;
        float hintBY = hintB.y;
        // Each touch point has a 140x140 hit box. Point 0 is tested first, so where the two boxes
        // overlap the tap goes to point 0.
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

    protected boolean hasTimeLeft() {
        return cellSize > 0;
    }

    public void openGameMenu() {
        collectBoard.showMenu(this);
    }

    // ViewListener

    @Override
    public void onTimeChanged(int remainingSeconds) {
        collectBoard.setTime(remainingSeconds);
    }

    /** Registers the shot ball, reloads the shooter and plays the shoot sound. */
    protected void onBallShot(SkillBase launchedBall) {
        registerBall(launchedBall);
        ballField.loadBall();
        SoundManager.playSound("sound/se/shoot.mp3");
    }

    public void resetBoard() {
        checkShootGuide();
    }

    /** Whether the ball can be shot now. */
    public boolean canShoot() {
        // Shooting needs all three: the aim is ready, the level is not finished, and the state is
        // normal play, so pause and roll-out both block it.
        return ballField.isAimReady() && !levelFinished && gameState.state == GameState.NormalPlay;
    }

    protected void enterNextScreen() {
        disposeActors();
        BaseDialog dialog;
        if (level.isChampion()) {
            dialog = new ChampionLoseDialog();
        } else {
            if (level.isMainLevel()) {
                // The fail key, gift claim and buff update are written only while the level still
                // has no star; losing a level that was already passed skips them.
                if (level.getStars() < 1) {
                    GameKeys.levelFailKey.set(level.getId(), 1);
                    GiftBoxPopup.saveClaimed();
                    CylaRixManager.update();
                }
                EventTracker.trackLoseCount(level.getId());
                Game.analytics.logEvent("level_" + level.getChapter() + "_" + level.getId());
            }
            if (level.isEventLevel()) {
                dialog = new app.ui.LevelFailScreen("" + level.getId(), null);
            } else if (level.isActivityLevel()) {
                dialog = new LevelFailScreen("" + level.getId(), null);
            } else {
                dialog = new GameStartScreen("" + level.getId(), null);
            }
        }
        addActor(dialog);
        dialog.show();
        // Level fail report
        GameLog.logFail(level, gameState.stats);
    }

    public void onBallLanded(Actor ball) {
        checkTarget(ball);
    }

    /** Collects matching balls from the first chain and, if present, the second one. */
    public Array<BallActor> collectTargets(BallType type, int needed) {
        // The result list from the first chain is extended with matches from the second, so needed
        // applies to each chain separately and up to twice as many balls can come back.
        Array<BallActor> result = balls[0].getBallChain().findBalls(type, needed);
        if (balls.length > 1) {
            Array<BallActor> found = balls[1].getBallChain().findBalls(type, needed);
            result.addAll(found);
        }
        return result;
    }

    /**
     * With bulletSystem on, play can continue only while the shooter still holds a ball; with it
     * off, state and effect checks are enough.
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

    protected void finishLevel() {
        // The score used for stars, the best score and reports is read from spawnIndex.
        int scoreT = gameState.spawnIndex;
        int stars = ballController.starsFor(scoreT);
        // Boss levels rate stars by elapsed time instead of score
        if (level.getGoalType() == LevelData.GoalType.BossMode) {
            float bossTime = gameState.elapsedTime;
            if (bossTime < 120) {
                stars = 3;
            } else if (bossTime < 240) {
                stars = 2;
            } else {
                stars = 1;
            }
        }
        int oldStar = level.getStars();
        int oldBest = level.getBestScore();
        DebugLog.log(" >Star:" + stars);
        DebugLog.log(" >Score:" + scoreT);
        if (level.isChampion()) {
            this.resultScreen = new ResultScreen();
            // Champion results always show rank 0 and best 0, so for the star and best-score
            // checks below every champion win counts as a first pass with a new best.
            oldStar = 0;
            oldBest = 0;
        } else {
            WinScreen winScreen = new WinScreen(scoreT);
            this.resultScreen = winScreen;
            winScreen.bestScore = oldBest;
            winScreen.rateRequested = (oldStar < 1);
        }
        addActor(resultScreen);
        // This is captured before the stars are raised below, so it still means "had no star
        // before this win" after level.setStars has run.
        boolean isFirstPass = (oldStar < 1);
        resultScreen.stars = stars;
        resultScreen.score = scoreT;
        resultScreen.rank = oldStar;
        LevelData persistedLevel = LevelManager.getLevel(level.getId());
        boolean dataChanged = false;
        // Star count only increases
        if (oldStar < stars) {
            dataChanged = true;
            level.setStars(stars);
            persistedLevel.setStars(stars);
            int starDiff = stars - oldStar;
            CybeNexManager.spendStars(starDiff);
            DailyTask.Get_X_Stars.addAmount(starDiff);
            TaskManager.reportProgress(DailyTask.Get_X_Stars, starDiff);
            // First win
            if (oldStar == 0) {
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
            level.setBestScore(scoreT);
            persistedLevel.setBestScore(scoreT);
        }
        if (level.isMainLevel()) {
            // The result is saved only when stars or best score went up, but advancing the level
            // depends only on this being a first win.
            if (dataChanged) {
                LevelManager.saveLevelResult(level);
            }
            if (oldStar == 0) {
                LevelManager.advanceLevel(level);
            }
            EventTracker.trackPassCount(level.getId(), stars);
            reportPass(stars, scoreT);
            if (isFirstPass) {
                if (level.getId() == ActivityType.LevelTreasure.getLevel()) {
                    LevelTreasureManager.tryStartActivity();
                }
            }
            if (isFirstPass && level.getId() == 6) {
                ActivityConfigManager.refresh();
            }
            PassStats.record();
        } else if (level.isChampion()) {
            ChampionManager.submitScore(stars, scoreT);
        }
        // A first pass on a stage level moves the stage on; a replay, or any level outside the
        // stage set, resets the stage progress.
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
            // Sound is enabled only when the first pass was a boss or difficult level, and
            // disabled otherwise.
            SoundSettings.sound.setEnabled(level.getGoalType() == LevelData.GoalType.BossMode || level.isDifficult());
            // Boss and difficult levels count twice
            int passTimes = 1;
            if (level.getGoalType() == LevelData.GoalType.BossMode || level.isDifficult()) {
                passTimes = 2;
            }
            GarnoDorManager.setPendingClaims(passTimes);
            EvteTorManager.addPassLevel();
            CylaRixManager.updateDebuffs();
            LavaQuestManager.getInstance().advanceLevel();
            RewardManager.getInstance().checkAndPop();
            WelviDorManager.getInstance().advanceMultiplier();
        }
        // afterAction is the final step. If updateEffects queued actions, they run first through
        // runNextAction once the bonus effect fades; otherwise the panel opens directly after the
        // fade.
        this.afterAction = new OpenPanelAction(this);
        this.actionQueue = new Array<>();
        // actionQueue is created fresh before updateEffects fills it, so actions left over from an
        // earlier win are not carried over.
        gameState.updateEffects(this, isFirstPass, actionQueue);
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
        gameState.setBoardVisible(true);
        ballField.changeBall(SkillBase.Kind.PropRainbow);
    }

    protected void clearBoards() {
        balls[0].getBallChain().clearAll();
        if (balls.length > 1) {
            balls[1].getBallChain().clearAll();
        }
    }

    public boolean hasScoreBonus() {
        return angles.size() > 0;
    }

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
        // The atan2-style angle is in radians; multiplying by 57.295776 gives degrees, and the 90
        // is subtracted so that the sprite's vertical axis points at the chain ball.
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

        // The chain-ball spark starts 0.1 s before the projectile shows, scales up from zero, and
        // then fades together with it.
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

    protected void updateBonusTimer(float cT) {
        // The timer counts down by frame time; a new roll happens only once it reaches zero or
        // below, so any overshoot below zero is dropped when it is reset.
        if (bonusTimer > 0) {
            bonusTimer -= cT;
            return;
        }
        // The first roll is discarded; only the second value picks the mode and, further down, the
        // extra delay band, so both decisions share one draw.
        int a = RandomUtil.randomBelow(100);
        a = RandomUtil.randomBelow(100);
        // Mode odds from one roll of 0..99: values 0-39 give mode 2 (40%), 40-49 give mode 3
        // (10%), 50-99 give mode 1 (50%).
        if (a < 40) {
            bonusMode = 2;
        } else if (a < 50) {
            bonusMode = 3;
        } else {
            bonusMode = 1;
        }
        // The base wait of 5 seconds is set here, so every branch below only adds to it and the
        // next roll is always at least 5 seconds away.
        bonusTimer = 5f;
        // Levels with id below 30 always get mode 1 and 5 more seconds, whatever the roll chose;
        // the extra band below still uses the same roll.
        if (GameFlow.getLevel().getId() < 30) {
            bonusMode = 1;
            bonusTimer += 5f;
        }
        // Mode 3 stores two values in ascending order in slots 1 and 2 and waits for the larger
        // one, so both are reached before the next roll; for example 3.2 and 1.7 become [1]=1.7,
        // [2]=3.2 and add 3.2 seconds.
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

        // This extra delay reuses the same roll as the mode: 0-19 add 2..5 s, 20-79 add 8..12 s,
        // 80-99 add 12..16 s. Every mode 2 roll is below 40, so it gets the short or middle band,
        // while mode 3 (40-49) always gets 8..12 s.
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
        // Pausing a game that is already paused returns at once, so the pause menu is never opened
        // twice.
        if (gameState.state == GameState.Pause) {
            return;
        }
        this.fastMode = false;
        // Every registered skill receives p1 when the game pauses; entries with a null key are
        // skipped.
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
        this.comboCount3 = 0;
        this.gameState.state = GameState.Pause;
        stopGame();
        // Show the pause menu
        showPauseMenu();
    }

    public boolean isReady() {
        return ballReady;
    }

    /** Show the pause menu dialog. */
    protected void showPauseMenu() {
        BaseDialog dialog = new ReviveScene(this, gameState.comboCount);
        addActor(dialog);
        dialog.show();
    }

    /** Returns to the butterfly activity if one is running, otherwise to the map. */
    protected void returnToLobby() {
        Object result = GameFlow.getResult();
        // The cast runs before the null check, so any non-null result that is not a
        // ButterflyActivity throws here instead of going to the map.
        ButterflyActivity butterflyResult = (ButterflyActivity) result;
        if (butterflyResult != null) {
            ExitDialog tipsDialog = new ExitDialog(butterflyResult);
            tipsDialog.open();
        } else {
            Logger.switchTo(MapScene.class);
        }
    }

    public void loseLevel() {
        ballReady = false;
        level.isEventLevel();
        startRollOut();
    }

    /** White flash + shockwave + time-up animation, then continues. */
    protected void playTimeUpEffect() {
        // Full-screen white flash
        Actor whiteOverlay = AssetCache.createImage(Color.BLACK);
        whiteOverlay.setSize(getWidth(), getHeight());
        whiteOverlay.getColor().a = 0f;
        animationLayer.addActor(whiteOverlay);
        whiteOverlay.addAction(Actions.sequence(Actions.alpha(0.75f, 0.3f)));

        // Shockwave centered on the screen
        Actor shockwave = AssetCache.newTextureImage("images/ui/game/shifang-guangbo.png");

        animationLayer.addActor(shockwave);
        Layout.centerOn(shockwave, this);
        shockwave.getColor().a = 0f;
        shockwave.addAction(Actions.sequence(
                Actions.repeat(6,
                        Actions.sequence(Actions.fadeIn(0.1f),
                                Actions.alpha(0.4f, 0.1f))),
                Actions.fadeOut(0.3f),
                Actions.removeActor()));

        SoundManager.playSound("sound/se/TimeEndLevel.mp3");

        // Time-up animation overlay
        SkeletonActor timeUpAnim = AssetCache.loadTexture("images/dbres/timeup-dongxiao.json");

        animationLayer.addActor(timeUpAnim);
        Layout.centerOn(timeUpAnim, this);
        timeUpAnim.setAnimation(0, false);

        // Wait for animation to finish before proceeding
        float effectDuration = timeUpAnim.getTrackTime(0);
        // resumeOrFinish runs only after the full time-up animation length has passed.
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
        ScoreRecorder.record(level, ballController.starsFor(gameState.spawnIndex));
        ButterflyActivity butterflyResult = (ButterflyActivity) GameFlow.getResult();
        if (butterflyResult != null) {
            EventTracker.trackButterFlyPass(butterflyResult.getActivityId(), level.getId());
        }
        LevelStageManager.reset();
        // The reward ad is shown only when banners are allowed and an ad is ready; in both
        // branches the scene switches to the map, after the ad in the first case.
        if (AdsHelper.canShowBanner() && AdsHelper.isRewardReady()) {
            AdsHelper.showRewardAdWithStats(UiText.EventKeys.butterflyWin, () -> Logger.switchTo(MapScene.class),
                    false, level.getReportType(), level.getReportName(), level.getReportStage());
        } else {
            Logger.switchTo(MapScene.class);
        }
    }

    /** Disables touch on the toolbar actors without removing them. */
    protected void disposeActors() {
        // Touch is only disabled here; the actors stay on screen. overlayActor may be null, while
        // the buttons and cursorActor must be set.
        for (int i = 0; i < this.skillButtons.length; i++) {
            Layout.disableTouch(this.skillButtons[i]);
        }
        cursorActor.reset();
        Layout.disableTouch(this.cursorActor);
        if (overlayActor != null) {
            Layout.disableTouch(this.overlayActor);
        }
    }

    public void moveCursor(float scaleQueue, float state) {
        addSkillEffect().setPosition(scaleQueue, state);
    }

    public void addTimeBonus(float bonus) {
        bossSpawnCount++;
        addAction(Actions.delay(bonus, hintActor));
    }

    /** Starts rolling out the remaining balls after a loss. */
    protected void startRollOut() {
        // The state is changed before the roll-out starts, so canShoot and canContinue already
        // return false during it.
        gameState.state = GameState.LoseRollOut;
        SoundManager.playHandle("sound/se/ball_rollquick_loop.mp3");
        gameState.startLoseRollOut();
        LuckyBallConfig.resetBomb();
    }

    /** Shows the dialog for a newly unlocked reward. */
    protected void showBonusDialog(RewardType diff) {
        gameState.state = GameState.Pause;
        BaseDialog dialog;
        // Each of the four GP tool rewards maps to its own wallet tool, with lightning as the
        // default; any other reward opens a help screen instead.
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
        dialog.addHideCallback(new ActionCallback(ActionCallback.Phase.HideDone) {
            @Override
            public void run(BaseDialog data) {
                diff.markClaimed();
                // Normal play resumes after the dialog closes only if the shoot guide is not
                // showing, so the guide keeps the game paused.
                if (!isShootGuideShown()) {
                    gameState.state = GameState.NormalPlay;
                }
                data.remove();
            }
        });
    }

    protected void markFirstShot(int item) {
        // Each column is flagged once; later calls for a flagged column do nothing.
        if (columnFlags[item]) return;
        columnFlags[item] = true;
    }

    /** Counts matching balls on all chains. */
    protected int countTargets(BallType type) {
        int result = balls[0].getBallChain().countBalls(type);
        if (balls.length > 1) {
            result += balls[1].getBallChain().countBalls(type);
        }
        return result;
    }

    /** Moves the shooter between the touch points, then starts the booster phase. */
    protected void playPathAnimation() {
        // With two or more touch points the shooter moves back and forth between points 1 and 0
        // three times before the booster phase; with one point the booster phase starts after a
        // fixed 1.8 s.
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
