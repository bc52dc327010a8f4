/*
 * Represents one ball on a track. It holds the ball's type, its colour bitmask and several stacked
 * statuses: ice level, ice cover layers, cage or bubble layers, an off countdown, stun and a timed
 * state effect. It wraps an inner core actor, keeps that core in step on scale and rotation, and
 * resets it whenever type, colour or tier changes. Position comes from a frames array indexed by
 * progress: setProgress calls applyFrame to place the ball, then refreshStageState to show or hide
 * it. The cage, ice, bubble and off-timer visuals share one overlay field, so setting a new status
 * removes whatever overlay was there.
 */
package app.ball;

import app.ball2.BallState;
import app.ball2.BallType;
import app.actor.SkeletonActor;
import app.board.GameFlow;
import app.board.LevelTileGenerator;
import app.core.AssetCache;
import app.core.EffectPool;
import app.core.SoundManager;
import app.game.AnimatedImage;
import app.game.AnimationCache;
import app.game.FrameAnimation;
import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.move.CallAction;
import com.badlogic.gdx.utils.Array;
import carousel.SpinnerActor;
import ui.widget.SceneGroup;
import ui.widget.TransformGroup;
import game.battle.BattleScene;
import game.funcball.SplitBall;
import config.BuildConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.Listener;
import app.level2.GameState;
import app.level2.TrackController;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.math.Interpolation;

import java.util.Iterator;

public class BallActor extends SkillBase {
	/**
	 * Drives which decorations the constructor builds and which is/has predicates return true.
	 */
	BallType type = BallType.BaseColor;
	public Array<Callback> stateListeners;

	/**
	 * Read as a bitmask by matchesMask and removeColorMask, but compared as a whole value in
	 * sameColorAs and canMergeCat.
	 */
	int colorId;
	private int level = 2, stepCount;
	BallState ballState = BallState.None;
	private final app.ball2.BallActor ballActor;
	/**
	 * -1 means no countdown is running; startOffTimer and createOffBall set it to 6, and
	 * finishTimerEffect sets it back to -1.
	 */
	private float countdown = -1.0f;
	private float alphaLevel;
	/**
	 * Counts cage or bubble layers; isCaged is true while it is above zero.
	 */
	private int cageLayers;
	/**
	 * iceLevel drives the ice overlay and hasIceLayer, while iceLayers counts cover layers and
	 * drives hasIceCover; the two are tracked separately.
	 */
	private int iceLevel, iceLayers;
	/**
	 * Added to the progress-based phase in updateAlpha.
	 */
	public float clock;
	/**
	 * Seconds between automatic recolours in act; 0 turns them off.
	 */
	private float glow = 0;
	private boolean transforming, bombing, stunned;
	private int progress;
	float lerpT;
	private float animPhase;
	SpinnerActor fireflyEffect;
	public SplitBall bonusEffect;
	/**
	 * pulseTimer counts up toward glow; stateTimer counts down the state-ball effect from 5.5
	 * seconds.
	 */
	private float pulseTimer, stateTimer = 0;
	/**
	 * Cameo shell timer: fireTimer only advances while armed and fireInterval is positive.
	 */
	private float fireInterval, fireTimer;
	private boolean armed;
	private boolean flashing, sparkle, diamond;
	public int rowIndex;
	public int sortIndex;
	public boolean canAct, offToggle = false;
	private final boolean collidable = true;
	public boolean movable = true;
	public int points;
	private int tier;
	public FireflyBall ballSource;
	Image glowSprite;
	/**
	 * Each entry holds x, y and rotation, indexed by progress.
	 */
	Array<float[]> frames;
	Image spiderWeb;
	/**
	 * Shared by the cage, ice, bubble and off-ball visuals; each setter removes the previous one
	 * before adding its own.
	 */
	Actor overlay;
	Group stateEffect;
	SkeletonActor stateSprite;
	boolean rotateOverlay, bubbleShown;
	Image ghostGlow, diamondEffect;
	public ScarabRocket controlSprite;
	public Group effectLayer;
	TrackController stateBall;
	Image blueStoneGlow;
	public BallActor(BallType type, int colorId) {
		stateListeners  = new Array<>();
		setTransform (false);
		this.type = type;
		this.colorId = colorId;
		this.points = pointsFor (type);
		// The ghost glow is added before the core exists, so it sits lower in the child order and
		// draws beneath the core.
		if (type == BallType.Ghost && ghostGlow == null) {
			addActor (ghostGlow = AssetCache.newTextureImage("images/game/ball/mty-diguang.png"));
			Layout.centerOn (ghostGlow,this);
		}
		// The core is assigned here, after super has already run; this is why setScale checks it
		// for null.
		this.ballActor = new app.ball2.BallActor(this);
		addActor(ballActor);

		if (type == BallType.Spider) {
			level = 2;
			addActor (spiderWeb = AssetCache.newTextureImage("images/game/funcball/zhizhuwang.png"));
			Layout.centerOn (spiderWeb,this);
		}

		if (type == BallType.CameoShell) {
			ballActor.setShowShadow(false);
		}
		// Bomb balls get a spinning pulse animation inside a centred group, and the core spins
		// with it.
		if (type == BallType.Bomb) { //炸弹球
			Actor bombAnim = AnimatedImage.createOnce (AnimationCache.loadAnimationDelays("images/game/combo/lj-dlxian%d.png",4,0.03f));
			Group group = new Group ();
			group.setSize (getWidth() , getHeight());
			group.setOrigin (1);
			addActor (group);
			group.addActor (bombAnim);
			// The origin is shifted by 5 to match sizeBy(10,10), which keeps the enlarged
			// animation centred on the ball.
			bombAnim.setOrigin (getWidth() / 2 + 5, getHeight() / 2 + 5);
			bombAnim.sizeBy (10,10);
			bombAnim.addAction (new Action() {
				float flashAcc;
				float remaining = 0;
				@Override
				public boolean act(float delta) {
					// While canAct is false and play is not normal, a visible actor keeps this
					// action alive without advancing it.
					if (!canAct && GameFlow.getLevelRunner().state != GameState.NormalPlay) {
						if (actor.isVisible())
							return false;
					}

					remaining -= delta;
					float flashInterval = remaining / (float)0;
					actor.setScale (flashInterval * 0.7f + 0.3f);
					float flash = (flashAcc = flashAcc + delta);

					// The pulse interval shortens as time runs out: 1.0s while remaining is 1.5 or
					// more, 0.5s between 0.5 and 1.5, and 0.2s below 0.5.
					if (remaining < 1.5f) {
						if (remaining < 0.5f) {
							flashInterval = 0.2f;
						} else {
							flashInterval = 0.5f;
						}
					} else {
						flashInterval = 1.0f;
					}

					// Once the accumulated time passes the interval, the accumulator restarts and
					// the whole ball pulses.
					if (flash > flashInterval) {						flashAcc = 0.0f;
						playPulse();
					}

					return remaining <= 0.0f;
				};
			});
			setOrigin (1);

			// The core and the animation group both turn 360 degrees every 2.8 seconds, so they
			// stay aligned.
			ballActor.getInnerActor().addAction (Actions.forever (Actions.rotateBy (360, 2.80f)));
			group.addAction (Actions.forever (Actions.rotateBy (360, 2.80f)));

			// Transform is turned on so the group's centred origin applies to this actor's own
			// rotation and scale.
			setTransform (true);
			addLaunchAction();
		}
	}

