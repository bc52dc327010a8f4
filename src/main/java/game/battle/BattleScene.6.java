package game.battle;

import activity.data.ViewListener;
import app.ball.BallActor;
import app.ball.PropFireEffect;
import app.ball.SkillBase;
import app.ball.effect.BallEffects;
import app.ball.effect.CollectBoard;
import app.ball.effect.ItemHintButton;
import app.ball.effect.LaunchBall;
import app.ball.effect.SkillButton;
import app.ball.effect.SkillOrb;
import app.ball.effect.StarProgress;
import app.ball2.BallType;
import app.board.GameFlow;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.EffectPool;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.SoundManager;
import app.fx.BallShooter;
import app.fx.MeshActor;
import app.game.AnimatedImage;
import app.game.AnimationCache;
import app.game.Config;
import app.game.DistanceFieldMap;
import app.game.GameUtils;
import app.game.Layout;
import app.game.ParseUtils;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.level2.GameState;
import app.level2.LevelBallQueue;
import app.level2.TrackController;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.move.CallAction;
import app.prefs.RewardType;
import app.prefs.Stage;
import app.scene.loading.LoadingScene;
import app.ui2.DialogLayer;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import config.BuildConfig;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.math.GridPoint2;
import cursor.CursorActor;
import com.badlogic.gdx.graphics.Color;
import game.item.CoinWallet;
import java.util.HashMap;
import debug.Logger;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import carousel.SpinnerActor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.AutoFitLabel;
import ui.widget.GuideOverlay;

public class BattleScene extends DialogLayer implements ViewListener {

    public static boolean cheatFlagA;
    public static boolean cheatFlagB;
    public static boolean cheatFlagC;
    protected static final Color[] ballColors;
    public static final float[][] colorTable;
    public boolean guideRunning;
    protected GridPoint2[] touchPoints;
    protected LevelData level;
    protected LevelBallQueue gameState;
    protected TrackController[] balls;
    protected Image backgroundImage;
    protected Group effectLayer;
    protected Group bottomLayer;
    protected Group effectLayerA;
    protected Group effectLayerB;
    protected Group lightLayer;
    protected Group animationLayer;
    protected int bonusCount;
    protected CoinWallet helpTarget;
    protected Actor overlayBackground;
    Action queuedAction;
    protected StarProgress ballController;
    protected CollectBoard counterPanel;
    protected CursorActor cursorActor;
    public Array<Listener<Callback>> pendingCallbacks;
    protected SkillOrb bombSkill;
    SkillButton overlayActor;
    protected Image foregroundImage;
    public BallShooter ballField;
    AutoFitLabel helpButtonA;
    AutoFitLabel helpButtonB;
    AutoFitLabel helpButtonC;
    public int bonusCount2;
    /**
     * 保存角度数据
     */
    protected HashMap<SkillBase, Float> angles;
    protected Array<float[]> pathPoints;
    protected Listener<SpinnerActor> shotListener;
    protected int comboCount;
    protected boolean inputEnabled;
    protected boolean stageComplete;
    protected LaunchBall.Mode launchMode;
    protected Callback onFinish;
    protected CallAction pendingCall;
    protected int disappearMode;
    protected float bonusRate;
    protected boolean bonusActive;
    public float cameraZoom;
    protected int bossSpawnCount;
    protected CallAction finishCall;

