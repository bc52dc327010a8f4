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

public class BattleScene extends DialogLayer implements ViewListener {
    public static BattleScene instance;
    public static boolean cheatFlagA;
    public static boolean cheatFlagB;
    public static boolean cheatFlagC;
    protected static final Color[] ballColors;
    public static final float[][] ballColorMatrix;
    protected Group overlayGroup;
    protected SkeletonActor[] effects;
    public boolean guideRunning;
    protected GridPoint2[] touchPoints;
    protected StarProgress starProgress;
    protected LevelData level;
    protected LevelBallQueue gameState;
    protected float cellSize;
    protected TrackController[] tracks;
    protected int bonusMode;
    protected Image background;
    protected Group effectLayer;
    protected Group bottomLayer;
    protected Group ballLayer;
    protected Group fxLayer;
    protected Group uiLayer;
    protected Group popupLayer;
    protected Group topLayer;
    protected Group guideLayer;
    protected float idleTime;
    protected CoinWallet freeItemType;
    protected int bonusCount;
    protected CoinWallet helpTarget;
    public float effectTimer;
    int adLoadState;
    AimGuide aimGuide;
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
    protected int comboCount;
    protected Image leftPad;
    protected Image ballSprite;
    public BallShooter ballField;
    protected Image diamondIcon;
    protected Label diamondLabel;
    Image tipGlow;
    protected boolean ballReady;
    protected AutoFitLabel infoPanel;
    protected Array<LaunchBall> launchBalls = new Array<>();
    Label autoLabel = LabelFactory.createColorLabel("AUTO", Color.WHITE);
    Label speed2xLabel = LabelFactory.createColorLabel("SPEED 2X", Color.WHITE);
    Label speed10xLabel = LabelFactory.createColorLabel("SPEED 10X", Color.WHITE);
    public int speedStep = 0;
    protected ItemHintButton[] skillButtons = new ItemHintButton[4];
    protected BiCallback<ItemHintButton, Boolean> fireballListener = new BiCallback<ItemHintButton, Boolean>() {
        @Override
        public void accept(ItemHintButton skillButton, Boolean enable) {
            if (enable) {
                BattleScene.this.gameState.setBoardVisible(true);
                BattleScene.this.ballField.changeBall(SkillBase.SkillType.PropFire);
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
            } else if (BattleScene.this.isReady()) {
                new RewardDialog(CoinWallet.GPFireBall, skillButton).show();
            } else if (BattleScene.this.canContinue(true) && BattleScene.this.useSkillItem(CoinWallet.GPFireBall, skillButton)) {
                DailyTask.UseProp_X_Count.increment();
                BattleScene.this.gameState.setBoardVisible(true);
                BattleScene.this.ballField.changeBall(SkillBase.SkillType.PropFire);
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
                EventTracker.trackItemUse("FireBall");
                BattleScene.this.gameState.stats.add(CoinWallet.GPFireBall.getKey(), 1);
                if (BattleScene.this.level.isBoss()) {
                    EventTracker.trackBossItemUse(CoinWallet.GPFireBall.getKey());
                }
            }
        }
    };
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
                DailyTask.UseProp_X_Count.increment();
                BattleScene.this.ballField.changeBall(SkillBase.SkillType.PropLaser);
                BattleScene.this.gameState.setBoardVisible(true);
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
                EventTracker.trackItemUse("Lightning");
                BattleScene.this.gameState.stats.add(CoinWallet.GPLightning.getKey(), 1);
                if (BattleScene.this.level.isBoss()) {
                    EventTracker.trackBossItemUse(CoinWallet.GPLightning.getKey());
                }
            }
        }
    };
    protected BiCallback<ItemHintButton, Boolean> hammerListener = new BiCallback<ItemHintButton, Boolean>() {
        @Override
        public void accept(ItemHintButton skillButton, Boolean enable) {
            if (enable) {
                BattleScene.this.useHammer();
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
            } else if (BattleScene.this.isReady()) {
                new RewardDialog(CoinWallet.GPHammer, skillButton).show();
            } else if (BattleScene.this.canContinue(false) && BattleScene.this.useSkillItem(CoinWallet.GPHammer, skillButton)) {
                DailyTask.UseProp_X_Count.increment();
                BattleScene.this.useHammer();
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
                EventTracker.trackItemUse("Hammer");
                BattleScene.this.gameState.stats.add(CoinWallet.GPHammer.getKey(), 1);
                if (BattleScene.this.level.isBoss()) {
                    EventTracker.trackBossItemUse(CoinWallet.GPHammer.getKey());
                }
            }
        }
    };
    protected BiCallback<ItemHintButton, Boolean> tornadoListener = new BiCallback<ItemHintButton, Boolean>() {
        @Override
        public void accept(ItemHintButton skillButton, Boolean enable) {
            if (enable) {
                BattleScene.this.useTornado();
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
            } else if (BattleScene.this.isReady()) {
                new RewardDialog(CoinWallet.GPTornado, skillButton).show();
            } else if (BattleScene.this.canContinue(false) && BattleScene.this.useSkillItem(CoinWallet.GPTornado, skillButton)) {
                DailyTask.UseProp_X_Count.increment();
                BattleScene.this.useTornado();
                SoundManager.playSound("sound/se/BoosterSelect.mp3");
                EventTracker.trackItemUse("Tornado");
                BattleScene.this.gameState.stats.add(CoinWallet.GPTornado.getKey(), 1);
                if (BattleScene.this.level.isBoss()) {
                    EventTracker.trackBossItemUse(CoinWallet.GPTornado.getKey());
                }
            }
        }
    };
    protected HashMap<SkillBase, Float> angles = new HashMap<>();
    protected Listener<Array<Integer>> clearListener = new Listener<Array<Integer>>() {
        @Override
        public void accept(Array<Integer> ballTypes) {
            BattleScene.this.collectActiveSkills(ballTypes);
        }
    };
    protected Array<float[]> pathPoints = new Array<>();
    protected boolean[] columnFlags = new boolean[BallType.typeIds[BallType.typeIds.length - 1] + 1];
    protected Listener<SpinnerActor> removeListener = new Listener<SpinnerActor>() {
        @Override
        public void accept(SpinnerActor spinner) {
            spinner.remove();
        }
    };
    protected float buffDelay = 1.5f;
    protected int hintCount = 0;
    boolean gameOver = false;
    protected boolean ballsDone = false;
    protected float elapsedTime = 0.0f;
    protected boolean isLocked = false;
    public boolean fastMode = false;
    public float timeScale = 1.0f;
    protected float[] bonusValues = new float[3];
    protected boolean[] ballTypeUsed = new boolean[BallState.values().length];
    protected Array<BallActor> pendingBalls = new Array<>();
    protected float reviveTimer = RandomUtil.range(15.0f, 30.0f);
    protected boolean inputEnabled = true;
    protected SpeedMode speedMode = SpeedMode.Normal;
    float chargeTimer = 0.2f;
    protected Map<SkillBase, Integer> hitCounts = new HashMap<>();
    // Finishes once every track reports idle; the check runs every 0.05 seconds.
    protected Action tracksIdleCheck = new Action() {
        float checkDelay;
        boolean allIdle = false;

        @Override
        public boolean act(float delta) {
            float delay = checkDelay;
            if (delay <= 0.0f) {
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
            for (int i = 0; i < BattleScene.this.tracks.length; i++) {
                allIdle = BattleScene.this.tracks[i].getChain().isIdle() & allIdle;
            }
            return allIdle;
        }
    };
    protected LaunchBall.BallFilter unseenBallFilter = ball -> !angles.containsKey(ball);
    protected Callback onFinish = new Callback() {
        @Override
        public void call() {
            BattleScene.this.gameState.setBoardVisible(false);
            BattleScene.this.clearBoards();
        }
    };
    protected CallAction reloadAction = new CallAction() {
        @Override
        public void invoke() {
            BattleScene.this.ballField.loadBall();
        }
    };
    public boolean levelFinished = false;
    protected int comboCount2 = 0;
    CallAction endAction = new CallAction() {
        @Override
        public void invoke() {
            BattleScene.this.runNextAction();
        }
    };
    Callback showWinCallback = this::showWinDialog;
    protected int comboCount3 = 0;
    protected float bonusRate = 0.0f;
    protected boolean bonusActive = false;
    public float cameraZoom = 1.0f;
    protected int busyCount = 0;
    protected Callback onBusyDone = new Callback() {
        @Override
        public void call() {
            BattleScene.this.busyCount--;
        }
    };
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
        ballColors = new Color[]{GameUtils.rgb(248, 72, 83), GameUtils.rgb(35, 196, 251), GameUtils.rgb(250, 217, 60), GameUtils.rgb(183, 66, 243), GameUtils.rgb(75, 232, 48), GameUtils.rgb(252, 183, 38), GameUtils.rgb(250, 33, 194), GameUtils.rgb(65, 254, 216)};
        ballColorMatrix = new float[][]{{1.0f, 0.0f, 0.0f}, {1.0f, 1.0f, 0.0f}, {1.0f, 0.0f, 1.0f}, {1.0f, 1.0f, 1.0f},
                {0.0f, 1.0f, 0.0f}, {0.0f, 1.0f, 1.0f}, {0.0f, 0.0f, 1.0f}};
    }

    public BattleScene() {
        blocking = true;
        instance = this;
    }

    private void placeLavaHint(final RewardType step) {
        this.guideRunning = true;
        final Vector2 touchPoint = new Vector2();
        touchPoint.set(this.ballField.getX(1), this.ballField.getY(1));
        this.effectLayer.stageToLocalCoordinates(touchPoint);
        Array<BallActor> itemList = this.tracks[0].getChain().getBalls();
        BallActor lavaBall = new BallActor(BallType.Lava);
        swapMatchingTile(itemList.size - 2, lavaBall, itemList);
        BallActor currentBall = (BallActor) this.ballField.getCurrentBall();
        int colorId = currentBall.getColorId();
        if (swapMatchingTile(itemList.size - 1, currentBall, itemList) && swapMatchingTile(itemList.size - 3, currentBall, itemList)) {
            for (int i = itemList.size - 1; i > 0; i--) {
                BallActor ball = itemList.get(i);
                BallActor previous = itemList.get(i - 1);
                if (ball.getColorId() == colorId && previous.isSpecial()) {
                    touchPoint.set(ball.getX(1) + (previous.getX() - ball.getX()), ball.getY(1) + (previous.getY() - ball.getY()));
                    break;
                }
            }
        }
        this.effectLayer.stageToLocalCoordinates(touchPoint);
        final Group group = Layout.newHiddenGroup();
        addActor(group);
        Actor actor = new Actor();
        actor.setSize(getWidth(), getHeight());
        group.addActor(actor);
        GuideOverlay guideOverlay = new GuideOverlay();
        group.addActor(guideOverlay);
        guideOverlay.setArea(touchPoint.x, touchPoint.y, 120.0f, 120.0f);
        Actor arrow = AssetCache.newImage("images/ui/help/ty-help-jiantou.png");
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
        guideOverlay.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean confirm) {
                if (confirm) {
                    group.remove();
                    step.markClaimed();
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
        try {
            if (!((String) Gdx.app.getClass().getMethod(decodeString(""), new Class[0]).invoke(Gdx.app, new Object[0])).equals(decodeString(""))) {
                Gdx.app.quit();
            }
        } catch (Exception e) {
            Gdx.app.quit();
        }
    }

    private boolean hasGhostTile() {
        Array<BallActor> itemList = this.tracks[0].getChain().getBalls();
        for (int i = 0; i < itemList.size; i++) {
            BallActor ball = itemList.get(i);
            if (ball != null && ball.getType() == BallType.Ghost) {
                return true;
            }
        }
        return false;
    }

    // Swaps the ball at the index with an earlier unfrozen ball of the same type and variant.
    private boolean swapMatchingTile(int i, BallActor ballActor, Array<BallActor> itemList) {
        if (i >= 0 && i < itemList.size) {
            for (int i2 = i - 1; i2 > 0; i2--) {
                BallActor candidate = itemList.get(i2);
                if (candidate != null && ballActor.getType() == candidate.getType() && candidate.getVariant() == ballActor.getVariant() && !candidate.isFrozen()) {
                    BallType type = itemList.get(i).getType();
                    int variant = itemList.get(i).getVariant();
                    itemList.get(i).setTypeAndVariant(candidate.getType(), candidate.getVariant());
                    candidate.setTypeAndVariant(type, variant);
                    if (itemList.get(i).needsUpdate()) {
                        itemList.get(i).refreshLook();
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
            charArray[i] = (char) (charArray[i] ^ 16);
        }
        return String.valueOf(charArray);
    }

    final void layoutHintSlots() {
        float f = 10.0f;
        if (getWidth() / getHeight() > 1.7777778f) {
            f = 60.0f;
        }
        for (int i = 0; i < this.skillButtons.length; i++) {
            this.skillButtons[i].addAction(Actions.parallel(Actions.scaleTo(1.0f, 1.0f, 0.2f), Actions.moveTo(f, (getHeight() / 2.0f) + ((1.5f - i) * (this.skillButtons[i].getHeight() + 15.0f)) + 20.0f, 8, 0.2f)));
        }
    }

    private void showTip(boolean z) {
        if (this.tipGlow == null) {
            this.tipGlow = AssetCache.newImage("images/ui/game/dongkou-tishiguang.png");
            GameUtils.fitToScreen(this.tipGlow);
            if (this.effectLayer.getScaleX() != 1.0f) {
                GameUtils.scaleBy(this.tipGlow, 1.0f / this.effectLayer.getScaleX());
            }
            this.effectLayer.addActor(this.tipGlow);
            Vector2 origin = this.effectLayer.localToStageCoordinates(new Vector2(0.0f, 0.0f));
            this.tipGlow.setPosition(origin.x, origin.y);
            Layout.disableTouch(this.tipGlow);
            this.tipGlow.getColor().alpha = 0.8f;
            this.tipGlow.addAction(Actions.forever(Actions.sequence(Actions.delay(0.4f), Actions.alpha(0.55f, 0.8f, Interpolation.sineIn), Actions.delay(0.2f), Actions.alpha(0.8f, 0.8f, Interpolation.sineOut))));
        }
        this.tipGlow.setVisible(z);
    }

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
        Array<BallActor> itemList = this.tracks[0].getChain().getBalls();
        BallActor ghostBall = new BallActor(BallType.Ghost);
        swapMatchingTile(itemList.size - 3, ghostBall, itemList);
        if (swapMatchingTile(itemList.size - 1, currentBall, itemList) && swapMatchingTile(itemList.size - 2, currentBall, itemList)) {
            for (int i = itemList.size - 1; i > 0; i--) {
                BallActor ball = itemList.get(i);
                BallActor previous = itemList.get(i - 1);
                if (ball.getColorId() == colorId && previous.getColorId() == colorId) {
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
        Actor arrow = AssetCache.newImage("images/ui/help/ty-help-jiantou.png");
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
        hintLabel.setPosition(touchPoint.x - 100.0f, touchPoint.y - 160.0f, 4);
        guideOverlay.visibilityCallback = new Listener<Boolean>() {
            @Override
            public void accept(Boolean confirm) {
                if (confirm) {
                    newHiddenGroup.remove();
                    step.markClaimed();
                    BattleScene.this.effectLayer.localToStageCoordinates(touchPoint);
                    BattleScene.this.moveHero(touchPoint.x, touchPoint.y);
                    BattleScene.this.fireCurrentProp();
                    BattleScene.this.guideRunning = false;
                    BattleScene.this.gameState.state = GameState.NormalPlay;
                }
            }
        };
    }
}
