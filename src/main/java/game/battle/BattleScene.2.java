package game.battle;
import app.game.Layout;
import app.game.AdsHelper;
import app.game.Config;
import app.game.EventRegistry;
import com.badlogic.gdx.utils.Array;

import app.ball.effect.LaunchBall;

import app.config.LevelData;

import activity.data.ViewListener;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import java.util.Iterator;

import app.level2.LevelBallQueue;

import app.ui2.DialogLayer;

import app.ball.effect.CollectBoard;
import app.ball.effect.ItemHintButton;
import app.ball.BallActor;
import app.ball.BuffSkill;
import app.ball.SkillBase;
import app.ball2.BallType;
import app.board.GameFlow;
import app.core.LabelFactory;
import app.core.UnlockGate;
import app.fx.BallShooter;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.level2.GameState;
import app.level2.SpeedMode;
import app.level2.TrackController;
import app.move.CallAction;
import app.prefs.RewardType;
import app.text.UiText;
import app.ui.StarRewardDialog;
import app.story.AdHost;
import obdevo.ObdeVoScene;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.Action;
import ui.widget.AutoFitLabel;
import ui.widget.GuideOverlay;
import app.ui3.UiHelper;
import analytics.Analytics;
import debug.Logger;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.callback.Callback;
import callback2.Listener;

import com.badlogic.gdx.math.GridPoint2;

/**
 * Gameplay layer: the shooter, the ball tracks and the in-level guides.
 */
public class BattleScene extends DialogLayer implements ViewListener {

    public Array<Listener<Callback>> callbacks;
    public static boolean cheatFlagA = false;
    protected GridPoint2[] touchPoints;
    protected LevelData level;
    protected LevelBallQueue gameState;
    protected TrackController[] balls;
    protected Group effectLayer;
    protected Group effectLayerA;
    protected Group animationLayer;
    protected CoinWallet freeItemType;
    protected int bonusCount;
    protected CoinWallet helpTarget;
    int adLoadState;
    protected CollectBoard collectBoard;
    protected Image leftPad;
    protected Image ballSprite;
    public BallShooter ballField;
    protected boolean ballReady;
    AutoFitLabel autoSpeedLabel;
    AutoFitLabel helpButtonC;
    protected ItemHintButton[] skillButtons;
    protected Array<float[]> pathPoints;
    protected float buffDelay;
    protected int comboCount;
    protected boolean isLocked;
    public boolean fastMode;
    protected SpeedMode playMode;
    protected LaunchBall.HitChecker gameResult;
    protected Callback onFinish;
    protected CallAction arrowStyle;
    protected int comboCount2;
    protected float bonusRate;
    public boolean guideRunning;