    /**
     * Applies a debug ball layout to the current chain. Bad entries are logged and skipped, and
     * the loop continues with the next entry.
     */
    protected void applyBallConfig(final String s) {
        // Format is entries split by ';', fields by ','. Fields are index, BallType name, an
        // optional int parameter, and an optional fourth field whose presence alone marks the
        // ball. For example, "3,Bomb,2" sets the third ball from the end of the first chain to
        // Bomb with parameter 2.
        final String[] split2 = s.split(";");
        // Only the first track's chain is configured, even when the level has several tracks.
        final Array d = this.balls[0].getBallChain().getBalls();
        for (final String s2 : split2) {
            final String[] split3 = s2.split(",");
            if (split3.length < 2) {
                Logger.logWarn("DebugBallSet", "\u7403\u914d\u7f6e\u53c2\u6570\u4e0d\u591f:", s2);
            }
            else {
                final int intOr = ParseUtils.parseIntOr(split3, 0, 0);
                // Only the range is checked, and parseIntOr falls back to 0 on a missing field, so
                // a bad index arrives here as 0 and is let through to the lookup.
                if (intOr >= d.size || intOr < 0) {
                    Logger.logWarn("DebugBallSet", "\u7403\u914d\u7f6e\u89e3\u6790\u9519\u8bef:", split3[0], " || ", s2);
                }
                else {
                    // Java's Enum.valueOf throws IllegalArgumentException on an unknown name
                    // rather than returning null, so an unrecognised type name ends the whole loop
                    // instead of being logged and skipped.
                    final BallType valueOf = BallType.valueOf(split3[1]);
                    if (valueOf == null) {
                        Logger.logWarn("DebugBallSet", "\u65e0\u6cd5\u8bc6\u522b\u7403\u914d\u7f6e\u7c7b\u578b:", split3[1], " || ", s2);
                    }
                    else if (split3.length > 2) {
                        final int param = ParseUtils.parseIntOr(split3, 2, 0);
                        ((BallActor)d.get(d.size - intOr)).setBallType(valueOf, param);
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
                        // Only the field count matters here, so "3,Bomb,2,x" and "3,Bomb,2,0" both
                        // mark the ball.
                        if (split3.length > 3) {
                            ((BallActor)d.get(d.size - intOr)).setMarked(1);
                        }
                    }
                    else {
                        ((BallActor)d.get(d.size - intOr)).setBallType(valueOf);
                        Logger.logInfo("DebugBallSet", "\u8bbe\u7f6e\u7403[", intOr, "] \u7c7b\u578b[", valueOf, "]");
                    }
                }
            }
        }
    }

    public boolean hitTestBall(final float n, final float n2, final float n3) {
        return this.tryHitTarget(n, n2, n3);
    }

