package game.battle;

import com.badlogic.gdx.utils.Array;

import account.AccountCenter;

import app.move.CallAction;

import analytics.AnalyticsEvents;

import config.BuildConfig;

import app.ball.BallActor;
import app.ball.SkillBase;

import app.cylarix.CylaRixManager;

import app.cardconfig.CardConfig;

import com.badlogic.gdx.math.GridPoint2;

import app.game.Config;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import app.game.SettingsFlags;

import cursor.CursorActor;

import ui.widget.AutoFitLabel;
import ui.widget.TransformGroup;

import callback2.BiCallback;
import callback2.Callback;
import callback2.Listener;

import app.board.BallBoard;
import app.board.GameFlow;

import carousel.SpinnerActor;

import app.level2.GameState;
import app.level2.LevelBallQueue;
import app.level2.TrackController;

import app.levelconfig.LevelBallUtil;
import app.levelconfig.LevelConfigManager;
import app.levelconfig.ModifierGroup;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.item.CoinWallet;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.ui2.DialogLayer;

import app.config.LevelData;

import activity.data.ViewListener;

import debug.Logger;

import reward.LuckyBallConfig;

import panels.InfoPanel;

import app.fx.BallShooter;

import app.actor.SkeletonActor;

import app.telbezo.TelbeZoManager;

import app.core.AssetCache;
import app.core.GameFuncConfig;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.core.UnlockGate;

import app.text.UiText;

import app.ball2.BallType;