	/**
	 * The colour defaults to 0.
	 */
	public BallActor(BallType type) {
		this(type, 0);
	}

	//炸弹自动发射
	private void addLaunchAction() {
		// Returning false keeps the action alive, so the launch is retried every frame. It fires
		// only once the ball is visible, play is normal, remaining has run out, a host track
		// exists and its connector accepts the ball.
		addAction(new Action() {
			float remaining=0;
			@Override
			public boolean act(float delta) {
				if (!isVisible()) return false;
				if (GameFlow.getLevelRunner().state != GameState.NormalPlay) {
					if (isVisible())
						return false;
				}

				remaining-=delta;
				if (remaining>0) return false;
				// The host is the track set through setStateType; it is null until that call.
				if (getHost() == null) return false;
				if (!getHost().getBallChain().getConnector().canConnect (BallActor.this, true)) {
					return false;
				}

				float targetY = 210;
				// Joins the host's chain at y 210, then finishes the action by returning true.
				getHost().getBallChain().connect (BallActor.this, targetY);
				return true;
			}
		});
	}

	/**
	 * Runs only for cameo shells. While armed, time builds up to fireInterval; then the shell
	 * disarms, plays animation 2 with transforming set until track 0's time runs out, and loops
	 * animation 3. For example, after setTimer(0) the interval is 5s, so the shell fires 5s after
	 * playShakeEffect arms it.
	 */
	private void tickCountdown(float delta) {
		if (isCameoShell()) {
			float interval = fireInterval;
			if (interval > 0.0f && armed) {
				fireTimer += delta;
				if (fireTimer >= interval) {
					fireTimer = 0.0f;
					armed = false;
					// The cast requires the core's inner actor to be a skeleton for cameo shells.
					SkeletonActor d = (SkeletonActor) ballActor.getInnerActor();
					d.getAnimState().clearTracks();
					d.playAnimation(2);
					transforming = true;
					d.addAction (Actions.delay (d.getTrackTime (0), new CallAction() {
						@Override
						public void invoke() {
							transforming = false;
							d.setAnimation (3,true);
						}
					}));
				}
			}
		}
	}