    protected void bindDebugKeys() {
        // Shortcuts are bound only in debug builds or once the tutorial is done.
        if (!BuildConfig.debug && !Config.tutorialDone) {
            return;
        }
        GameUtils.getStage().setKeyboardFocus(this);
        this.addListener(new InputListener() {
            @Override
            public boolean keyDown(final InputEvent event, final int keyCode) {
                // debug shortcuts: spawn props, switch level, toggle debug labels
                switch (event.getKeyCode()) {
                    // Props fire from the shooter's current position and only during normal play.
                    // Returning false leaves the key to other listeners.
                    case 8: {
                        if (BattleScene.this.gameState.state != GameState.NormalPlay) {
                            return false;
                        }
                        final Vector2 ballPosition = BattleScene.this.ballField.getBallPosition();
                        BattleScene.this.ballField.moveTo(ballPosition);
                        BattleScene.this.shootBall(ballPosition.x, ballPosition.y, SkillBase.SkillType.BuffArrow);
                        break;
                    }
                    case 9: {
                        if (BattleScene.this.gameState.state != GameState.NormalPlay) {
                            return false;
                        }
                        final Vector2 ballPosition = BattleScene.this.ballField.getBallPosition();
                        BattleScene.this.ballField.moveTo(ballPosition);
                        BattleScene.this.shootBall(ballPosition.x, ballPosition.y, SkillBase.SkillType.ComboBomb);
                        break;
                    }
                    case 10: {
                        if (BattleScene.this.gameState.state != GameState.NormalPlay) {
                            return false;
                        }
                        final Vector2 ballPosition = BattleScene.this.ballField.getBallPosition();
                        BattleScene.this.ballField.moveTo(ballPosition);
                        BattleScene.this.shootBall(ballPosition.x, ballPosition.y, SkillBase.SkillType.ComboLaser);
                        break;
                    }
                    case 11: {
                        BattleScene.this.bombSkill.activate();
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
                            // Clamped so stepping back never goes below level 1. The next-level
                            // key has no upper bound, and a failed lookup is only printed.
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
                        // Any flag already off resets all three to off first, so the toggles that
                        // follow turn every label on. Only when all three start on do they all go
                        // off.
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
                // Every key falls through to false, so handled keys are still offered to later
                // listeners.
                return false;
            }
        });
        this.updateHintSprites();
    }

    protected void startRollIn() {
        this.gameState.state = GameState.FirstRollIn;
        SoundManager.playHandle("sound/se/ball_rollquick_loop.mp3");
    }

    protected void addBallEffect(final SkillBase skillBase) {
        this.refreshHeroShadow();
        final BallActor ball = (BallActor)skillBase;
        final LaunchBall item = this.findFreeItem();
        this.effectLayer.addActor(item);
        item.launch(ball);
        if (ball.getBallType() == BallType.BaseColor) {
            final int colorId = ball.getColorId();
            // Single-bit colour ids (1, 2, 4 ... 128) are the only ones with an entry in
            // ballColors. Any other id, such as a combined value, gets the default tint instead of
            // an index lookup.
            if (colorId == 1 || colorId == 2 || colorId == 4 || colorId == 8 || colorId == 16 || colorId == 32 || colorId == 64 || colorId == 128) {
                item.setColor(BattleScene.ballColors[BallType.colorIndex(ball.getColorId())]);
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
            this.helpButtonA.setVisible(BattleScene.cheatFlagA);
        }
        else {
            BattleScene.cheatFlagA = true;
            this.helpButtonA.setVisible(BattleScene.cheatFlagA);
            if (this.helpButtonA.getParent() == null) {
                this.addActor(this.helpButtonA);
                // Aligned to the top-right corner. The three labels stack 30 units apart, at
                // offsets 0, 30 and 60.
                this.helpButtonA.setPosition(this.getWidth(), this.getHeight(), 18);
            }
        }
    }

    protected void resumeNormalPlay(final RewardType rewardType) {
        this.gameState.state = GameState.NormalPlay;
    }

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
        this.counterPanel.setCount(player);
    }

    public void addPowerItem(final MeshActor meshActor) {
        this.bottomLayer.addActor(meshActor);
    }

    protected void toggleSlot2() {
        if (BattleScene.cheatFlagB) {
            BattleScene.cheatFlagB = false;
            this.helpButtonB.setVisible(BattleScene.cheatFlagB);
        }
        else {
            BattleScene.cheatFlagB = true;
            this.helpButtonB.setVisible(BattleScene.cheatFlagB);
            if (this.helpButtonB.getParent() == null) {
                this.addActor(this.helpButtonB);
                this.helpButtonB.setPosition(this.getWidth(), this.getHeight() - 30.0f, 18);
            }
        }
    }

    protected void showSwapHelp(final RewardType rewardType, final Vector2 touchPoint) {
        // With no skill button there is nothing to point at, so play resumes at once and no guide
        // is shown.
        if (this.overlayActor == null) {
            this.gameState.state = GameState.NormalPlay;
            return;
        }
        this.guideRunning = true;
        // The full-size blocker under the overlay stops touches from reaching the board until the
        // guide's callback finishes.
        final Group hiddenGroup = Layout.newHiddenGroup();
        this.addActor(hiddenGroup);
        final Actor blocker = new Actor();
        blocker.setSize(this.getWidth(), this.getHeight());
        hiddenGroup.addActor(blocker);
        final GuideOverlay overlay = new GuideOverlay();
        hiddenGroup.addActor(overlay);
        overlay.focusOn(this.overlayActor.getX(1), this.overlayActor.getY(1), this.overlayActor.getWidth(), this.overlayActor.getHeight());
        final Image textureImage = AssetCache.newTextureImage("images/ui/help/jiantou.png");
        textureImage.setRotation(-90.0f);
        hiddenGroup.addActor(textureImage);
        Layout.disableTouch(textureImage);
        textureImage.setPosition(this.overlayActor.getX(1), this.overlayActor.getY(2) + 20.0f, 4);
        // The arrow bobs 50 units up and back every 0.5s until the group is removed.
        textureImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0f, 50.0f, 0.25f), Actions.moveBy(0.0f, -50.0f, 0.25f))));
        overlay.listener = new SwapHelpCallback(this, textureImage, touchPoint, overlay, hiddenGroup, rewardType);
    }

    protected void playComboEffect(final SkillBase ball) {
        this.refreshHeroShadow();
        this.effectLayer.addActor(ball);
        ball.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
        final Actor lightning = AnimatedImage.createLooping(AnimationCache.loadAnimationDelays("images/game/combo/ljsd-fase%d.png", 12, 0.04f));
        // Pivot and offset are both 35, so rotation swings the bolt about the ball's centre.
        lightning.setOrigin(lightning.getWidth() / 2.0f, 35.0f);
        lightning.setPosition(ball.getX(1), ball.getY(1) - 35.0f, 4);
        lightning.setRotation(ball.getRotation() + 90.0f);
        lightning.setScale(3.0f);
        this.effectLayer.addActor(lightning);
        SoundManager.playSound("sound/se/comboitem_lighting.mp3");
        // The hit is counted 0.1s in, to line up with the lightning, and the shooter reloads 0.4s
        // after that.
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

    public void showAddedScore(final int n, final float n2, final float n3) {
        // The bonus multiplies the score: base 100 at rate 0.5 gives 150. That float goes into
        // spawnIndex, while the queue and the label take it truncated to int.
        final float n4 = n * (this.bonusRate + 1.0f);
        // n2 and n3 are local to effectLayer. They are shifted into scene space for the star queue
        // and the label, unlike showScoreNumber, which takes scene coordinates as given.
        this.ballController.queueStarPoint((int)n4, this.effectLayer.getX() + n2, this.effectLayer.getY() + n3);
        this.gameState.spawnIndex += n4;
        final AutoFitLabel autoFitLabel = this.bonusActive ? LabelFactory.createGreenLabel("+" + (int)n4) : LabelFactory.createBrownLabel("+" + (int)n4);
        autoFitLabel.setWrap(false);
        autoFitLabel.setFontScale((this.bonusActive ? 1.2f : 1.0f) * this.cameraZoom);
        Layout.snapToSize(autoFitLabel);
        autoFitLabel.setPosition(n2 + this.effectLayer.getX(), n3 + this.effectLayer.getY(), 1);
        this.animationLayer.addActor(autoFitLabel);
        Layout.disableTouch(autoFitLabel);
        autoFitLabel.getColor().alpha = 1.0f;
        autoFitLabel.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0.0f, 100.0f, 1.5f), Actions.fadeTo(0.2f, 1.5f)), Actions.removeActor()));
    }

    protected void toggleSlot3() {
        if (BattleScene.cheatFlagC) {
            BattleScene.cheatFlagC = false;
            this.helpButtonC.setVisible(BattleScene.cheatFlagC);
        }
        else {
            BattleScene.cheatFlagC = true;
            this.helpButtonC.setVisible(BattleScene.cheatFlagC);
            if (this.helpButtonC.getParent() == null) {
                this.addActor(this.helpButtonC);
                this.helpButtonC.setPosition(this.getWidth(), this.getHeight() - 60.0f, 18);
            }
        }
    }

    protected void showHelpHint(final ItemHintButton itemHintButton, final RewardType rewardType, final Vector2 touchPoint) {
        // Remembers which item the guide points at. The callback handles clean-up and the reward.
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
        overlay.focusOn(itemHintButton.getX(1), itemHintButton.getY(1), itemHintButton.getWidth(), itemHintButton.getHeight());
        final Image textureImage = AssetCache.newTextureImage("images/ui/help/jiantou.png");
        textureImage.setRotation(-90.0f);
        hiddenGroup.addActor(textureImage);
        Layout.disableTouch(textureImage);
        textureImage.setPosition(itemHintButton.getX(1), itemHintButton.getY(2) + 20.0f, 4);
        textureImage.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0f, 50.0f, 0.25f), Actions.moveBy(0.0f, -50.0f, 0.25f))));
        overlay.listener = new HelpHintCallback(this, itemHintButton, touchPoint, textureImage, overlay, hiddenGroup, rewardType);
    }

    public boolean touchUp(final float n, final float n2, final int n3, final int n4) {
        // While isReady() holds, touches go through to other handlers, and a shown cursor is
        // dismissed on release.
        if (this.isReady()) {
            if (this.cursorActor.isShown()) {
                this.cursorActor.dismiss();
            }
            return false;
        }
        if (this.isTouchOnBall(n, n2, false)) {
            return true;
        }
        // For shoot type 1, taps do not aim; the shooter moves only by dragging. Aiming is also
        // ignored while reloading. Every other touch is consumed.
        if (this.level.getShootType() != 1 && !this.ballField.reloading) {
            this.ballField.aimAt(n, n2);
            return true;
        }
        return true;
    }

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
        autoFitLabel.getColor().alpha = 1.0f;
        // Starts at scale 0 so the jump action can grow it into view.
        autoFitLabel.setScale(0.0f);
        autoFitLabel.addAction(this.makeJumpAction(1.0f, 0.0f, 50.0f));
    }

    protected void setBackground(final Stage stage) {
        (this.backgroundImage = AssetCache.newTextureImage(stage.getMapImage())).setSize(this.getWidth(), this.getHeight());
        this.backgroundImage.setScaling(Scaling.fill);
        this.addActor(this.backgroundImage);
        DistanceFieldMap.nearColor = stage.getColorRed();
        DistanceFieldMap.farColor = stage.getColorBlue();
    }

    /**
     * Plays a hammer on every track, crushes each chain 0.48s later, and calls back once, 0.4s
     * after the last crush. With zero tracks the callback is never called.
     */
    protected void smashBlocks(final Callback callback) {
        SoundManager.playSound("sound/se/hammer.mp3");
        // Counter of hammer animations still running. The callback fires only once the last
        // track's second step brings it to zero. The count is this.bonusCount, so another call
        // while one is running resets the count for both.
        this.bonusCount = this.balls.length;
        for (int i = 0; i < this.balls.length; ++i) {
            final AnimatedImage animatedImage = AnimatedImage.createLooping(AnimationCache.loadAnimationRange("images/gameeffect2/prop/cuizi%d.png", 1, 12, 0.06f));
            this.effectLayer.addActor(animatedImage);
            Layout.centerOn(animatedImage, this.effectLayer);
            animatedImage.removeOnFinish = true;
            final BallActor captured = this.balls[i].getBallChain().getFrontBall();
            // Aim point example: progress 500 gives point 380, and progress 100 gives 100/2 + 10 =
            // 60. For short paths that keeps the point ahead of zero instead of going negative.
            if (captured != null && captured.getProgress() >= 1) {
                // aim a little behind the front ball, or at the track head if the path is too short
                int n = captured.getProgress() - 120;
                if (captured.getProgress() < 240) {
                    n = captured.getProgress() / 2 + 10;
                }
                Vector2 h;
                // A point past the end of the path has no coordinates, so the track head is used
                // instead.
                if (n < captured.getHost().getPath().size) {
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
                    // A track with no front ball still plays the hammer and still counts down, but
                    // crushes nothing.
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

    public void showComboScore2(final int n, final float n2, final float n3) {
        // Zero points shows nothing and adds nothing.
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
        // Pops in after 0.2s, overshoots, bounces up, swells, then shrinks. The particle burst is
        // spawned at its centre just before it is removed.
        autoFitLabel.addAction(Actions.sequence(Actions.delay(0.2f), Actions.scaleTo(0.4f, 0.4f), Actions.parallel(Actions.scaleTo(1.3f, 1.3f, 0.8f, Interpolation.OVERSHOOT)), Actions.moveBy(0.0f, 8.0f, 0.3f), Actions.scaleTo(1.8f, 1.8f, 0.2f), Actions.scaleTo(0.2f, 0.2f, 0.2f), new CallAction() {
            @Override
            public void invoke() {
                final Actor obtainEffect = EffectPool.getInstance().obtainEffect("images/particles/score-lizitexiao", "images/particles/score-lizidian.png", null);
                BattleScene.this.animationLayer.addActor(obtainEffect);
                obtainEffect.setPosition(autoFitLabel.getX(1), autoFitLabel.getY(1));
            }
        }, Actions.removeActor()));
    }

    public void removeBall(final BallActor ballActor, final boolean b) {
        this.removeBallWithEffect(ballActor, b, true);
    }

    public boolean hasPendingCombo() {
        return this.gameState.remainCount > 0;
    }

    public boolean touchDragged(final float n, final float n2, final int n3, final int n4) {
        if (this.isReady()) {
            return false;
        }
        if (this.isTouchOnBall(n, n2, true)) {
            return true;
        }
        // Shoot type 1 slides the shooter along x under the finger, keeping its y. The origin
        // offset puts its pivot under the touch.
        if (this.level.getShootType() == 1) {
            final Actor shooter = this.ballField;
            shooter.setPosition(n - shooter.getOriginX(), this.ballField.getY());
            this.updateIfReady();
            return true;
        }
        // With more than one touch point, a drag on one of them is consumed before it can aim.
        if (this.touchPoints.length > 1 && this.touchHitsPoint(n, n2)) {
            return true;
        }
        if (!this.ballField.reloading) {
            this.ballField.aimAt(n, n2);
        }
        this.updateIfReady();
        return true;
    }

    protected void registerBall(final SkillBase skillBase) {
        this.effectLayer.addActor(skillBase);
        // Rotation at launch is recorded per ball, so later steps can read the original heading.
        this.angles.put(skillBase, skillBase.getRotation());
        // The reload pause comes from tileScale and is halved while time is left.
        float reloadPause = Config.tileScale;
        if (this.hasTimeLeft()) {
            reloadPause *= 0.5f;
        }
        this.ballField.resetReload();
        this.ballField.setReloadDelay(reloadPause);
    }

    public void removeBallWithEffect(final BallActor ballActor, final boolean b, final boolean b2) {
        // Only base-colour balls that are scored spawn units and feed energy to the bomb skill.
        // The effect plays for every ball.
        if (ballActor.getBallType() == BallType.BaseColor && b) {
            this.spawnUnit(ballActor.getColorId(), ballActor.getX(1), ballActor.getY(1), b2);
            this.bombSkill.collectEnergy(ballActor.getX(1) + this.effectLayer.getX(), ballActor.getY(1) + this.effectLayer.getY(), SkillOrb.tierFor(ballActor.getComboLevel()));
        }
        BallEffects.playBallEffect(this, this.animationLayer, ballActor, b, this.effectLayer.getX(), this.effectLayer.getY());
        // During the win tally each removed ball also shows its result score.
        if (this.gameState.state == GameState.GameWinCalcScore) {
            this.showResultScore(ballActor);
        }
    }

    public boolean hasPendingBombs() {
        return this.bossSpawnCount > 0;
    }

    /**
     * The original keeps its heading and two copies fan out at ±45 degrees. Each angle is recorded
     * so all three keep their own headings. The fireball awards a flat 900 points beside the
     * shooter, then reloads.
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

}