import app.ball.effect.BallEffects;
import app.ball.effect.CollectBoard;
import widgets.DropBall;
import app.ball.effect.FlowerBloom;
import app.ball.effect.LaunchBall;
import app.ball.effect.ItemHintButton;
import app.ball.effect.SkillOrb;
import app.ball.effect.StarProgress;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BattleScene extends DialogLayer implements ViewListener {
	public static boolean cheatFlagB;
	public static boolean cheatFlagC;

    protected Group guideLayer;
    protected GridPoint2[] startPoints;
    protected FlowerBloom aimTarget;
	protected LevelData level;
	protected LevelBallQueue gameState;
    /** Time until the next random scale roll */
    protected float scaleCalcTimer;
    protected TrackController[] balls;

	/** Main play layer; holds balls, pads and the shooter */
	protected Group effectLayer;
    protected Group bottomLayer;
    protected Group effectLayerA;
    protected Group effectLayerB;
    protected Group effectLayerC;
	protected Group hammerTipLayer;
	protected Group animationLayer;
	protected Group lightningHint;
    protected int stepCount;
    int adLoadState;
    protected boolean autoFire;
    /** Full-screen actor that forwards touches to the play layer */
    protected Actor comboSprite;
    protected StarProgress ballController;
	protected CollectBoard collectBoard;
    protected CursorActor cursorActor;
    public Array<Listener<Callback>> readyListeners;
    protected SkillOrb bombSkill;
    protected int comboCount4;
    protected Image leftPad;
    protected Image ballSprite;
    public BallShooter ballField;
    protected Image diamondIcon;
    protected AutoFitLabel diamondLabel;
    protected InfoPanel infoPanel;
    AutoFitLabel tipLabel;
    protected ItemHintButton[] skillButtons;
    protected BiCallback<ItemHintButton, Boolean> fireballListener;
    protected BiCallback<ItemHintButton, Boolean> lightningListener;
    protected BiCallback<ItemHintButton, Boolean> hammerListener;
    protected BiCallback<ItemHintButton, Boolean> tornadoListener;
    protected HashMap<SkillBase, Float> hitDelays;
    protected Listener<Array<Integer>> clearListener;
    /** Candidate positions for spawning the hero */
    protected Array<float[]> pathPoints;
    protected Listener<SpinnerActor> effectEndListener;
    protected int bonusCount;
    protected boolean isLocked;
    public boolean fastMode;
    /** Time scale applied to every update */
    public float timeScale;
    protected Map<SkillBase, Integer> hitCounts;
    protected LaunchBall.HitChecker hintHandler;
	protected Callback onFinish;
    protected CallAction finishAction;
    protected float bonusRate;
    protected boolean goldCombo;
    protected int bossSpawnCount;
    protected Callback energyCallback;
    protected Vector2 tempVector;
	protected float diamondOffsetX;

    public void showComboText() {

        if (comboCount4 > 0) {
        	
			// Score grows linearly with the combo and is multiplied by 1 + bonusRate. For example,
			// comboCount4 = 3 and bonusRate = 0.5 give (40 + 60) * 1.5 = 150.
			int score = (int) ((40 + comboCount4 * 20) * (bonusRate + 1));
			
			float x1=ballField.getX() + ballField.getWidth() / 2;
			float y1=ballField.getY() + ballField.getHeight();
			
			ballController.queueStarPoint(score, x1, y1);
        	// The combo score is added to spawnIndex as well as being queued on the star bar, so
        	// both stay in step.
        	gameState.spawnIndex += score;
        	
            // Show combo score on screen
            String s = UiText.chainBonusText(comboCount4, score);
            AutoFitLabel label;
            if (goldCombo) {
                label = LabelFactory.createGoldComboLabel(s);
            } else {
                label = LabelFactory.createComboLabel(s);
            }
            label.setAutoFit(false);
            // Gold combos are drawn at 0.9 * 1.8 = 1.62 and normal ones at 0.7 * 1.8 = 1.26. Auto
            // fit is turned off first so this scale is not overridden.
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
        // The count rises even when nothing is shown, so the first call only arms the combo and
        // text appears from the second call on.
        comboCount4++;
    }
    
    public void connectEffect(BallActor com1, BallActor com2) {
    	BallEffects.playCatBesomLink(this, animationLayer, com1, com2, effectLayer.getX(),effectLayer.getY());
    }

	protected void loadPlayerData() {
		AccountCenter.init();
		TelbeZoManager.resetCounts();
        TelbeZoManager.resetSavedCounts();

		// adLoadState holds the channel id read after the account centre is initialised.
		adLoadState = AccountCenter.getChannelId();
		if (AccountCenter.getCurrentAccount() != null) {
			AccountCenter.getCurrentAccount().setLoginFlag(false);
			// The login flag is true only on the first entry to this level type and id pair. The
			// storage key is written straight away, so later entries see false.
			if (!AccountCenter.getCurrentAccount().getStorage().hasFlag(level.getLevelTypeName() + "-"
			+ level.getLevelId())) {
				AccountCenter.getCurrentAccount().setLoginFlag(true);
				AccountCenter.getCurrentAccount().getStorage().setFlag(level.getLevelTypeName() + "-"
						+ level.getLevelId(), true);
			}
		}
	}
    
    protected void castLightning(final SkillBase ball) {
        // Play the show animation
		showScoreNumber(500, ballField.getX(16) + 100, ballField.getY(1));
        refreshHeroShadow();
		// Order of the timed steps: after 0.3s the targets are counted, then the ball shrinks to
		// nothing over 0.02s, waits 1s, hides the board, loads the next ball, clears the boards
		// and is removed.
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
		// The group is removed only when the particle effect completes. The skeleton removes
		// itself after its own track time.
		particle.onComplete = new Listener<SpinnerActor>() {
			@Override
			public void accept(SpinnerActor effect) {
				particle.remove();

				group.remove();
			}
		};
		particle.start();
		group.addActor(particle);
		particle.setPosition(group.getWidth() / 2, group.getHeight() / 2, 1);

        // The effect group is rotated to follow the shooter, with 90 degrees added to its
        // rotation.
        group.setRotation(ballField.getRotation() + 90);

    }

    /** Add to the game display layer */
    public void addToStage(Actor actor) {
    	effectLayer.addActor(actor);
    }

    /** Spawn a ball that counts towards the energy bar */
    public void spawnEnergyUnit(int ballColor, float x, float y) {
        spawnUnit(ballColor, x, y, true);
    }

    /**
     * Pick the next scale roll delay: half of the time 2-5, otherwise 12-15.
     */
    protected void rollRandomScale() {
		// The two ranges are picked with equal odds, since randomBelow(100) < 50 covers half of
		// the values.
		if (RandomUtil.randomBelow(100) < 50) {
			scaleCalcTimer = RandomUtil.randomFloat(2.0f, 5.0f);
			return;
		}
		scaleCalcTimer = RandomUtil.randomFloat(12.0f, 15.0f);
    }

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
    	hammerTipLayer.addActor(actor);
    }

    /** 
     * Spawn a ball of the given color at the given position. Energy balls get the
     * energy callback and are counted.
     */
    public void spawnUnit(int ballColor, float x, float y,
								boolean isEnergy) {

        // Colours without a BallType index are ignored before they are counted or spawned.
        if (BallType.indexOf(ballColor) < 0) {
            return;
        }
        
        TelbeZoManager.incrementCount(BallType.indexOf(ballColor));

        DropBall ball;
		if (isEnergy) {
			ball = new DropBall(ballColor, energyCallback, true);
			// bossSpawnCount counts only energy balls; normal spawns do not change it.
			++bossSpawnCount;
		} else {
			ball = new DropBall(ballColor, null, true);
		}
        
        ball.setPosition(x, y, 1);

		// In boss mode the ball is shifted by half the difference between the stage size and the
		// design size. For example, a stage 100px wider than the design moves the ball 50px left.
		if (GameFlow.getLevel().getGoalType() == LevelData.GoalType.BossMode) {
			// Boss mode lays the stage out centred on the design size
			ball.moveBy(-((GameUtils.getStage().getWidth() - BuildConfig.designWidth) / 2.0f), -((GameUtils.getStage().getHeight() - BuildConfig.designHeight) / 2.0f));
		}
        ball.appear();
        
        effectLayer.addActor(ball);
    }

    private void initLayers() {
        bottomLayer = Layout.newHiddenGroup();
        // Every effect sub-layer is the same size as the play layer. They are added in the order
        // bottom, A, C, B, hammer tip, and that order sets their draw order.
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

        // The array is sized from the level's track count, but only the first two paths are ever
        // created. Index 0 is always filled.
        balls = new TrackController[level.getTrackCount()];

        boolean v = UnlockGate.isUnlockAt1Alt();
        
		balls[0] = new TrackController(1, this, level.getFirstPath(),level.getPathSpeed());
        balls[0].getTrack().featureEnabled = v;
        if (balls.length > 1) {
			balls[1] = new TrackController(2, this, level.getSecondPath(),level.getPathSpeed());
            balls[1].getTrack().featureEnabled = v;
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
        // The shooter starts hidden and turned by -90 degrees.
        ballField.setRotation(-90f);
    }

    /** Fire the current prop once shooting is allowed */
    protected void updateIfReady() {
        if (!canShoot()) {
            return;
        }
		fireCurrentProp();
    }

    public void playSpitEffect(float x, float y) {

        SoundManager.playSound("sound/se/maotouying.mp3");
        BallEffects.playGhostBall(animationLayer,x,y, effectLayer.getX(),effectLayer.getY());
    }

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
				    	addRemovalEffect(true, b);
					}
				}, Actions.fadeOut(0.1f), Actions.removeActor()));
		    	
		Actor fireBall1 = AssetCache.newTextureImage("images/game/funcball/kaichang-huojian.png");

		effectLayer.addActor(fireBall1);
		Layout.alignTo(fireBall1, com2);

		Actor fireBall2 = AssetCache.newTextureImage("images/game/funcball/kaichang-zhadan.png");

		effectLayer.addActor(fireBall2);
		Layout.alignTo(fireBall2, com1);
		
		fireBall1.addAction(
				Actions.sequence(Actions.moveToAligned(x, y, 1, 0.1f),
				Actions.scaleTo(0, 0, 0.05f), Actions.removeActor()));
		
		fireBall2.addAction(
				Actions.sequence(Actions.moveToAligned(x, y, 1, 0.1f),
				Actions.scaleTo(0, 0, 0.05f), Actions.removeActor()));

    }
    
    /** Initialize the level */
    protected void setupLevel() {
        level = GameFlow.getLevel();
		gameState = GameFlow.getLevelRunner();

        LuckyBallConfig.refreshWinCount();

        AnalyticsEvents.logFirstGameStart(new Date());
        AnalyticsEvents.logLastGameStart(new Date());
        // 进入游戏（关卡）
        AnalyticsEvents.logEnterStage(level.getChapterId(), level.getStageId(), level.getStageType());

		LevelBallUtil.applyAllGmConfigs(LevelConfigManager.getLevels(level, ModifierGroup.GameSet), level, gameState);

        // The reset runs after the level modifiers are applied and before the move limit is set,
        // so it must not be moved below the assignments that follow.
        gameState.reset();

        gameState.remainCount = level.getMoveLimit();

		if (level.getGoalType() == LevelData.GoalType.TimeType) {
			// Time type levels are not limited by moves, so the move count is set high enough that
			// it never runs out in practice.
			gameState.remainCount = 9999999;
		}

        if (UnlockGate.isUnlockAt1()) {
            autoFire = true;
        }

		loadPlayerData();
		
		// Energy cap resolution order: default 100, main levels up to 20 get 50, 21 to 30 get 70,
		// first try above 40 gets 140, hard levels get 140, and a positive level max energy
		// overrides all of these. Later assignments win, so keep this order.
		Config.maxCombo = 100;
		BallBoard.timeScale = 1.0f;

		if (level.isMainLevel()) {
			if (level.getLevelId() <= 20) {
				Config.maxCombo = 50;
			} else if (level.getLevelId() <= 30) {
				Config.maxCombo = 70;
			}
			if (level.getLevelId() > 40 && level.isFirstTry()) {
				Config.maxCombo = 140;
			}
			if (!level.isCompleted() && level.getGoalType() != LevelData.GoalType.BossMode
					&& level.isFirstTry()
					&& !CardConfig.hasHint(level.getLevelId())) {
				if (UnlockGate.isUnlockedAt(GameFuncConfig.getCardLevel())) {
                    // About 20% of eligible first tries start unpaused and 80% start paused. The
                    // card hint is recorded either way, so this roll happens at most once per
                    // level.
                    if (RandomUtil.randomBelow(100) >= 80) {
                        gameState.paused = false;
                    } else {
                        gameState.paused = true;
                    }

                    CardConfig.setCardHint(level.getLevelId());
                    EventTracker.trackDiffLvCardBoxShow(level.getLevelId());
				}
			}
		}
		if (level.isHardLevel()) {
			Config.maxCombo = 140;
		}

        if (level.getMaxEnergy() > 0) {
            Config.maxCombo = level.getMaxEnergy();
            Logger.logTrace("关卡配置", "设置能量最大值为[", Config.maxCombo, "]");
        }

		BallBoard.bossModeEnabled = false;

		if (level.isMainLevel()) {
			// 埋点（单关数据）
			int levelLevel = level.getLevelId();
			EventTracker.trackEnter(levelLevel);
		}

        rollRandomScale();
    }

    public void moveHero(float x, float y) {
    	ballField.aimAt(x, y);
    }

    public void spawnHeroAtRandom() {
		// Spawning happens only when the feature is unlocked and the game is in normal play.
		if (!UnlockGate.isUnlockAt1Second()
                || gameState.state != GameState.NormalPlay) {
			return;
		}

		aimTarget = new FlowerBloom(this);
		aimTarget.setScale(0);

		// This needs at least one spawn point; an empty pathPoints list gives a random bound of 0.
		float [] results = pathPoints.get(
				RandomUtil.randomBelow(pathPoints.size));

		aimTarget.setPosition(results[0],
                results[1],
                1);
		effectLayer.addActor(aimTarget);

		aimTarget.addAction(Actions.sequence(
				Actions.scaleTo(1.0f, 1.0f, 1.0f, Interpolation.pow3)));
    }
    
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
				    	// The removal effect is applied three times in one callback, unlike the
				    	// single-fireball version.
				    	addRemovalEffect(false, b);
				    	addRemovalEffect(false, b);
				    	addRemovalEffect(false, b);
					}
				}, Actions.fadeOut(0.1f), Actions.removeActor()));
		    	
		Actor fireBall1 = AssetCache.newTextureImage("images/game/funcball/kaichang-huojian.png");

		effectLayer.addActor(fireBall1);
		Layout.alignTo(fireBall1, com1);

		Actor fireBall2 = AssetCache.newTextureImage("images/game/funcball/kaichang-huojian.png");

		effectLayer.addActor(fireBall2);
		Layout.alignTo(fireBall2, com2);

		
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
        // Level start points take priority. The grid fallback runs only when they are null or
        // empty.
        if (level.getStartPoints() == null
                || level.getStartPoints().length < 1) {
            // One random offset from 0 to 32 shifts the whole grid, so the spacing stays at 32px
            // while the positions change per call.
            float randx = RandomUtil.randomFloat(0, 32);
            float randy = RandomUtil.randomFloat(0, 32);
            int hcount = (int) (effectLayer.getWidth() / 32);
            int vcount = (int) (effectLayer.getHeight() / 32);

            // The loops skip a margin of three cells, 96px, on every edge of the play layer.
            for (int i = 3; i < vcount - 3; i++) {
                for (int j = 3; j < hcount - 3; j++) {

					float x = (j * 32 + randx);
					float y = (i * 32 + randy);
					
					// Squared distances are compared against squared radii, which avoids a square
					// root. 170 * 170 = 28900.
					if (Vector2.len2(
							x - leftPad.getX(1),
							y - leftPad.getY(1)) < 170 * 170) {
						continue;
					}

					// The second pad only blocks spawn points while it is visible.
					if (ballSprite.isVisible()) {
						if (Vector2.len2(
								x - ballSprite.getX(1),
								y - ballSprite.getY(1)) < 170 * 170) {
							continue;
						}
					}

                    boolean allow = true;
                    for (int k = 0; k < balls.length; k++) {
                        for (int m = 0; m < balls[k].getBalls().size; m++) {
                            float[] results = balls[k]
                                    .getBallPosition(m);
							if (Vector2.len2(
									x - results[0],
                                    y - results[1]) < 60 * 60) {
                                allow = false;
                                // The break only leaves the inner loop, so the remaining tracks
                                // are still scanned. The result is the same because allow stays
                                // false.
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
			GridPoint2[] points = level.getStartPoints();
			for (int i = 0; i < points.length; i++) {
				pathPoints.add(new float[]{
						points[i].x, points[i].y
                });
            }
		}
    }

    /** Refresh cannon shadow */
	public void refreshHeroShadow() {
        Actor drawable = ballField.getShadow();
        drawable.clearActions();
        drawable.moveBy(ballField.getX(), ballField.getY());
        drawable.setRotation(ballField.getRotation());
        drawable.setScale(1);
		Layout.disableTouch(drawable);
    }

    protected void updateAutoAim(float dt) {
        if (!autoFire || gameState.isStopped()) {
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
            comboSprite = new Actor();
            GameUtils.fillStage(comboSprite);

            animationLayer.addActor(comboSprite);
            // Touches are forwarded in play layer coordinates
            comboSprite.addListener(new InputListener() {

				@Override
                public boolean touchDown(InputEvent event, float x, float y,
                                         int pointer,
                                         int button) {
                    // Touch-up is forwarded only in fast mode; otherwise the event is left
                    // unhandled.
                    if (!fastMode) {
                        return false;
                    }
                    // Stage coordinates are turned into play layer coordinates by subtracting the
                    // layer's position.
                    return touchUp(x - effectLayer.getX(), y - effectLayer.getY(), pointer, button);
                }
                
                @Override
                public void touchDragged(InputEvent event, float x,
                                        float y,
                                        int pointer) {
                	touchDown(x - effectLayer.getX(), y - effectLayer.getY(), pointer);
                }
                
                @Override
                public void touchUp(InputEvent event, float x,
                                         float y,
                                         int pointer, int button) {
                	touchDragged(x - effectLayer.getX(), y - effectLayer.getY(), pointer, button);
                }
            });
        }

        {
        	ballController = new StarProgress(level, gameState);
			animationLayer.addActor(ballController);
            ballController.setPosition(0, getHeight(), 10);
        }

        {
        	collectBoard = new CollectBoard(level, gameState);
        	animationLayer.addActor(collectBoard);
            collectBoard.setPosition(getWidth(), getHeight(),
					18);
            
            if (level.getGoalType() == LevelData.GoalType.CollectType) {
                // In collect levels, each bonus ends the game once the board is complete, unless
                // the score calculation for a win has already started.
                gameState.onCountAdded = (t, c) -> collectBoard.addCount(t, c);

                gameState.onBonusAdded = (t, c1) -> {
                    if (collectBoard.isComplete()) {
                        if (gameState.state != GameState.GameWinCalcScore) {
                            gameState.state = GameState.GameOver;
                            onGameOver();
                        }
                    }
                };
            }
        }

        {
        	cursorActor = new CursorActor(this);
        	lightningHint.addActor(cursorActor);
            
            // Each button is given its skill type, listener, unlock state and a number one above
            // its unlock level: 11, 18, 28 and 31.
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
            	lightningHint.addActor(skillButtons[i]);
				Layout.disableTouch(skillButtons[i]);
                if (!UnlockGate.hasAnyFeature()) {
                	skillButtons[i].setVisible(false);
                }
            }

			Layout.disableTouch(cursorActor);

            bombSkill = new SkillOrb(this);
			animationLayer.addActor(bombSkill);

            // The bomb orb is hidden on main levels below level 5.
            if (level.isMainLevel() && level.getLevelId() < 5) {
				bombSkill.setVisible(false);
            }

			// Debug shortcuts: tap a star label to finish with that score
			if (BuildConfig.debug || SettingsFlags.enabled || Config.tutorialDone) {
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

                    if (Config.autoPlay) {
                        label.getColor().a = 0;
                    }

                    label.addListener(new input.TapListener() {
                        @Override
                        public void onTap(Actor actor) {

                            Layout.disableTouch(actor);

                            // Each debug label jumps straight to the threshold for its star (1 to
                            // 3) and ends the game. The label disables its own touch first, so a
                            // second tap has no effect.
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

                if (CylaRixManager.getCurrentBuff() !=
                        CylaRixManager.BuffState.None) {
                    AutoFitLabel label = LabelFactory.createPlainLabel(
                            CylaRixManager.getCurrentBuff().toString()
                    );
                    animationLayer.addActor(label);
                    label.setFontScale(0.5f);
                    label.setText(CylaRixManager.getCurrentBuff().toString()+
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
        verifyLicense();
    }
    
    /** Create diamond display */
    public void setupDiamondDisplay() {
        Image diamond = AssetCache.newTextureImage(
				"images/ui/activediamond/zuanshi-1.png");
        diamondIcon = diamond;

        animationLayer.addActor(diamond);

        diamond.setPosition(
                ballController.getRight() + diamondOffsetX,
                ballController.getY(1),
                8);
        // The icon is placed using the offset from the previous call and then stores its own
        // offset plus 80. Calling this again therefore places the new icon further to the right.
        diamondOffsetX = diamond.getRight() + 80;

        AutoFitLabel label3 = LabelFactory.createOffsetLabel("0",
                Color.WHITE, 70, 34);
        diamondLabel = label3;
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
        // Every pass in this frame uses the scaled delta, so timeScale multiplies with the cheat
        // passes; timeScale 0.5 with cheatFlagB gives two passes of half the delta.
        dt*=timeScale;
        // With only cheatFlagB set the frame runs one extra pass (twice as fast); with only
        // cheatFlagC it runs 9 extra (10x); with both it runs 19 extra (20x). The normal pass
        // below always runs once more.
        boolean doubleSpeed = cheatFlagB;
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

        checkDanger();
    }

    /** Add to the damage record */
    protected void addDamage(SkillBase com, int s) {
        // Damage is added up per skill. The first hit stores s as the starting value.
        Integer d = hitCounts.get(com);
        if (d == null) {
            hitCounts.put(com, s);
            return;
        }
        hitCounts.put(com, d + s);
    }

    /** Count the balls on all tracks hit within radius r of (x, y) */
	public int countHitsAt(float x, float y, float r) {
        int result=0;
    	
        result += balls[0].getTrack().countHits(
                x, y,r);

        if (balls.length > 1) {
            result += balls[1].getTrack().countHits(
                    x, y, r);
        }
        return result;
    }
    
    /** Returns whether every track has settled */
    protected boolean allPlayersDone() {
        for (int i = 0; i < balls.length; i++) {
            // This returns false as soon as any track is still unsettled, and true when there are
            // no tracks at all.
            if (!balls[i].getTrack().isSettled()) {
                return false;
            }
        }
        return true;
    }
}