    private void showGuide3Turret(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(ballField.getAlignedX(1), ballField.getAlignedY(1));
        effectLayer.localToStage(tp);
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setFocusArea(tp.x, tp.y, 80, 80);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        layer.addActor(hand);
        Layout.disableTouch(hand);
        // Origin code 4 is used both for rotation and for alignment, so the arrow turns about the
        // point it is placed by.
        hand.setAlignedPosition(tp.x + 50, tp.y, 4);
        hand.setOrigin(4);
        hand.setRotation(270);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(50, 0, 0.25f), Actions.moveBy(-50, 0, 0.25f))));
        Actor txt = LabelFactory.createPlainLabel(UiText.tapToExchangeBall);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        txt.setAlignedPosition(tp.x, tp.y + 100, 4);
        // Only the done event tears down the guide and turns ball swapping back on; other
        // visibility events are ignored.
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

    private void showGuideBubble(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(ballField.getAlignedX(1), ballField.getTop() + 100);
        Array track = balls[0].getPath().getBalls();
        // Walks the track from its last ball toward the first and stops at the first adjacent pair
        // with matching colour; with fewer than two balls the loop never runs and the focus point
        // stays just above the shooter.
        for (int i = track.size - 1; i > 0; i--) {
            BallActor ball0 = (BallActor) track.get(i);
            BallActor ball1 = (BallActor) track.get(i - 1);
            if (ball0.getColorId() == ball1.getColorId()) {
                // The shooter's current colour is forced to the pair's colour, so the guided shot
                // is certain to make a match.
                ballField.setCurrentColor(ball0.getColorId());
                // The focus point is the midpoint between the two balls: the centre of ball0 plus
                // half the offset from ball0 to ball1.
                tp.set(ball0.getAlignedX(1) + (ball1.getX() - ball0.getX()) / 2, ball0.getAlignedY(1) + (ball1.getY() - ball0.getY()) / 2);
                break;
            }
        }
        effectLayer.localToStage(tp);
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setFocusArea(tp.x, tp.y, 80, 80);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        hand.setOrigin(4);
        hand.setRotation(-55);
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setAlignedPosition(tp.x, tp.y, 4);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(50, 50, 0.25f), Actions.moveBy(-50, -50, 0.25f))));
        AutoFitLabel txt = LabelFactory.createPlainLabel(UiText.shootSameColor);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        txt.setFontScale(0.8f);
        txt.setAlignedPosition(tp.x, tp.y + 150, 4);
        gm.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    layer.remove();
                    type.markDone();
                    // tp was converted to stage space for the overlay, so it is converted back to
                    // effect-layer space before the hero is aimed at it.
                    effectLayer.stageToLocal(tp);
                    moveHero(tp.x, tp.y);
                    fireCurrentProp();
                    guideRunning = false;
                    gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    private void spawnMagicBees(RewardType type) {
        switch (type) {
            // The magic-shoot guide adds two magic balls to the extra queue before the guide runs.
            case Level14MagicShoot:
                BallType bt = BallType.Magic;
                gameState.extraBalls.add(new BallActor(bt));
                gameState.extraBalls.add(new BallActor(bt));
                break;
        }
    }

    private void checkShootGuide() {
        if (level.isMainLevel()) {
            // Only the first matching shooting guide that is not yet done triggers, and only on
            // main levels.
            Iterator iterator = EventRegistry.listenersOf(RewardType.Category.ShootGuide).iterator();
            while (iterator.hasNext()) {
                RewardType type = (RewardType) iterator.next();
                if (level.getLevelId() == type.getGuideLevel() && !type.isDone()) {
                    spawnMagicBees(type);
                    return;
                }
            }
        }
    }

    private void fadeBonusEffect(final Action deltaUpdate) {
        // A reward ad is offered only past level 9, when banners are allowed, a reward ad is ready
        // and at least one life remains; in that case the update waits 0.3 s before running.
        if (AdsHelper.canShowBanner() && GameFlow.getLevel().getLevelId() > 9 && AdsHelper.isRewardReady()
                && CoinWallet.Life.getCount() > 0) {
            final LevelData levelData = GameFlow.getLevel();
            AdsHelper.showRewardAdWithStats(
                    UiText.EventKeys.win,
                    () -> {}, false, levelData.getCurrentLevelId(),
                    levelData.getCurrentLevelKey(), levelData.getRetryCountOrZero());
            addAction(Actions.sequence(Actions.delay(0.3f), deltaUpdate));
        } else {
            // The zero delay still queues the update as an action, so it runs on a later frame and
            // not inline.
            addAction(Actions.sequence(Actions.delay(0), deltaUpdate));
        }
    }

    private void advanceProjectile(SkillBase skillBase, float delta) {
        // Cooldown time builds up each frame; every full jitter interval one interval is
        // subtracted and elapsed is multiplied by the drop ratio, so leftover time carries over
        // into the next interval.
        skillBase.cooldownTime += delta;
        if (skillBase.cooldownTime >= Config.jitterAmount) {
            skillBase.cooldownTime -= Config.jitterAmount;
            skillBase.elapsed *= Config.dropRatio;
        }
        // Elapsed is clamped to the configured range before the buff multiplier is applied, so a
        // BuffSkill can end up to 1.5 times the upper bound.
        skillBase.elapsed = Layout.clampFloat(Config.titleSize, Config.subtitleSize, skillBase.elapsed);
        if (skillBase instanceof BuffSkill) {
            skillBase.elapsed *= 1.5f;
        }
    }

    private void showLevel12TimeGuide(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(collectBoard.getAlignedX(1), collectBoard.getAlignedY(1));
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setFocusArea(tp.x, tp.y, 120, 120);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        hand.setOrigin(4);
        hand.setRotation(-200);
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setAlignedPosition(tp.x - 80, tp.y - 80, 12);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(20, 50, 0.25f), Actions.moveBy(-20, -50, 0.25f))));
        Actor txt = LabelFactory.createPlainLabel(UiText.surviveTimeText);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        txt.setAlignedPosition(tp.x - 120, tp.y - 300, 4);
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

    private void showLevel14MagicGuide(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(ballField.getAlignedX(1), ballField.getAlignedY(1));
        effectLayer.localToStage(tp);
        Array track = balls[0].getPath().getBalls();
        BallActor bomb = (BallActor) ballField.getCurrentBall();
        int colorId = bomb.getColorId();
        // Both tiles must be swapped to the bomb's colour before a matching pair is searched for;
        // if either swap fails, the focus point stays on the shooter.
        if (swapMatchingTile(track.size - 3, bomb, track)) {
            if (swapMatchingTile(track.size - 4, bomb, track)) {
                for (int i = track.size - 1; i > 0; i--) {
                    BallActor ball0 = (BallActor) track.get(i);
                    BallActor ball1 = (BallActor) track.get(i - 1);
                    if (ball0.getColorId() == colorId && ball1.getColorId() == colorId) {
                        tp.set(ball0.getAlignedX(1) + (ball1.getX() - ball0.getX()) / 2, ball0.getAlignedY(1) + (ball1.getY() - ball0.getY()) / 2);
                        break;
                    }
                }
            }
        }
        // tp was already converted to stage space above; a pair found by the loop is in
        // track-local space, so the point is converted again here. When no pair is found, the
        // shooter point is converted twice.
        effectLayer.localToStage(tp);
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setFocusArea(tp.x, tp.y, 220, 220);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        hand.setOrigin(4);
        hand.setRotation(-55);
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setAlignedPosition(tp.x + 20, tp.y - 10, 4);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(70, 50, 0.25f), Actions.moveBy(-70, -50, 0.25f))));
        Actor txt = LabelFactory.createPlainLabel(UiText.clearToOpenBall);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        // The hint text goes below a focus point in the upper half of the screen and above one in
        // the lower half, so it stays on screen.
        float _y = tp.y > getHeight() / 2 ? -200 : 200;
        txt.setAlignedPosition(tp.x, tp.y + _y, 4);
        gm.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    layer.remove();
                    type.markDone();
                    effectLayer.stageToLocal(tp);
                    moveHero(tp.x, tp.y);
                    fireCurrentProp();
                    guideRunning = false;
                    gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    private void showLevel2BeeGuide(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(ballField.getAlignedX(1), ballField.getAlignedY(1));
        effectLayer.localToStage(tp);
        Array track = balls[0].getPath().getBalls();
        // The third ball from the end becomes a bee, and the last two are then turned to the
        // shooter's colour so the guided shot lands beside the bee.
        swapMatchingTile(track.size - 3, new BallActor(BallType.Bee), track);
        BallActor bomb = (BallActor) ballField.getCurrentBall();
        int colorId = bomb.getColorId();
        if (swapMatchingTile(track.size - 1, bomb, track)) {
            if (swapMatchingTile(track.size - 2, bomb, track)) {
                for (int i = track.size - 1; i > 0; i--) {
                    BallActor ball0 = (BallActor) track.get(i);
                    BallActor ball1 = (BallActor) track.get(i - 1);
                    if (ball0.getColorId() == colorId && ball1.getColorId() == colorId) {
                        tp.set(ball0.getAlignedX(1) + (ball1.getX() - ball0.getX()) / 2, ball0.getAlignedY(1) + (ball1.getY() - ball0.getY()) / 2);
                        break;
                    }
                }
            }
        }
        effectLayer.localToStage(tp);
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setFocusArea(tp.x - 30, tp.y, 192, 192);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        hand.setOrigin(4);
        hand.setRotation(-55);
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setAlignedPosition(tp.x + 20, tp.y - 10, 4);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(70, 50, 0.25f), Actions.moveBy(-70, -50, 0.25f))));
        Actor txt = LabelFactory.createPlainLabel(UiText.shootNextToBee);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        txt.setAlignedPosition(tp.x, tp.y + 100, 4);
        gm.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    layer.remove();
                    type.markDone();
                    effectLayer.stageToLocal(tp);
                    moveHero(tp.x, tp.y);
                    fireCurrentProp();
                    guideRunning = false;
                    gameState.state = GameState.NormalPlay;
                }
            }
        };
    }

    private void showLevel4IceGuide(RewardType type) {
        guideRunning = true;
        Vector2 tp = new Vector2();
        tp.set(ballField.getAlignedX(1), ballField.getAlignedY(1));
        effectLayer.localToStage(tp);
        Array track = balls[0].getPath().getBalls();
        BallActor bomb = (BallActor) ballField.getCurrentBall();
        int colorId = bomb.getColorId();
        if (swapMatchingTile(track.size - 1, bomb, track)) {
            if (swapMatchingTile(track.size - 2, bomb, track)) {
                for (int i = track.size - 1; i > 0; i--) {
                    BallActor ball0 = (BallActor) track.get(i);
                    BallActor ball1 = (BallActor) track.get(i - 1);
                    if (ball0.getColorId() == colorId && ball1.getColorId() == colorId) {
                        tp.set(ball0.getAlignedX(1) + (ball1.getX() - ball0.getX()) / 2,
                                ball0.getAlignedY(1) + (ball1.getY() - ball0.getY()) / 2);
                        break;
                    }
                }
                // After the pair is set up, the last ball is given one level of ice unless it is
                // already iced.
                BallActor last = (BallActor) track.get(track.size - 1);
                if (last != null && !last.isIced()) {
                    last.setIceLevel(1);
                }
            }
        }
        // This swap runs even when the earlier swaps failed.
        swapMatchingTile(track.size - 3, bomb, track);
        effectLayer.localToStage(tp);
        Group layer = Layout.newHiddenGroup();
        addActor(layer);
        Actor mask = new Actor();
        mask.setSize(getWidth(), getHeight());
        layer.addActor(mask);
        GuideOverlay gm = new GuideOverlay();
        layer.addActor(gm);
        gm.setFocusArea(tp.x, tp.y, 120, 120);
        Actor hand = AssetCache.newTextureImage("images/ui/help/ty-help-jiantou.png");
        hand.setOrigin(4);
        hand.setRotation(-55);
        layer.addActor(hand);
        Layout.disableTouch(hand);
        hand.setAlignedPosition(tp.x + 20, tp.y - 10, 4);
        hand.addAction(Actions.forever(Actions.sequence(Actions.moveBy(70, 50, 0.25f), Actions.moveBy(-70, -50, 0.25f))));
        Actor txt = LabelFactory.createPlainLabel(UiText.clearIce);
        layer.addActor(txt);
        Layout.disableTouch(txt);
        txt.setAlignedPosition(tp.x, tp.y + 100, 4);
        gm.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean done) {
                if (done) {
                    layer.remove();
                    type.markDone();
                    effectLayer.stageToLocal(tp);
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
     * The player may act only when the shooter is ready, no effect node is pending, no shot is in
     * flight and neither track is moving; the second track is checked only when there are at least
     * two.
     */
    public boolean canPlayerAct() {
        boolean canPlayerAct = balls[0].moving;
        if (balls.length > 1) {
            if (balls[1].moving) {
                canPlayerAct = true;
            }
        }
        return ballField.isReady()
                && !gameState.hasEffectNode()
                && !ballField.shooting
                && !canPlayerAct;
    }

    public void resetLevelState() {
        comboCount2 = 0;
        comboCount = 0;
        fastMode = false;
        touchPoints = level.getPos();
        ballField.reset();
        ballField.setVisible(true);
        ballField.resetAim();
        // The shooter and the left pad are centred on the first spawn point; the second pad is
        // shown only when the level defines exactly two points.
        ballField.setBounds(touchPoints[0].x - ballField.getWidth() / 2, touchPoints[0].y - ballField.getHeight() / 2,
                ballField.getWidth(), ballField.getHeight());
        leftPad.setVisible(true);
        leftPad.setPosition(touchPoints[0].x - leftPad.getWidth() / 2, touchPoints[0].y - leftPad.getHeight() / 2);
        ballSprite.setVisible(false);
        if (touchPoints.length == 2) {
            ballSprite.setVisible(true);
            ballSprite.setPosition(touchPoints[1].x - ballSprite.getWidth() / 2, touchPoints[1].y - ballSprite.getHeight() / 2);
        }
        // Shoot type 1 turns the shooter by -90 degrees and hides both pads.
        if (level.getShootType() == 1) {
            ballField.setRotation(-90);
            leftPad.setVisible(false);
            ballSprite.setVisible(false);
        }
        fillSpawnPoints();
        boolean auto = UnlockGate.isUnlockAt1Alt();
        // Auto play is set the same way on every track from the unlock gate.
        for (int i = 0; i < balls.length; i++) {
            balls[i].getPath().autoPlay = auto;
        }
        // The path animation is retried every frame until ballReady is set; returning false ends
        // the action.
        addAction(Actions.delay(0.3f, new Action() {
            @Override
            public boolean act(float delta) {
                if (ballReady) {
                    return false;
                }
                playPathAnimation();
                return true;
            }
        }));
    }

    protected void runShootGuide(RewardType reward) {
        // Play is paused while a guide is set up. Each guide's completion callback sets NormalPlay
        // again, and the default case resumes at once when no guide matches.
        gameState.state = GameState.Pause;
        Vector2 tp = new Vector2(30, 30);
        Array track = balls[0].getPath().getBalls();
        // The fireball guide anchors its hint on the tenth ball from the end and every other guide
        // on the sixth, so the track must hold at least that many balls.
        if (reward == RewardType.Level8ShootUseGPFireBall) {
            ((BallActor) track.get(track.size - 10)).localToStage(tp);
        } else {
            ((BallActor) track.get(track.size - 6)).localToStage(tp);
        }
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
            // A reward type with no guide of its own resumes normal play at once, so the game
            // never stays paused.
            default:
                gameState.state = GameState.NormalPlay;
        }
    }

    protected void openResultScreen() {
        AdHost starResult = (AdHost) GameFlow.getResult();
        // With no star result, nothing is shown and the case is only logged.
        if (starResult != null) {
            StarRewardDialog starRewardDialog = new StarRewardDialog(starResult);
            starRewardDialog.show();
        } else {
            Logger.logTrace(ObdeVoScene.class);
        }
    }

    protected void placeFreeItemIcon(float x, float y) {
        // Paused and rainbow boosters use their own placement and skip the fly-to-button animation
        // below.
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
        imgView.setAlignedPosition(x, y, 1);
        imgView.setScale(0.0f);
        ItemHintButton skillTarget = getSkillTarget();
        final ItemHintButton target = skillTarget;
        if (target != null) {
            Analytics.begin("LayerGame freeItem animation");
            // The icon is scaled during its flight so that it arrives at the target button's
            // width.
            float magnify = target.getWidth() / imgView.getWidth();
            imgView.addAction(
                    Actions.sequence(  Actions.scaleTo(1.0f, 1.0f, 0.1f), Actions.delay(0.1f), Actions.scaleTo(0.8f, 0.8f, 0.1f),
                            Actions.delay(1.4f),
                            Actions.parallel(
                                    Actions.moveToAligned(target.getAlignedX(1), target.getAlignedY(1), 1, 0.2f),
                                    Actions.scaleTo(magnify, magnify, 0.2f)
                            ),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    // The button is told of the item when the icon reaches it,
                                    // before the icon fades out.
                                    target.onItemReceived();
                                }
                            },
                            Actions.fadeOut(0.3f),
                            new CallAction() {
                                @Override
                                public void invoke() {
                                    Analytics.end("LayerGame freeItem animation done");
                                }
                            },
                            Actions.removeActor()
                    ));
            // The spinning effect uses buffDelay as its duration.
            UiHelper.createSpinningEffectOn(imgView, 250.0f, 250.0f, 0.2f, buffDelay, 0.2f);
        } else {
            imgView.addAction(
                    Actions.sequenceFive(  Actions.delay(0.2f), Actions.scaleToEased(1.2f, 1.2f, 0.2f, Interpolation.SMOOTH), Actions.delay(0.1f),
                            Actions.scaleToEased(0.0f, 0.0f, 0.2f, Interpolation.SMOOTH), Actions.removeActor()));
            // A bomb item with no matching button adds five bonus balls in place of the fly-in
            // animation.
            if (freeItemType == CoinWallet.GSP_Bomb) {
                gameState.bonusBalls = 5;
            }
        }
    }
}
