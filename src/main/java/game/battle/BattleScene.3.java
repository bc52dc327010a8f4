package game.battle;

import app.game.Layout;
import app.game.GameUtils;
import app.game.ResourcePreloader;
import app.game.Config;
import app.game.EventTracker;
import app.game.AdsHelper;
import com.badlogic.gdx.utils.Array;
import app.gamestart.GiftBoxPopup;
import app.gamestart.GameStartScene;
import activityconfig.ActivityConfigManager;
import app.story.AdHost;
import app.ball.effect.SkillOrb;
import app.ball.effect.ItemHintButton;
import app.ball.effect.SkillButton;
import app.ball.effect.EffectHelper;
import app.ball.effect.LaunchBall;
import app.ball.effect.FlowerBloom;
import obdevo.ObdeVoScene;
import app.text.UiText;
import app.config.LevelData;
import game.item.CoinWallet;
import activity.data.ViewListener;
import app.effects.ShieldEffect2;
import app.ui.touch.ClickableButton;
import com.badlogic.gdx.math.Vector2;
import tracking.Tracker;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import ui.widget.AutoFitLabel;
import app.move.CallAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Action;
import app.board.BallBoard;
import app.board.GameFlow;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import carousel.SpinnerActor;
import app.ball.SkillBase;
import app.ball.SkillBombBallEffect;
import app.ball.BallActor;
import app.analytics.GameStatCounter;
import callback2.Callback;
import callback2.Listener;
import callback2.BiCallback;
import app.tormero.GameLog;
import app.tormero.NetUtils;
import app.actor.SkeletonActor;
import app.level2.LevelBallQueue;
import app.level2.GameState;
import app.level2.TrackController;
import app.level2.SpeedMode;
import app.fx.BallShooter;
import analytics.AnalyticsEvents;
import app.avatar.LevelItem;
import com.badlogic.gdx.graphics.Color;
import app.ui3.UiHelper;
import app.ui2.DialogLayer;
import app.ui2.ModalMask;
import app.manager.SceneManager;
import reward2.Reward;
import cursor.CursorActor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.math.GridPoint2;

import java.util.HashMap;
import java.util.Iterator;