	/**
	 * 重新检查状态，取决于当前进度
	 */
	private void refreshStageState() {
		// Uses the same threshold of 5 as applyFrame, so a ball is never shown before it can be
		// placed.
		if (progress < 5) {
			setVisible (false); //没激活
		} else if (frames != null) {
			// A ball past the last frame is hidden, and a stunned ball is not made visible again.
			// Nothing changes when frames is null and progress is 5 or more.
			if (progress >= frames.size) {
				setVisible (false);
			} else if (!isVisible() && !stunned) {
				setVisible (true); //激活
			}
		}
	}

	public boolean hasStatus() {
		// True if any of the five status checks holds; isPlain, isFreeTarget and canMergeCat all
		// rely on it.
		return hasIceLayer() || hasIceCover() || isCaged() || isStunned() || isCountingDown();
	}
	@Override
	public SkillType getType () {
		return SkillType.RollBall;
	}
	public boolean isCountingDown() {
		return countdown > -1;
	}
	@Override
	public void onTrigger () {
		// The core pops from scale 0 to full size over 0.2 seconds.
		ballActor.setScale (0);
		ballActor.addAction (Actions.scaleTo(1, 1, 0.2f, Interpolation.smooth));
	}
	public boolean isBaseColor() {
		return type == BallType.BaseColor;
	}
	public boolean hasIceCover () {
		return iceLayers>0;
	}
	public boolean hasDiamond() {
		return diamond;
	}
	public boolean hasGlow() {
		return glow > 0;
	}
	public boolean isBombing() {
		return bombing;
	}
	/**
	 * Sets exactly one cage layer, drawn as a bubble. The overlay starts at a 50-pixel width and
	 * springs to scale 1. bubbleShown makes the next fireCageEffect play the bubble pop instead of
	 * the cage removal.
	 */
	public void addBubble() {
		cageLayers = 1;
		if (overlay != null) overlay.remove();
		addActor (overlay = AssetCache.newTextureImage("images/game/funcball/pp-fenlie.png"));
		Layout.centerOn (overlay, this);
		overlay.setScale (50.0f / overlay.getWidth());
		overlay.addAction (Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));
		bubbleShown = true;
	}
	public boolean isStunned() {
		return stunned;
	}
	void attachEffect(Actor effect) {
		addEffectAt(effect, 0, 0);
	}
	public boolean isFlowerBall() {
		return type == BallType.FlowerBall;
	}
	@Override
	public void setRotation(float delta) {
		super.setRotation (delta);

		ballActor.setRotation(delta);
		if (overlay != null && rotateOverlay)
			overlay.setRotation (getRotation());

	}

	/**
	 * The effect goes to the cached layer, else the battle scene's stage view, else the parent;
	 * with none of these it is dropped. A never-ending action re-centres it every frame, so it
	 * follows the ball's centre plus the offset.
	 */
	void addEffectAt(Actor effect, final float x, final float y) {
		if (effectLayer == null && BattleScene.instance != null) {
			effectLayer = BattleScene.instance.getStageView();
		}
		if (effectLayer == null) effectLayer = getParent();
		if (effectLayer == null) return;

		effectLayer.addActor(effect);
		effect.setPosition(getX(1) + x, getY(1) + y, 1);
		effect.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				actor.setPosition(getX(1) + x, getY(1) + y, 1);
				return false;
			}
		});
	}
	/**
	 * Reports the firefly flag set by setFireflyEffect.
	 */
	public boolean isCounting () { return sparkle; }
	@Override
	public void setScale(float size) {
		setScale(size, size);
	}
	public boolean hasIceLayer() {
		return iceLevel > 0;
	}
	/**
	 * The core takes this actor's scale. It is null during construction, when super
	 * calls land before it exists.
	 */
	@Override
	public void setScale(float width, float height) {
		super.setScale(width, height);
		// Copies the final scale to the core so both render at the same size.
		if (ballActor != null) ballActor.setScale(getScaleX(), getScaleY());
	}
	public void playPulse() {
		// Shrinks to 0.9 and back over 0.1 seconds each way.
		addAction (Actions.sequence (Actions.scaleTo (0.9f, 0.9f, 0.1f), Actions.scaleTo (1, 1, 0.1f)));
	}
	public boolean isRemovable() {return true; }
	public boolean canMergeCat(BallActor other) {
		// Both balls must be cat besoms of different colours, and neither may have a status.
		return other.getType2() == BallType.CatBesom && type == BallType.CatBesom && colorId != other.getColorId() && !other.hasStatus() && !hasStatus();
	}
	/**
	 * The recolour happens at once. bombing stays true until the 12-frame, 0.72-second animation
	 * finishes. The animation goes under an attached overlay so the overlay stays on top.
	 */
	public void playBombAnimation(int colorId) {
		bombing = true;
		setColorId (colorId);
		Actor anim = AnimatedImage.createWithListener (AnimationCache.loadAnimationDelays("images/game/funcball/anime/bs-dz%d.png", 12, 0.06f)
			,new Listener<AnimatedImage>() {
				@Override
				public void accept(AnimatedImage animatedImage) {
					bombing = false;
				}
		});
		anim.setSize (60, 60);
		anim.setOrigin (1);
		anim.setPosition (getWidth() / 2.0f, getHeight() / 2.0f, 1);
		if (overlay!=null && overlay.hasParent())
			addActorBefore (overlay,anim);
		else
			addActor (anim);
	}
	public boolean isFlashing() {
		return flashing;
	}
	/**
	 * Example: colorId 4 with mask 6 gives 4 & 6 = 4, so it matches; with mask 1 it gives 0, so it
	 * does not. Negative masks and non-colour types never match.
	 */
	public boolean matchesMask(int mask) {
		if (mask < 0) return false;
		if (type != BallType.BaseColor && type != BallType.MultColor) return false;
		return (mask&colorId) > 0;
	}
	public boolean isTransforming() {
		return transforming;
	}
	public app.ball2.BallActor getCore () { return ballActor; }
	public boolean sameColorAs(BallActor other) {
		// The types must match first; after that, wildcard types match regardless of colour.
		if (type != other.getType2()) return false;
		if (type.isWildcard()) return true;
		return colorId == other.getColorId();
	}
	/**
	 * Example: colorId 6 with mask 2 leaves 4, and the ball becomes BaseColor 4 if colorCount
	 * reports any colour. If no colour is left, only the core is reset and the type stays the
	 * same.
	 */
	public void removeColorMask(int mask) {
		int v = colorId &~ mask;
		colorId = v;
		if (BallType.colorCount (v)>0) {
			setTypeAndColor(BallType.BaseColor, colorId);
		} else {
			ballActor.resetState();
		}
	}
	/**
	 * Types without a colour return -1; an iced blue stone reports 2.
	 */
	public int getColorCode() {
		if (type == BallType.BaseColor || type == BallType.MultColor) return colorId;
		if (type == BallType.Owl) return colorId;
		if (type == BallType.Spider) return colorId;
		if (type == BallType.FlowerBall) return colorId;
		if (type==BallType.BlueStone && hasIceLayer()) return 2;
		return -1;
	}
	/**
	 * Arms the cameo timer from zero and plays animation 4 once. transforming clears after 0.56s,
	 * and animation 1 loops after track 0's time, read right after animation 4 was set.
	 */
	public void playShakeEffect() {
		fireTimer = 0.0f;
		armed = true;
		SkeletonActor d = (SkeletonActor)ballActor.getInnerActor();
		transforming = true;
		d.getAnimState().clearTracks();
			d.setAnimation (4, false);
			d.addAction (Actions.delay (0.56f, new CallAction() {
				@Override
				public void invoke() {
					transforming = false;
				}
			}));
			d.addAction (Actions.delay (d.getTrackTime (0), new CallAction() {
				@Override
				public void invoke() {
					d.setAnimation (1, true);
				}
			}));
	}
	public boolean isArmed() {
		return armed;
	}
	/**
	 * Each call peels one layer, and setCageLayers redraws or clears the overlay. The bubble pop
	 * plays at offset (12,16) only for a bubble added by addBubble; other layers play the cage
	 * removal effect.
	 */
	public void fireCageEffect() {
		if (cageLayers>0) {
			setCageLayers (cageLayers-1);
			if (bubbleShown) {
				bubbleShown = false;
				SoundManager.playSound ("sound/se/qipao.mp3");
				addEffectAt (AnimatedImage.createSelfRemoving (FrameAnimation.create ("images/game/effect/ballbomb/ppcover/paopao (%d).png",
					1,26,0.03f)), 12,16); //播放气泡动画
			} else {
				SoundManager.playSound ("sound/se/cage_remove.mp3");
				SkeletonActor b = AssetCache.loadTexture ("images/game/effect/ballbomb/timbo/timbo.json");
				b.setAnchor (1, true);
				b.setAnimation (0, false);
				b.addAction (Actions.delay (b.getTrackTime (0),Actions.removeActor()));
				attachEffect (b);
			}
		}
	}
	public float getScale() { return ballActor.getAngle(); }
	/**
	 * Does nothing unless a countdown is running. It clears the countdown, drops the off overlay
	 * and plays a particle burst that removes itself when done.
	 */
	public void finishTimerEffect () {
		if (!isCountingDown())
			return;
		countdown = -1;
		overlay.remove();
		SoundManager.playSound ("sound/se/closedBall_eliminate.mp3");
		TransformGroup fx = AssetCache.newSpriteImage ("images/particles/bihe_particle");
		fx.resetSkeleton();
		fx.finishListener = (self) -> { fx.remove(); };
		attachEffect (fx);
	}
	public float getAnimPhase() {
		return animPhase;
	}
	/**
	 * Peels one cover layer with its effect. Once no layers remain, the ice-level and cage
	 * overlays are redrawn, because setIceLayers removed the shared overlay. This also runs when
	 * the cover was already zero.
	 */
	public void clearIceLayer() {
		if (iceLayers > 0) { //有冰层
			setIceLayers (iceLayers - 1); //冰层减1
			attachEffect (AnimatedImage.createSelfRemoving (AnimationCache.loadAnimationDelays("images/game/funcball/anime/z-zaozi%d.png",5,0.08f)));
			SoundManager.playSound ("sound/se/cover_remove.mp3");
		}
		if (iceLayers == 0) {
			if (iceLevel>0) setIceLevel (iceLevel);
			if (cageLayers>0) setCageLayers(cageLayers);
			ballActor.resetState();
		}
	}
	public float getAlphaLevel () {
		return alphaLevel;
	}
	/**
	 * The snow skeleton hides itself once its track ends. For blue stones both the particles and
	 * the skeleton are tinted cyan. Lowering iceLevel through setIceLevel redraws or clears the
	 * overlay.
	 */
	public void playIceEffect(boolean shouldPlaySound) {
		SkeletonActor snow = EffectPool.getInstance().obtainSprite ("images/game/effect/ballbomb/ice/snow-po.json");
		snow.setAnchor (1,true);
		snow.setAnimation (0, false);
		snow.addAction (Actions.delay (snow.getTrackTime (0),Actions.visible (false)));
		attachEffect (snow);

		SceneGroup particles = EffectPool.getInstance().obtainEffect("images/particles/snow-lizi", "images/particles/snow-pian.png",null);
		attachEffect (particles);
		if (type==BallType.BlueStone) {
			Iterator <ParticleEmitter> it = particles.getSkeleton().getEmitters().iterator();
			while (it.hasNext()) {
				ParticleEmitter.GradientColorValue tint = it.next().getTint();
				tint.setActive (true);
				tint.setColors (new float[]{0,1,1});
			}
			snow.setColor (new Color(0,1,1,1));
		}
		if (shouldPlaySound) SoundManager.playSound ("sound/se/ice.mp3");
		if (iceLevel > 0)  setIceLevel (iceLevel - 1);
	}
	public int getTier() { return tier; }
	/**
	 * For any state other than None, this replaces the old effect with a 50x50 skeleton that plays
	 * animation 0 and then loops 2, with a particle burst after about 0.27s. act counts stateTimer
	 * down from 5.5 and resets the state to None when it runs out.
	 */
	public void setStateBall(BallState id) {
		ballState = id;
		if (id !=  BallState.None) {
			if (stateEffect !=null) stateEffect.remove();
			addActor (stateEffect = Layout.newHiddenGroup());
			stateEffect.setSize (50,50);
			stateEffect.setOrigin (1);
			Layout.disableTouch (stateEffect);
			stateSprite = AssetCache.loadTexture("images/dbres/zuma2_Stateball.json");
			stateEffect.addActor (stateSprite);
			Layout.disableTouch (stateSprite);
			stateSprite.setAnimation (0, false);
			stateSprite.addAction (Actions.delay (stateSprite.getTrackTime (0), new CallAction() {
				@Override
				public void invoke() {
					stateSprite.setAnimation (2,true);
				}
			}));
			stateSprite.setSkin (ballState.getSkin());
			stateSprite.setBounds (0, 0, 50, 50);
			stateSprite.setAnchor (1, true);
			stateEffect.setPosition (getWidth() / 2, getHeight() / 2, 1);
			stateSprite.addAction (Actions.delay (0.26666668f, new CallAction() {
				@Override
				public void invoke() {
					TransformGroup fx = AssetCache.newSpriteImage ("images/particles/ball/B_particle");
					addActor (fx);
					fx.resetSkeleton();
					fx.setPosition (getWidth()/2, getHeight()/2, 1);
					fx.finishListener = new Listener<SpinnerActor>() {
						@Override
						public void accept(SpinnerActor g) {
							fx.remove();
						}
					};
				}
			}));
			stateTimer = 5.5f;
		}
	}

	public int getLevel() {
		return level;
	}
	/**
	 * Removes the shared overlay whatever status drew it. A value of 0 leaves no overlay. The cage
	 * overlay does not follow rotation.
	 */
	public void setCageLayers(int v) {
		this.cageLayers = v;
		if (overlay !=null) overlay.remove();
		if (v==0) return;
		overlay = AssetCache.newTextureImage("images/game/funcball/z-tengman.png");
		overlay.setOrigin (1);
		overlay.setPosition (getWidth()/2, getHeight()/2, 1);
		addActor (overlay);
		overlay.setVisible(true);
		rotateOverlay = false;
	}
	public int getIceLayers() {  return iceLevel; }
	public void setArmed(boolean v) { this.armed = v; }
	public int getProgress() { return progress; }
	public void setTimer(float f) {
		// A non-positive value falls back to 5 seconds; the shell is left disarmed until
		// playShakeEffect arms it.
		if (f<=0.0f) f = 5.0f;
		fireTimer = 0.0f;
		fireInterval = f;
		armed = false;
		transforming = false;
	}
	public TrackController getHost() {
		return stateBall;
	}
	/**
	 * The overlay skeleton switches between animations 1 and 0 every 6 seconds, indefinitely.
	 */
	public void startOffTimer() {
		countdown = 6;
		offToggle = true;
		SkeletonActor sk = AssetCache.loadTexture ("images/dbres/Off_ball.json");
		sk.addAction (Actions.forever (Actions.delay (countdown,Actions.run (()-> {
			sk.setAnimation (offToggle ? 1 : 0, false);
			offToggle = !offToggle;
		}) )));
		overlay = sk;
		overlay.setOrigin (1);
		overlay.setPosition (getWidth()/2, getHeight()/2, 1);
		addActor (overlay);
	}
	public BallState getBallState() {
		return ballState;
	}

	/**
	 * A value of 0 only removes the overlay; any other value also resets the core.
	 */
	public void setIceLayers(int layers) {
		iceLayers = layers;
		if (overlay != null) overlay.remove();
		if (layers == 0) return;
		ballActor.resetState();
	}
	public int getStepCount() {
		return stepCount;
	}
	/**
	 * The effect is built only once, so isDiamond picks the texture only on the first enable; the
	 * image is scaled to 30 pixels high.
	 */
	public void setDiamond(boolean en, boolean isDiamond) {
		diamond = en;
		if (en) {
			if (diamondEffect == null) {
				GameUtils.scaleToHeight (diamondEffect = AssetCache.newTextureImage (isDiamond ? "images/ui/activediamond/zuanshi-3.png" : "images/ui/activediamond/zuanshi-2.png"),30);
				addActor (diamondEffect);
				Layout.centerOn (diamondEffect, this);
			}
		} else {
			if (diamondEffect != null) {
				diamondEffect.remove();
				diamondEffect = null;
			}
		}
	}
	public BallType getType2() {
		return type;
	}
	/**
	 * A positive value is the recolour interval that act uses, and each such call adds another
	 * glow sprite.
	 */
	public void setGlow(float v) {
		glow = v;
		if (v > 0) {
			glowSprite = AssetCache.newTextureImage("images/game/funcball/nei-bianse-daiji.png");
			glowSprite.setPosition (getWidth()/2, getHeight()/2,1);
			addActor (glowSprite);
		}
	}
	public int getColorId() {
		return this.colorId;
	}
	public void setAnimPhase(float phase) {
		animPhase = phase;
	}
	/**
	 * Starts the same 6-second countdown as startOffTimer but adds no toggle action; the caller
	 * drives the returned skeleton.
	 */
	public SkeletonActor createOffBall() {
		countdown = 6;
		offToggle = true;
		SkeletonActor sk = AssetCache.loadTexture ("images/dbres/Off_ball.json");
		sk.setAnchor (1, true);
		sk.setPosition (getWidth()/2, getHeight()/2, 1);
		addActor (overlay = sk);
		return sk;
	}
	public void setAlphaLevel(float n) {
		this.alphaLevel = n;
	}
	public boolean isLava() { return type == BallType.Lava; }
	public void setStepCount(int count) {
		stepCount = count;
	}

	public boolean isBirdEgg() { return type == BallType.BirdEgg; }
	public void setStunned(boolean en) { this.stunned = en; }
	public boolean isBomb() { return type == BallType.Bomb; }
	public void updateAlpha() {
		// 0.033333335 is about 1/30. Example: progress 30 and clock 0 give (1 + 0) * 0.8 = 0.8;
		// progress 60 gives 1.6 % 1 = 0.6.
		ballActor.setAngle ((getProgress() * 0.033333335f + this.clock) * 0.8f % 1f);
	}
	public boolean isCameoShell() { return type == BallType.CameoShell; }

	public void attachGhostGlow() { //Ghost 球增加 幽灵效果
		// Inserted just before the core, so it draws underneath; nothing happens if a glow already
		// exists.
		if (type == BallType.Ghost && ghostGlow == null) {
			ghostGlow = AssetCache.newTextureImage ("images/game/ball/mty-diguang.png");
			addActorBefore (ballActor, ghostGlow);
			Layout.centerOn (ghostGlow,this);
		}
	}
	public boolean isCatBesom() {
		return type == BallType.CatBesom;
	}

	public void setGhostGlow (Boolean b) {
		if (type == BallType.Ghost) {
			if (ghostGlow != null) ghostGlow.setVisible (b);
		}
	}
	public boolean isGhost () { return type == BallType.Ghost; }
	public void setFireflyEffect(boolean en) {
		sparkle = en;
		if (en) {
			if (fireflyEffect == null) {
				addActor (fireflyEffect = AssetCache.newSpriteImage("images/particles/yinghuochong-lizi"));
				fireflyEffect.resetSkeleton();

				// Checked every frame: the particles hide while an ice cover exists, and
				// setVisible is called only when the visibility must change.
				fireflyEffect.addAction (new Action() {
					@Override
					public boolean act (float delta) {
						// 有冰盖时隐藏萤火虫效果，否则显示
						if (fireflyEffect.isVisible() == hasIceCover()) {
							fireflyEffect.setVisible (!hasIceCover());
						}
						return false;
					}
				});

				Layout.centerOn (fireflyEffect,this);
			}
		} else {
			if (fireflyEffect != null) {
				fireflyEffect.remove();
				fireflyEffect = null;
			}
		}
	}
	public boolean isLightning() { return type == BallType.Lightning; }
	public void setLevel(int v) {
		level = v;
		// Dropping a spider to level 1 removes its web.
		if (v == 1 && isSpider()) {
			if (spiderWeb!=null) {
				spiderWeb.remove();
			}
		}
	}
	public boolean isMultColor() { return type == BallType.MultColor; }
	/**
	 * Clears the overlay and the blue stone glow first. Blue stones get a mask overlay plus a glow
	 * at z-index 0 that pulses between alpha 0.8 and 1 every 0.5s. Other types get a 60x60 texture
	 * numbered by level. Either overlay turns with the ball.
	 */
	public void setIceLevel(int v) {
		iceLevel = v;
		if (overlay != null) overlay.remove();
		if (blueStoneGlow !=null) blueStoneGlow.remove();
		if (v == 0) return;
		if (type == BallType.BlueStone) {
			overlay = AssetCache.newTextureImage("images/game/ball/z-shuijinshitou-zhezhao.png");
			if (blueStoneGlow == null) {
				blueStoneGlow = AssetCache.newTextureImage("images/game/funcball/z-shuijinshitou-diguang.png");
				blueStoneGlow.addAction (Actions.forever (Actions.sequence (Actions.alpha (0.8f,0.5f),Actions.alpha (1.0f,0.5f))));
			}
			addActor (blueStoneGlow);
			blueStoneGlow.setZIndex (0);
			Layout.centerOn (blueStoneGlow, this);
		} else {
			overlay = AssetCache.newTextureImage(TextUtils2.format("images/game/funcball/z-xue%d.png",v));
			overlay.setSize (60,60);
		}
		overlay.setOrigin (1);
		overlay.setPosition (getWidth()/2 , getHeight()/2, 1);
		addActor (overlay);
		rotateOverlay = true;
	}
	public boolean isOwl() { return type == BallType.Owl; }

	public void setFlashing(boolean en) {
		flashing = en;
	}
	@Override
	public void act (float delta) {
		super.act (delta);

		// All per-frame ball logic runs only during normal play.
		if (GameFlow.getLevelRunner().state == GameState.NormalPlay) {
			// Example: with glow 3, every 3 seconds the ball switches to a level base colour other
			// than its current one. When the level lists none, the first four type ids are used
			// instead.
			if (glow > 0 && (pulseTimer += delta) >= glow) {
				pulseTimer = 0;
				int[] arr = GameFlow.getLevel().getBallBaseColors();
				if (arr != null && arr.length > 0)
					playBombAnimation (LevelTileGenerator.pickExcept (arr,colorId));
				else
					playBombAnimation (LevelTileGenerator.pickExcept (FALLBACK_IDS,colorId));
			}

			tickCountdown (delta);


			updateAlpha();

			if (overlay != null && rotateOverlay)
				overlay.setRotation (getRotation());
			if (stateTimer > 0) {
				stateTimer -= delta;
				// The pulse lasts 1.1s, about as long as the time left, and the hasActions check
				// stops it from being queued again every frame.
				if (stateEffect != null && stateTimer < 1.1f && !stateEffect.hasActions()) {
					stateEffect.addAction (Actions.sequence (Actions.scaleTo (1.1f, 1.1f, 0.55f), Actions.scaleTo (1, 1, 0.55f)));
					stateSprite.setAnimation (1, false);
					TransformGroup fx = AssetCache.newSpriteImage ("images/particles/ball/P_particle");
					addActor (fx);
					fx.resetSkeleton();
					fx.setPosition (getWidth()/2, getHeight()/2, 1);
					fx.finishListener = new Listener<SpinnerActor>() {
						@Override
						public void accept(SpinnerActor g) {
							fx.remove();
						}
					};

				}
			} else {
				// When the timer has run out, the effect is removed and the state reset exactly
				// once.
				if (ballState != BallState.None) {
					stateEffect.remove();
					ballState = BallState.None;
				}
				boolean debug = BuildConfig.debug;
			}
		}
	}
	public boolean isPassBomb() { return type == BallType.PassBomb; }
	public void setProgress(int value) {
		// Clears interpolation so the ball snaps to the exact frame before visibility is
		// re-checked.
		progress = value;
		lerpT = 0.0f;
		applyFrame();
		refreshStageState();
	}
	/**
	 * Used only when the level has no base colours.
	 */
	private static final int[] FALLBACK_IDS = new int[] {BallType.typeIds[0],BallType.typeIds[1],BallType.typeIds[2],BallType.typeIds[3]};
	public boolean isRocket () { return type == BallType.Rocket; }
	public void setStateType(TrackController ballChain) {
		stateBall = ballChain;
		// The host's points become this ball's frames.
		frames = ballChain.getPoints();
	}
	public boolean isSpider() { return type == BallType.Spider; }
	public void setFrames(Array<float[]> pts) {
		frames = pts;
	}
	public boolean isBee() { return type == BallType.Bee; }
	private static final Color [] BALL_COLORS = new Color[] {
		GameUtils.rgb (234, 107, 26),   GameUtils.rgb (21, 210, 238),
		GameUtils.rgb (216, 210, 26),   GameUtils.rgb (159, 28, 244),
		GameUtils.rgb (135, 222, 32),GameUtils.rgb (253, 204, 116),
		GameUtils.rgb (254, 140, 206),GameUtils.rgb (120, 253, 157)
	};
	public void setTier(int v) {
		tier = v;
		ballActor.resetState();
	}
	/**
	 * With the flag set, only blue stones without ice count.
	 */
	public boolean isBlueStoneFree(boolean onlyWithoutIce) {
		boolean isBlue = type == BallType.BlueStone;
		return onlyWithoutIce ? (isBlue && !hasIceLayer()) : isBlue;
	}
	public void setType(BallType type) {
		this.type = type;
		// The core is reset so it redraws for the new type; the score is recalculated too.
		ballActor.resetState();
		this.points = pointsFor (type);
	}
	@Override
	public String toString() {
		// Example: a BaseColor ball of colour 2 with no ice or cage prints as
		// RB{hash(BaseColor-2,ice:0,cage:0)}.
		return "RB{" + hashCode() + "(" + type + "-" + colorId + ",ice:" + iceLevel + ",cage:" + cageLayers + ")}";
	}
	public boolean isButterfly() { return type == BallType.Butterfly; }
	public void setTypeAndColor(BallType type, int colorId) {
		this.type = type;
		this.colorId = colorId;
		ballActor.resetState();
		this.points = pointsFor (type);
	}
	public boolean isCaged() { return cageLayers>0; }
	/**
	 * Leaves the type and points unchanged.
	 */
	public void setColorId(int colorId) {
		this.colorId = colorId;
		ballActor.resetState();
	}
	
	/**
	 * Plain means a BaseColor ball with no status and no active state effect.
	 */
	public boolean isPlain() { return !hasStatus() && type == BallType.BaseColor && ballState == BallState.None; }
	
	/**
	 * Example: frames[10]=(100,50,30), frames[11]=(110,60,40) and lerpT 0.5 give centre (105,55)
	 * and rotation 35. setProgress sets lerpT to 0, so blending only happens when lerpT is set
	 * directly.
	 */
	public void applyFrame() {
		if (progress < 5 ) return;
		if (frames == null || progress >= frames.size) return;
		float [] fs = frames.get (progress);
		float x = fs[0];
		float y = fs[1];
		float ss = fs[2];
		if (lerpT > 0.0f && progress + 1 < frames.size) {
			float [] nf = frames.get (progress + 1);
			x += (nf[0] - x) * lerpT;
			y += (nf[1] - y) * lerpT;
			ss += (nf[2] - ss) * lerpT;
		}
		setPosition (x,y,1);
		// Frozen types without an ice cover are rotated to 0 instead of the frame's third value,
		// so they do not turn while uncovered.
		if (type.isFrozenType() && !hasIceCover()) {
			setRotation (0);
			return;
		}
		setRotation (ss);
	}
	public boolean canMergeWith(BallActor other) {
		// Two covered balls always merge whatever their colour; a covered ball never merges with
		// an uncovered one.
		if (hasIceCover() && other.hasIceCover()) return true;
		if (hasIceCover() != other.hasIceCover()) return false;
		return sameColorAs(other);
	}
	public boolean isIdle() {
		// True only for a visible BaseColor ball with no ice of either kind that is neither
		// bombing nor stunned.
		return type==BallType.BaseColor & iceLevel<1 & isVisible() & iceLayers<1 & !bombing &&!stunned;
	}
	public boolean isFreeTarget () {
		if (hasStatus()) return false;
		// A blue stone qualifies only with colorId 0; otherwise only bombs, cat besoms and ghosts
		// do, and never while they have a status.
		if (type == BallType.BlueStone) return colorId==0;
		return type==BallType.Bomb || type==BallType.CatBesom || type==BallType.Ghost;
	}
	/**
	 * Butterfly and bird egg score 50, None and Bomb score 0, the five listed special types score
	 * 20, and every other type scores 10.
	 */
	public static int pointsFor(BallType type) {
		switch (type) {
		case Butterfly: return 50;
		case BirdEgg: return 50;
		case None:
		case Bomb: return 0;
		case Bee: 
		case Lava:
		case Rocket: 
		case PassBomb: 
		case CameoShell: return 20;
		default:
			break;
		}
		return 10;
	}

}