public class BattleScene extends DialogLayer implements ViewListener {
    public static boolean globalFlag;
    protected Group ballActor;
    protected SkeletonActor[] effects;
    public boolean guideRunning;
    protected GridPoint2[] touchPoints;
    protected FlowerBloom aimTarget;
    protected LevelData level;
    protected LevelBallQueue gameState;
    protected TrackController[] balls;
    protected int bonusMode;
    protected Group trackLayer;
    protected Group bottomLayer;
    protected Group middleLayer;
    protected Group topLayer;
    protected Group animationLayer;
    protected CoinWallet freeItemType;
    protected int bonusCount;
    int stepCount;
    Array<Listener<Action>> actionQueue;
    Action afterAction;
    protected CursorActor cursorActor;
    public Array<Listener<Callback>> callbackQueue;
    protected SkillOrb bombSkill;
    SkillButton overlayActor;
    protected Image mainOverlay;
    public BallShooter ballField;
    protected Image extraOverlay;
    protected boolean ballReady;
    protected LevelItem chestActor;
    protected ItemHintButton[] skillButtons;
    protected BiCallback<ItemHintButton, Boolean> buttonStates;
    protected HashMap<SkillBase, Float> skillTimes;
    protected Listener<Array<Integer>> indexListener;
    protected Array<float[]> pointQueue;
    protected float buffDelay;
    protected int comboCount;
    boolean gameOver;
    protected boolean ballsDone;
    protected boolean suspended;
    public boolean fastMode;
    protected float[] bonusValues;
    protected LaunchBall.HitChecker gameResult;
    protected Callback finishCallback;
    protected int comboCount2;
    CallAction endAction;
    protected int comboCount3;
    protected float timer;
    protected boolean ready;
    protected int frameCount;
    protected Vector2 tempPoint;
    protected float delayTime;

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
                                // After the move, the bounds are set again so the shooter ends
                                // centred on the touch point, using its size at that moment.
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
        // so earlier tracks finishing do nothing. The counter is never reset here, so a later call
        // past that count also does nothing.
        if (++comboCount != balls.length) return;
        final String lang = Config.languageCode;
        if (lang != null && !lang.isEmpty()) {
            applyBallConfig(Config.languageCode);
        }
        cleanupScene();
    }

    protected void returnToMenu() {
        ActivityConfigManager.onLevelCompleted(level);
        AdHost info = (AdHost) GameFlow.getResult();
        if (info != null) {
            EventTracker.trackObdeVoPass(info.getActivityId(), level.getLevelId());
        }
        Tracker.flush();
        if (AdsHelper.canShowBanner() && AdsHelper.isRewardReady()) {
            AdsHelper.showRewardAdWithStats(UiText.Placement.obdeVoWin, new Callback() {
                @Override
                public void call() {
                    SceneManager.setMainClass(ObdeVoScene.class);
                }
            }, false, level.getCurrentLevelId(), level.getCurrentLevelKey(), level.getRetryCountOrZero());
        } else {
            SceneManager.setMainClass(ObdeVoScene.class);
        }
    }

    protected void addLandmineBooster(final float x, final float y) {
        // Target: the head of the first track, in track-layer coordinates
        final Vector2 headPos = balls[0].getHeadPosition();
        trackLayer.localToStageCoordinates(headPos);

        CoinWallet boosterType = CoinWallet.GSPC_LandMine;
        Actor booster = boosterType.getIcon();
        animationLayer.addActor(booster);
        booster.setPosition(x, y, 1);
        booster.setScale(0);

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

        // Gives five pass bombs.
        gameState.passBombs = 5;
        EventTracker.trackItemUse("GSPC_LandMine");
        gameState.stats.addCount(boosterType.getKey(), 1);
        if (level.isBoss()) EventTracker.trackBossItemUse(boosterType.getKey());
    }

    public void stopGame() {
        // Does nothing once the game is over; otherwise it flags ballReady and pauses all sounds.
        if (gameState.state == GameState.GameOver) return;
        ballReady = true;
        SoundManager.pauseAllSounds();
    }

    protected void cleanupScene() {
        ballField.resetBalls();
        fastMode = true;
        SoundManager.stopSound("sound/se/ball_rollquick_loop.mp3");

        if (level.isMainLevel()) {
            // Main levels try the help dialog first; the chest only opens when no dialog is shown.
            // Other levels go straight to normal play.
            if (!checkHelpDialog()) {
                openChest();
            }
        } else {
            gameState.state = GameState.NormalPlay;
        }
        // Touch is turned back on for the cursor, the skill buttons and any rainbow overlay that
        // is still there, now that roll-in is over.
        Layout.enableTouch(cursorActor);
        for (int i = 0; i < skillButtons.length; i++) {
            Layout.enableTouch(skillButtons[i]);
        }
        if (overlayActor != null) Layout.enableTouch(overlayActor);

    }

    @Override
    protected boolean canCloseLayer() {
        // While the guide runs the layer cannot be closed; otherwise an open cursor is hidden
        // first.
        if (guideRunning) {
            return false;
        }
        if (cursorActor.isShowing()) cursorActor.hide();
        return super.canCloseLayer();
    }

    public void shootBall(float dirX, float dirY, SkillBase.SkillType type) {
        if (gameState.state != GameState.NormalPlay) return;
        // A shot is made only during normal play and only when a ball is loaded. BuffArrow also
        // grants 2 extra shots.
        if (!ballField.hasBall()) return;
        ballField.swapToBall(dirX, dirY, type);
        if (type == SkillBase.SkillType.BuffArrow) {
            ballField.setExtraShots(2);
        }
    }

    protected void addPausedBooster(float x, float y) {
        // Find frozen positions for each track
        effects = new SkeletonActor[balls.length];

        for (int bi = 0; bi < balls.length; bi++) {
            TrackController board = balls[bi];
            // A track with fewer than 300 points gets no booster and leaves its effects slot null,
            // which stopBoosters skips.
            if (board.getPointCount() < 300) continue;

            // The frozen zone sits 300 points back from the end of the track, e.g. with 1000
            // points it is point 700.
            final float[] frozenZone = board.getPoint(board.getPointCount() - 300);
            // GameUtils.tmpVector is a shared vector, so px and py are copied out below before the
            // next loop pass overwrites it.
            Vector2 frozenPos = GameUtils.tmpVector;
            frozenPos.set(frozenZone[0], frozenZone[1]);
            trackLayer.localToStageCoordinates(frozenPos);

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
                            frozen.setAutoPlay(true);
                            frozen.setAnimation(0, true);
                            frozen.setScale(0.6f);
                            animationLayer.addActor(frozen);
                            Layout.disableTouch(frozen);
                            frozen.setPosition(px, py, 1);
                            // Stored by index so stopBoosters can shatter this effect later.
                            effects[boardIdx] = frozen;
                            Color clr = frozen.getColor();
                            clr.a = 0.5f;
                            frozen.setColor(clr);
                        }
                    },
                    Actions.removeActor()
            ));

            // Only the first track's icon gets the spinning effect, so several tracks do not stack
            // it.
            if (boardIdx == 0) {
                UiHelper.createSpinningEffectOn(boosterActor, 250, 250, 0.2f, buffDelay, 0.2f);
            }
        }

        // Marks the pause buff as pending; stopBoosters clears it.
        gameState.bonusPending = true;
        EventTracker.trackItemUse("GSPC_Pause");
        gameState.stats.addCount(CoinWallet.GSPC_Paused.getKey(), 1);
        if (level.isBoss()) EventTracker.trackBossItemUse(CoinWallet.GSPC_Paused.getKey());
    }

    public void onBackPressed2() {
        if (GameFlow.getLevel().isObdeVo()) {
            openResultScreen();
        } else if (GameFlow.getLevel().isButterFly()) {
            returnToLobby();
        } else {
            new GameStartScene().show();
        }
    }

    public void onBallFinished() {
        // Counts finished tracks; the game-over steps run only when the last of balls.length
        // tracks reports in, e.g. with 2 tracks the second call is the one that acts.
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
        ResourcePreloader.preloadBossAssets();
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
        if (isSnake == false)
            ResourcePreloader.preloadCommonAssets();
    }

    protected void addRainbowBooster(final float x, final float y) {
        // Target position above the first skill button
        final float targetX = skillButtons[0].getX(1);
        final float targetY = skillButtons[0].getY(1) + 30.0F;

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
                                // On screens wider than 16:9 the hint buttons sit 60 from the left
                                // edge, otherwise 10.
                                float targetX = getWidth() / getHeight() > 1.7777778f ?
                                        60.0F :
                                        10.0F;
                                for (int i = 0; i < skillButtons.length; i++) {
                                    skillButtons[i].setTransform(true);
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
                                                                            // The overlay and the flying icon both trigger the
                                                                            // rainbow. Each handler clears its own field after
                                                                            // use, so only one tap on each is acted on.
                                                                            if (!canContinue(true)) return;
                                                                            activateRainbow();
                                                                            layoutHintSlots();
                                                                            Layout.disableTouch(overlayActor);
                                                                            overlayActor.addAction(Actions.sequence(
                                                                                    Actions.scaleTo(0, 0, 0.2f),
                                                                                    Actions.removeActor()
                                                                            ));
                                                                            overlayActor = null;
                                                                            EventTracker.trackItemUse("GSPC_Rainbow");
                                                                            gameState.stats.addCount(CoinWallet.GSPC_Rainbow.getKey(), 1);
                                                                            if (level.isBoss()) EventTracker.trackBossItemUse(CoinWallet.GSPC_Rainbow.getKey());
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
                                                         if (!canContinue(true)) return;
                                                         // ballActor is set to null after the first use, so a
                                                         // second tap during the shrink does nothing.
                                                         if (ballActor == null) return;
                                                         activateRainbow();
                                                         Layout.disableTouch(ballActor);
                                                         ballActor.addAction(Actions.sequence(  // Shrink and remove
                                                                 Actions.scaleTo(0, 0, 0.2f),
                                                                 Actions.removeActor()
                                                         ));
                                                         ballActor = null;
                                                         EventTracker.trackItemUse("GSPC_Rainbow");
                                                         gameState.stats.addCount(CoinWallet.GSPC_Rainbow.getKey(), 1);
                                                         if (level.isBoss()) EventTracker.trackBossItemUse(CoinWallet.GSPC_Rainbow.getKey());
                                                         SoundManager.playSound("sound/se/BoosterSelect.mp3");
                                                     }
                                                 }
        ));
    }

    public void stopBoosters() {
        // The speed is the stop mode's speed plus 2.
        gameState.mode = SpeedMode.Stop;
        gameState.ballSpeed = gameState.mode.getSpeed() + 2.0F;
        EffectHelper.showFreezeEffect(this, animationLayer);
        SoundManager.playSound("sound/se/roadbuff_stop.mp3");
        gameState.bonusPending = false;
        // effects is null unless addPausedBooster ran, so there may be no ice to shatter.
        if (effects == null) return;
        // Shatter all ice effects
        for (Actor e : effects) {
            // Slots stay null for tracks that were too short or whose icon has not landed yet.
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
            // The particle actor removes itself once its animation ends.
            particles.finishListener = new Listener<SpinnerActor>() {
                @Override
                public void accept(SpinnerActor renderable) {
                    particles.remove();
                }
            };
            Layout.disableTouch(particles);
        }
    }

    public void onAllReady() {
        frameCount++;
        // frameCount counts ready tracks; the hero entry is shown once, when the count equals
        // balls.length.
        if (frameCount != balls.length) return;
        showHeroEntry();
    }

    protected void updateShotTimers(float dt) {
        // bonusMode is the number of queued timers, at most three slots. Only slot 0 counts down;
        // while it is above zero, time is taken off it and nothing else happens.
        if (bonusMode < 1) return;
        // Count down the first slot
        if (bonusValues[0] > 0) {
            bonusValues[0] -= dt;
            return;
        }
        // First slot expired — shift queue forward
        bonusMode -= 1;
        bonusValues[0] = bonusValues[1];
        bonusValues[1] = bonusValues[2];
        bonusValues[2] = 0;
        refreshWildcards();
    }

    protected void openChest() {
        // Without a pending paused state, or with no target ball, play starts at once and no chest
        // is shown.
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
        // The ball centre is taken to stage coordinates and then into animationLayer's space, so
        // the chest can fly onto it.
        animationLayer.stageToLocalCoordinates(pos);

        SoundManager.playSound("sound/se/chest_appear.mp3");
        chestActor.startAnimation();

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

    public void playEffect(String sound, boolean markers) {
        gameState.setBoardVisible(true);
        gameState.setBoardVisible(false);
        bombSkill.setY(animationLayer.getScroll().y);

        EffectHelper.showSkillHint(animationLayer, hasPendingEffect());

        // With markers off, only the board refresh and the skill hint happen; the ball is not
        // moved.
        if (!markers) return;
        final Actor b = ballField.getCurrentBall();
        Vector2 ballPos = new Vector2(b.getWidth() / 2, b.getHeight() / 2);
        GameUtils.computeStagePosition(b, ballPos);
        animationLayer.stageToLocalCoordinates(ballPos);
        animationLayer.addActor(b);
        b.setPosition(ballPos.x, ballPos.y);

        // The ball is placed at the skill orb and then slides back to its own place by this offset
        // while it fades in.
        float skillX = ballPos.x - bombSkill.getX(1) +
                b.getWidth() / 2;
        float skillY = ballPos.y - bombSkill.getY(1) +
                b.getHeight() / 2;
        animationLayer.addActor(b);
        b.moveBy(-skillX, -skillY);
        b.addAction(Actions.sequence(
                Actions.fadeIn(0.2f),
                Actions.delay(0),
                Actions.moveBy(skillX, skillY, 0.2f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        ballField.addActor(b);
                        ballField.setBusy(false);
                        ballField.updateBall();
                        if (sound != null)
                            SoundManager.playSound(sound);
                    }
                }
        ));
        // Alpha starts at 0 so the fadeIn above shows the ball from invisible.
        b.getColor().a = 0;
    }

    protected void runNextAction() {
        if (!actionQueue.isEmpty()) {
            // Runs the first queued step and hands it endAction. When the queue is empty,
            // afterAction runs after 0.5 s.
            actionQueue.removeIndex(0).accept(endAction);
        } else {
            addAction(Actions.sequence(Actions.delay(0.5f), afterAction));
        }
    }

    // Shows the chosen boosters or goes straight to roll-in
    protected void startBoosterPhase() {
        // With no boosters and no free item, no overlay is shown and roll-in starts at once.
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

        // Centres a row of icons 240 apart, with the free item counted as one more. E.g. with 2
        // boosters and a free item and a width of 1080: 540 - 3/2*240 + 120 = 300, so the centres
        // are 300, 540 and 780.
        float startX = getWidth() / 2 -
                (gameState.pendingActions.size +
                        (gameState.bonusType == CoinWallet.None ? 0 : 1)) / 2f * 240 + 120;
        float startY = getHeight() / 2;

        Iterator iterator = gameState.pendingActions.iterator();
        while (iterator.hasNext()) {
            CoinWallet a = (CoinWallet) iterator.next();
            AnalyticsEvents.logUseItem(
                    a.getKey(),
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
                default:
                    // Unknown item types take no slot, so startX does not move on.
                    continue;
            }
            startX += 240.0F;
        }

        // Free item at the far end of the row
        if (gameState.bonusType != CoinWallet.None) {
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

        // Roll-in starts after buffDelay plus 0.8 s, which covers the 0.2 s pop-in, the buffDelay
        // hold and the 0.2 s fly of the booster icons.
        addAction(Actions.delay(buffDelay + 0.8f, new CallAction() {
            @Override
            public void invoke() {
                startRollIn();
            }
        }));
    }

    public void endGame() {
        // fastMode is set by cleanupScene and cleared below, so endGame runs its steps at most
        // once after each cleanup; a second call returns at once.
        if (!fastMode) return;

        if (aimTarget != null && !aimTarget.isPending()) {
            aimTarget.remove();
        }

        fastMode = false;
        gameState.state = GameState.GameOver;

        gameState.clearActions();
        disposeActors();
        decideResult();
        enterNextScreen();
        GameLog.logPass(level, gameState.stats);
        gameState.renderHud(true);
        GameStatCounter.recordLevel(level.getLevelId());
    }

    public void useBombSkill(int splashSize) {
        SkillBombBallEffect skillBall = (SkillBombBallEffect)
                ballField.changeBall(SkillBase.SkillType.SkillBombBall);
        skillBall.setSkillId(splashSize);
        playEffect("sound/se/pet_skill_1.mp3", true);
    }

    public void onBallDone() {
        if (ballsDone) return;
        // Only the call that makes comboCount2 equal balls.length ends the game; once ballsDone is
        // set, no call goes on at all.
        if (++comboCount2 != balls.length) return;
        endGame();
    }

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

    protected void decideResult() {
        boolean perfect = level.getMaxCombo() < 1;
        // Champion levels always count as perfect; otherwise a level is perfect only when its max
        // combo is below 1.
        if (level.isChampion()) perfect = true;
        if (level.isObdeVo()) {
            gameState.createResult().attach(new ShieldEffect2()).show(null, level, perfect, null);
            returnToMenu();
        } else if(level.isButterFly()){
            gameState.createResult().attach(new ShieldEffect2()).show(null, level, perfect, null);
            exitLevel();
        } else {
            // Other level kinds skip the result screen here and move on to score calculation.
            gameState.state = GameState.GameWinCalcScore;
        }
    }

    protected void checkDanger() {
        // gameOver is set the first time danger is found, so the popup shows at most once.
        if (gameOver) return;
        if (!NetUtils.gamePropEnabled) return;
        if (!GiftBoxPopup.canShowPopup()) return;
        for (int i = 0; i < getAllActors().length; i++) {
            BallBoard mgr = getAllActors()[i];
            // Danger means the ball count is more than the track length in seconds times gamePropX
            // percent. E.g. with 60 s and gamePropX = 50, more than 30 balls.
            if (mgr.getLengthInSeconds() * NetUtils.gamePropX * 0.01 <
                    mgr.getBallCount()) {
                gameOver = true;
                stopGame();
                new GiftBoxPopup(this).show();
                return;
            }
        }
    }

}
