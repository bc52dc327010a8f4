package app.ball.effect;

import app.game.RandomUtil;
import app.game.TextUtils2;
import app.game.Layout;
import app.game.GameUtils;
import app.game.AnimatedImage;
import app.game.AnimationCache;
import app.core.AssetCache;
import app.core.SoundManager;
import app.move.CallAction;
import app.ball.SkillBase;
import app.ball.BallActor;
import app.ball2.BallType;
import app.ball.skin.BeeBombPainter;
import app.ball.skin.JianBallPainter;
import app.ball.skin.BeikeBallPainter;
import app.ball.skin.FlowerBallPainter;
import app.ball.skin.CatBallPainter;
import app.ball.skin.LavaBallPainter;
import app.ball.skin.LightningBallPainter;
import app.ball.skin.BombPoEffectPainter;
import app.ball.skin.YoulingBallPainter;
import app.actor.SkeletonActor;
import game.battle.BattleScene;
import game.item.TaskTarget;
import ui.widget.TransformGroup;
import carousel.SpinnerActor;
import event.Listener;
import config.BuildConfig;

import com.badlogic.gdx.math.Vector2;

import app.move.CurveMoveAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class BallEffects {
	/**
	 * Every collectible effect below follows one pattern: lower the task counter as soon as the
	 * effect starts, then add the same amount back in the last callback, when the icon reaches its
	 * target. The decrement and the later increment must stay paired, or the counter drifts.
	 */
	public static void playBeeBall(final Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.Bee;
		final Vector2 beeSprite = battleScene.getSkillSprite(taskTarget);
		final SkeletonActor skeleton = BeeBombPainter.createBeeBomb();
		skeleton.setAnimation(0, false);
		group.k(skeleton);
		Layout.centerOnActor(skeleton, ball);
		skeleton.l1(dx, dy);
		Layout.disableTouch(skeleton);

		// The skeleton is mirrored when it starts to the right of the target sprite, so it faces
		// the way it will fly.
		float skeletonScaleX = skeleton.X0(1) > beeSprite.a ? -1f : 1f;
		skeleton.getArmature().getRootBone().setScaleX(skeletonScaleX);
		skeleton.setDebugDraw(true);
		final CurveMoveAction moveAction = GameUtils.createEffect(beeSprite.a, beeSprite.b, 1, 1.5f);

		// The first waypoint sits 100 units toward the target's side and 100 units down in y. For
		// example, a start x of 300 with a target at 500 gives 400.
		if (beeSprite.a > skeleton.X0(1))
			moveAction.o(skeleton.X0(1) + 100f);
		else
			moveAction.o(skeleton.X0(1) - 100f);
		moveAction.p(skeleton.Z0(1) - 100f);

		// The bee plays animation 0 once and waits for its duration before switching to looping
		// animation 2 and starting the flight.
		skeleton.q0(Actions.O(Actions.T(
				Actions.h(skeleton.getAnimationDuration(0)),
				new CallAction() {
					@Override
					public void invoke() {
						skeleton.setAnimation(2, true);
					}
				},
				moveAction,
				Actions.y(Actions.l(0.2f), Actions.L(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.Bee.addValue(1);
					}
				},
				Actions.B()
		)));
		// This is the same constant as TaskTarget.Bee, which the final callback increments.
		taskTarget.subtractValue(1);
		SoundManager.playSound("sound/se/collected_butterfly.mp3");
	}

	/**
	 * A ball whose colour id is above 0 only gets the burst. The flying bird and its counter
	 * change are skipped. playBallEffect grants the time bonus under the same colour test.
	 */
	public static void playBirdEggBall(final Group group, final BallActor ball, boolean showAnimation, float dx, float dy) {
		if (showAnimation) {
			Actor actor = AnimatedImage.createLooping(AnimationCache.loadAnimationDelays("images/game/effect/ballbomb/bird/z-danpo%d.png", 5, 0.06f));
			group.k(actor);
			actor.I1(ball.X0(1) + dx, ball.Z0(1) + dy, 1);
			Layout.disableTouch(actor);
		}
		if (ball.getColorId() > 0) {
			return;
		}

		final AnimatedImage anim = AnimatedImage.createOnce(AnimationCache.loadAnimationRange("images/game/funcball/anime/z-niao%d.png", 1, 8, 0.08f));
		group.k(anim);
		Layout.centerOnActor(anim, ball);
		anim.l1(dx, dy);
		Layout.disableTouch(anim);
		anim.D1(1);
		anim.K1(0);

		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.BirdEgg;
		final Vector2 sprite = battleScene.getSkillSprite(taskTarget);

		// The same mirroring rule applies: -1 when the animation starts right of the target. It
		// feeds the first scale step, so the image flips while it grows in from scale 0.
		float sx = anim.X0(1) > sprite.a ? -1f : 1f;

		final CurveMoveAction moveAction = GameUtils.createEffect(sprite.a, sprite.b, 1, 1.5f);

		if (sprite.a > anim.X0(1))
			moveAction.o(anim.X0(1) + 100f);
		else
			moveAction.o(anim.X0(1) - 100f);
		moveAction.p(anim.Z0(1) - 100f);

		anim.q0(Actions.S(
				Actions.L(1.0f * sx, 1.0f, 0.2f),
				moveAction,
				Actions.y(Actions.l(0.2f), Actions.L(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.BirdEgg.addValue(1);
					}
				},
				Actions.B()
		));
		TaskTarget.BirdEgg.subtractValue(1);
		SoundManager.playSound("sound/se/collected_bird.mp3");

		Actor bg = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
		// The glow is inserted relative to the animation rather than appended to the group.
		group.g2(anim, bg);
		Layout.disableTouch(bg);
		Layout.centerOnActor(bg, anim);

		// The glow follows the animation every frame, copying one property, scaling to 1.5 times
		// the animation's value and re-centring on it. It turns by delta * 360 each frame, which
		// is 360 per unit of delta. Once the animation's M0() is null, the glow removes itself and
		// returns true to stop.
		bg.q0(new Action() {
			@Override
			public boolean a(float delta) {
				if (anim.M0() == null) {
					bg.p1();
					return true;
				}
				bg.S1(anim.h1());
				bg.s1(delta * 360);
				bg.K1(anim.Q0() * 1.5f);
				Layout.centerOnActor(bg, anim);
				return false;
			}
		});
		// The glow is centred again after the updater is attached, so the first drawn frame is
		// already aligned.
		Layout.centerOnActor(bg, anim);
	}

	public static void playBlueStoneBall(final Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		Actor actor = AnimatedImage.createLooping(AnimationCache.loadAnimationDelays("images/game/funcball/anime/sjst-po%d.png", 6, 0.06f));
		group.k(actor);
		actor.I1(ball.X0(1) + dx, ball.Z0(1) + dy, 1);
		Layout.disableTouch(actor);
	}

	/**
	 * The skill branch plays a skeleton that removes itself after one run and leaves actor null.
	 * Because of that, the block below only places the looping combo image.
	 */
	public static void playBombBall(final Group group, SkillBase skillSprite, boolean ballOnly, float dx, float dy) {
		Actor actor;
		if (skillSprite.getType() == SkillBase.SkillType.SkillBombBall) {
			final SkeletonActor skeleton = AssetCache.loadTexture("images/dbres/zuma2_jineng_bomm.json");
			group.k(skeleton);
			skeleton.setAnimation(0, false);
			Layout.centerOnActor(skeleton, skillSprite);

			skeleton.q0(Actions.i(skeleton.getAnimationDuration(0), new CallAction() {
				@Override
				public void invoke() {
					skeleton.p1();
				}
			}));
			SoundManager.playSound("sound/se/pet_skill_1.mp3");
			actor = null;
		} else {
			actor = AnimatedImage.createLooping(AnimationCache.loadAnimationDelays("images/game/combo/lj-dltx%d.png", 8, 0.06f));
			SoundManager.playSound("sound/se/comboitem_bomb.mp3");
		}
		if (actor != null) {
			actor.D1(1);
			actor.K1(3);
			group.k(actor);
			Layout.centerOnActor(actor, skillSprite);
			actor.l1(dx, dy);
			Layout.disableTouch(actor);
		}

		skillSprite.q0(Actions.P(Actions.y(Actions.l(0.1f), Actions.L(1.2f, 1.2f, 0.1f)), Actions.B()));
		// This runs on the stage, so the whole scene shakes: four repeats of the ±8 pattern, then
		// the settle values.
		GameUtils.getStage().O(Actions.Q(Actions.C(4, Actions.R(Actions.r(-8, -8), Actions.r(8, -8), Actions.r(-8, 8), Actions.r(8, 8))),
				Actions.r(5, 5), Actions.r(0, 0)));
	}

	/**
	 * The break burst always plays. The butterfly flight and counter change only happen when the
	 * colour id is 0 or below, matching the bonus test in playBallEffect.
	 */
	public static void playButterflyBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		Actor actor = JianBallPainter.createYongpoAnimation();
		group.k(actor);
		actor.I1(ball.X0(1) + dx, ball.Z0(1) + dy, 1);
		Layout.disableTouch(actor);
		if (ball.getColorId() > 0) {
			return;
		}

		final AnimatedImage anim = JianBallPainter.createHudieAnimation();
		group.k(anim);
		Layout.centerOnActor(anim, ball);
		anim.l1(dx, dy);
		Layout.disableTouch(anim);
		anim.D1(1);
		anim.K1(0);

		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.Butterfly;
		final Vector2 sprite = battleScene.getSkillSprite(taskTarget);

		// Mirror when starting right of the target, as in the bird egg effect.
		float sx = anim.X0(1) > sprite.a ? -1f : 1f;

		final CurveMoveAction moveAction = GameUtils.createEffect(sprite.a, sprite.b, 1, 1.5f);

		if (sprite.a > anim.X0(1))
			moveAction.o(anim.X0(1) + 100f);
		else
			moveAction.o(anim.X0(1) - 100f);
		moveAction.p(anim.Z0(1) - 100f);

		anim.q0(Actions.S(
				Actions.L(1.0f * sx, 1.0f, 0.2f),
				moveAction,
				Actions.y(Actions.l(0.2f), Actions.L(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.Butterfly.addValue(1);
					}
				},
				Actions.B()
		));
		taskTarget.subtractValue(1);
		SoundManager.playSound("sound/se/collected_butterfly.mp3");

		Actor bg = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
		group.g2(anim, bg);
		Layout.disableTouch(bg);
		Layout.centerOnActor(bg, anim);

		bg.q0(new Action() {
			@Override
			public boolean a(float delta) {
				if (anim.M0() == null) {
					bg.p1();
					return true;
				}
				bg.S1(anim.h1());
				bg.s1(delta * 360);
				bg.K1(anim.Q0() * 1.5f);
				Layout.centerOnActor(bg, anim);
				return false;
			}
		});
		Layout.centerOnActor(bg, anim);
	}

	/**
	 * The first hit on a closed shell only opens it and returns. Only a hit on an open shell
	 * starts the collection.
	 */
	public static void playCameoShellBall(final Group group, final BallActor ball, boolean ballOnly, float dx, float dy) {
		if (!ball.isOpen()) {
			ball.open();
			return;
		}
		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.CameoShell;
		final Vector2 sprite = battleScene.getSkillSprite(taskTarget);

		final SkeletonActor skeleton = BeikeBallPainter.createBeikeBall();
		skeleton.setAnimation(0, false);
		group.k(skeleton);
		Layout.centerOnActor(skeleton, ball);
		skeleton.l1(dx, dy);
		Layout.disableTouch(skeleton);

		// The shell flies with a time value of 1.0 here instead of the 1.5 used by the other
		// collectibles.
		final CurveMoveAction moveAction = GameUtils.createEffect(sprite.a, sprite.b, 1, 1.0f);

		if (sprite.a > skeleton.X0(1))
			moveAction.o(skeleton.X0(1) + 100f);
		else
			moveAction.o(skeleton.X0(1) - 100f);
		moveAction.p(skeleton.Z0(1) - 100f);

		// The icon is spawned 45% of the way through the opening animation. For example, a 2 s
		// animation spawns it at 0.9 s. The moveAction built above is used by that later icon, not
		// by the skeleton.
		skeleton.q0(Actions.Q(
				Actions.h(skeleton.getAnimationDuration(0) * 0.45f),
				Actions.H(() -> {
					Actor shellIcon = AssetCache.newTextureImage("images/ui/game/task-7.png");
					group.k(shellIcon);
					Layout.disableTouch(shellIcon);
					GameUtils.scaleToHeight(shellIcon, 50);
					Layout.centerOnActor(shellIcon, ball);
					shellIcon.K1(0.2f);
					shellIcon.D1(1);
					shellIcon.q0(Actions.S(
							Actions.L(1.0f, 1.0f, 0.25f),
							moveAction,
							Actions.y(Actions.l(0.5f), Actions.L(0f, 0f, 0.5f)),
							Actions.H(() -> TaskTarget.CameoShell.addValue(1)),
							Actions.B()
					));
				}),
				Actions.B()
		));
		// The counter drops right away, while the matching increment waits for the icon that
		// spawns later.
		taskTarget.subtractValue(1);
		SoundManager.playSound("sound/se/collected_butterfly.mp3");
	}

	// region---------- BallType ----------

	public static void playBallEffect(BattleScene battleScene, Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		// The time bonus conditions mirror the early returns inside each effect. CameoShell checks
		// isOpen() after the call, so it sees the state that call leaves behind.
		switch (ball.getType2()) {
		case BirdEgg:
			playBirdEggBall(group, ball, showAnimation, dx, dy);
			if (ball.getColorId() < 1)
				battleScene.addTimeBonus(0.4f);
			break;
		case Bee:
			playBeeBall(group, ball, showAnimation, dx, dy);
			battleScene.addTimeBonus(0.4f);
			break;
		case Butterfly:
			playButterflyBall(group, ball, showAnimation, dx, dy);
			if (ball.getColorId() < 1)
				battleScene.addTimeBonus(0.4f);
			break;
		case CameoShell:
			playCameoShellBall(group, ball, showAnimation, dx, dy);
			if (ball.isOpen())
				battleScene.addTimeBonus(0.4f);
			break;
		case BlueStone:
			playBlueStoneBall(group, ball, showAnimation, dx, dy);
			break;
		case Lightning:
			playLightningBall(group, ball, showAnimation, dx, dy);
			break;
		case Magic:
			playMagicBall(group, ball, showAnimation, dx, dy);
			break;
		case Owl:
			playOwlBall(group, ball, showAnimation, dx, dy);
			break;
		case Wood:
			playWoodBall(group, ball, showAnimation, dx, dy);
			break;
		case Bomb:
			playBombBall(group, ball, showAnimation, dx, dy);
			break;
		case Spider:
			playSpiderBall(group, ball, showAnimation, dx, dy);
			break;
		case FlowerBall:
			playFlowerBall(group, ball, showAnimation, dx, dy);
			break;
		case Rocket:
			playRocketBall(group, ball, showAnimation, dx, dy);
			break;
		case PassBomb:
			playPassBombBall(group, ball, showAnimation, dx, dy);
			break;
		case SplitBubble:
			playSplitBubbleBall(battleScene, group, ball, showAnimation, dx, dy);
			break;
		case Lava:
			playLavaBall(group, ball, showAnimation, dx, dy);
			break;
		default:
			break;
		}
	}

	public static void playCatBesomLink(BattleScene battleScene, final Group group, BallActor ball1, BallActor ball2, float dx, float dy) {
		// Both balls slide to their midpoint, where the cat effect appears.
		Vector2 p = new Vector2((ball1.X0(1) + ball2.X0(1)) / 2, (ball1.Z0(1) + ball2.Z0(1)) / 2);
		ball1.q0(Actions.P(Actions.v(p.a, p.b, 1, 0.3f), Actions.B()));
		ball2.q0(Actions.P(Actions.v(p.a, p.b, 1, 0.3f), Actions.B()));

		Actor yaoshi = AnimatedImage.createLooping(AnimationCache.loadAnimationDelays("images/game/funcball/anime/z-yaoshi%d.png", 8, 0.08f));
		group.k(yaoshi);
		yaoshi.I1(p.a + dx, p.b + dy, 1);
		Layout.disableTouch(yaoshi);

		Image mask = AssetCache.newTextureImage("images/game/funcball/anime/renwumubiao-mao.png");
		Actor bgMag = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
		group.k(bgMag);
		group.k(mask);
		Layout.centerOnActor(mask, yaoshi);
		Layout.disableTouch(bgMag);
		Layout.disableTouch(mask);
		Layout.centerOnActor(bgMag, mask);
		bgMag.q0(new Action() {
			@Override
			public boolean a(float delta) {
				if (mask.M0() == null) {
					bgMag.p1();
					return true;
				}
				bgMag.S1(mask.h1());
				bgMag.K1(mask.Q0() * 1.5f);
				bgMag.s1(delta * 360);
				Layout.centerOnActor(bgMag, mask);
				return false;
			}
		});

		mask.K1(0.4f);
		boolean right = false;
		float sy = 0;
		// On the right half of the stage the mask is mirrored and the drift direction is flipped.
		if (p.a > GameUtils.getStage().B0() / 2f) {
			right = true;
			mask.M1(-0.4f);
		}

		float by = mask.Y0();
		// A mask low on screen (y below 150) drifts only sideways. Higher up it also drops by 100.
		if (by < 150f) {
			sy = 0;
		} else {
			sy = -100;
		}
		int sx = right ? -1 : 1;

		final Vector2 target = BattleScene.instance.getSkillSprite(TaskTarget.CatBesom);
		mask.S1(false);
		// The mask starts hidden and becomes visible after 0.3 s, along with the sound.
		mask.q0(Actions.T(Actions.h(0.3f), Actions.W(true), new CallAction() {
			@Override
			public void invoke() {
				SoundManager.playSound("sound/se/collected_cat.mp3");
			}
		}, Actions.y(Actions.p(50f * sx, sy, 0.6f), Actions.L(1.0f * sx, 1.0f, 0.6f)),
				Actions.h(0.2f),
				Actions.t(target.a - mask.V0() / 2f, target.b - mask.H0() / 2f, 0.4f, Interpolation.y),
				Actions.P(Actions.L(0f, 0f, 0.2f), Actions.l(0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.CatBesom.addValue(1);
					}
				},
				Actions.B()));
		// This decrement is paired with the CatBesom increment at the end of the sequence.
		TaskTarget.CatBesom.subtractValue(1);
	}

	private static void playFlowerBall(final Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		// A level 1 flower ball produces no flying flower and no counter change.
		if (ball.getLevel() == 1) {
			return;
		}
		BallActor flowerBall = new BallActor(ball.getType2(), ball.getColorId());
		// The copy uses index -1 and is a separate actor from the ball that broke.
		flowerBall.setIndex(-1);

		flowerBall.H1(ball.W0(), ball.Y0());
		group.k(flowerBall);

		if (showAnimation) {
			String imagePath = FlowerBallPainter.getFlowerImage(flowerBall.getColorId());
			TransformGroup image = AssetCache.newSpriteImage(imagePath);
			group.k(image);
			Layout.centerOnActor(image, flowerBall);
			image.l1(dx, dy);
			Layout.disableTouch(image);
			image.play();
		}

		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.Flower;
		final Vector2 sprite = battleScene.getSkillSprite(taskTarget);

		// The copy stays hidden for 0.1 s before it appears.
		flowerBall.q0(Actions.T(Actions.h(0.1f), Actions.W(true),
				Actions.L(1.0f, 1.0f, 0.2f),
				Actions.h(0.3f),
				Actions.s(sprite.a - flowerBall.V0() / 2f, sprite.b - flowerBall.H0() / 2f, 0.4f),
				Actions.y(Actions.l(0.2f), Actions.L(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.Flower.addValue(1);
					}
				},
				Actions.B()
		));
		TaskTarget.Flower.subtractValue(1);
	}

	public static void playGhostBall(Group group, float dx, float dy, float dx2, float dy2) {
		Actor ghostBg = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
		group.k(ghostBg);
		// px and py are the combined base and offset. The wander point, however, is drawn around
		// dx and dy alone.
		final float px = dx + dx2;
		final float py = dy + dy2;

		ghostBg.K1(0f);
		ghostBg.q0(Actions.n(Actions.D(-360f, 1f)));
		ghostBg.I1(px, py, 1);
		Layout.disableTouch(ghostBg);

		final SkeletonActor catSpine = CatBallPainter.createCatAnimation();
		group.k(catSpine);
		Layout.disableTouch(catSpine);
		catSpine.setDebugDraw(true);
		catSpine.setAnimation(0, false);
		catSpine.D1(1);
		catSpine.I1(px, py, 1);
		catSpine.q0(Actions.O(Actions.i(catSpine.getTrackDuration(0), new CallAction() {
			@Override
			public void invoke() {
				catSpine.setAnimation(2, true);
			}
		})));

		// The wander point lies within ±100 of dx and 50 to 150 above dy.
		final float wx = RandomUtil.randomFloat(dx - 100, dx + 100);
		final float wy = RandomUtil.randomFloat(dy + 50, dy + 150);

		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.Ghost;
		final Vector2 sprite = battleScene.getSkillSprite(taskTarget);
		final float fx = sprite.a;
		final float fy = sprite.b;

		// The glow and the cat share the same path. The glow collects the counter, while the cat
		// only animates, and it ends 20 units lower than the glow.
		ghostBg.q0(Actions.T(
				Actions.y(Actions.v(wx, wy, 1, 0.2f), Actions.L(1.5f, 1.5f, 0.2f)),
				Actions.h(1.0f),
				Actions.K(0f, 0f),
				Actions.v(fx, fy, 1, 0.3f),
				Actions.y(Actions.l(0.2f), Actions.L(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.Ghost.addValue(1);
					}
				},
				Actions.B()
		));
		TaskTarget.Ghost.subtractValue(1);
		// The cat faces away from the wander direction: -1 when it wanders right of dx.
		catSpine.q0(Actions.S(Actions.y(Actions.v(wx, wy, 1, 0.2f), Actions.L(wx > dx ? -1.0f : 1, 1.0f, 0.2f)),
				Actions.h(1.0f),
				Actions.v(fx, fy - 20f, 1, 0.3f),
				Actions.y(Actions.l(0.2f), Actions.L(0f, 0f, 0.2f)),
				Actions.B()
		));
	}

	public static void playLavaBall(Group group, final BallActor ball, boolean showAnimation, float dx, float dy) {
		// 岩浆
		final SkeletonActor skeleton = LavaBallPainter.createLavaEffect();
		skeleton.setAnimation(0, false);
		skeleton.q0(Actions.i(skeleton.getTrackDuration(0), Actions.B()));
		group.k(skeleton);
		Layout.disableTouch(skeleton);
		// The updater never returns true, so it keeps re-centring the lava on the moving ball,
		// with the offset, until the skeleton is removed.
		skeleton.q0(new Action() {
			@Override
			public boolean a(float delta) {
				Layout.centerOnActor(skeleton, ball);
				skeleton.l1(dx, dy);
				return false;
			}
		});

		float da = skeleton.getTrackDuration(0);
		skeleton.q0(Actions.i(da, Actions.B()));

		ball.S1(false);
		// The ball is hidden at once, and its removal is queued 0.1 s before the lava effect ends.
		ball.q0(Actions.i(da - 0.1f, Actions.B()));
		SoundManager.playSound("sound/se/batballremove.mp3");
	}

	public static void playLightningBall(Group group, final BallActor ball, boolean showAnimation, float dx, float dy) {
		if (!showAnimation) {
			return;
		}
		// 闪电轰炸
		final Actor actor = LightningBallPainter.createLightningBoom();
		group.k(actor);
		actor.I1(ball.X0(1) + dx, ball.Z0(1) + dy, 1);
		Layout.disableTouch(actor);
		actor.D1(1);

		SoundManager.playSound("sound/se/lightning.mp3");
	}

	private static void playMagicBall(Group group, final BallActor ball, boolean showAnimation, float dx, float dy) {
		final SkeletonActor effectSpine = AssetCache.loadTexture("images/game/effect/ballbomb/ppball/pp-qiu-po.json");
		effectSpine.setupTrack(1, true);
		group.k(effectSpine);
		effectSpine.I1(ball.X0(1) + dx, ball.Z0(1) + dy, 1);
		Layout.disableTouch(effectSpine);
		effectSpine.setAnimation(0, false);
		effectSpine.q0(Actions.i(effectSpine.getAnimationDuration(0), Actions.B()));
		SoundManager.playSound("sound/se/magicball.mp3");
	}

	public static void playOwlBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		if (showAnimation) {
			Actor actor = AnimatedImage.createLooping(AnimationCache.loadAnimationDelays("images/game/funcball/anime/z-maotouyingpo%d.png", 5, 0.06f));
			group.k(actor);
			Layout.centerOnActor(actor, ball);
			actor.l1(dx, dy);
			Layout.disableTouch(actor);
		}

		// The colour index is shifted by one to pick the file. For example, index 0 loads
		// mdz1.json.
		final SkeletonActor skeleton = AssetCache.loadTexture(TextUtils2.format("images/dbres/mdz%d.json", BallType.getColorIndex(ball.getColorId()) + 1));
		skeleton.setupTrack(1, true);
		skeleton.setAnimation("show", true);
		group.k(skeleton);
		Layout.centerOnActor(skeleton, ball);
		skeleton.l1(dx, dy);
		Layout.disableTouch(skeleton);

		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.Owl;
		final Vector2 sprite = battleScene.getSkillSprite(taskTarget);

		skeleton.setDebugDraw(true);
		skeleton.K1(0.4f);
		skeleton.S1(false);
		skeleton.q0(Actions.T(Actions.h(0.1f), Actions.W(true),
				Actions.L(1.0f, 1.0f, 0.2f),
				Actions.h(0.4f),
				Actions.s(sprite.a - skeleton.V0() / 2f, sprite.b - skeleton.H0() / 2f, 0.4f),
				Actions.y(Actions.l(0.2f), Actions.L(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.Owl.addValue(1);
					}
				},
				Actions.B()
		));
		TaskTarget.Owl.subtractValue(1);
		SoundManager.playSound("sound/se/collected_low.mp3");
	}

	private static void playPassBombBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		if (!showAnimation)
			return;
		String path = "startBoom/";
		String key = "images/particles/startBoom/ljdl-po";
		final SpinnerActor renderable = AssetCache.newRenderableWithKey(key, path);
		SoundManager.playSound("sound/se/comboitem_bomb.mp3");
		group.k(renderable);
		Layout.centerOnActor(renderable, ball);
		// The offset is half the gap between the stage size and the BuildConfig size. For example,
		// a stage 1280 wide with a width of 1200 shifts x by 40.
		renderable.l1((GameUtils.getStage().B0() - BuildConfig.width) / 2f, (GameUtils.getStage().x0() - BuildConfig.height) / 2f);
		renderable.start();
		// The particle actor removes itself only when its finish listener fires.
		renderable.finishListener = new Listener<SpinnerActor>() {
			@Override
			public void onFinish(SpinnerActor event) {
				renderable.p1();
			}
		};
		Layout.disableTouch(renderable);

		GameUtils.shakeScreen();
		ball.q0(Actions.P(Actions.y(Actions.l(0.1f), Actions.L(1.2f, 1.2f, 0.1f)), Actions.B()));
	}

	private static void playRocketBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		if (!showAnimation)
			return;

		Actor renderableActor = AnimatedImage.createLooping(BombPoEffectPainter.loadBombPoAnimation());
		SoundManager.playSound("sound/se/comboitem_bomb.mp3");
		renderableActor.D1(1);
		group.k(renderableActor);
		Layout.centerOnActor(renderableActor, ball);
		renderableActor.l1(dx, dy);
		Layout.disableTouch(renderableActor);
		ball.q0(Actions.P(Actions.y(Actions.l(0.1f), Actions.L(1.2f, 1.2f, 0.1f)), Actions.B()));
	}

	public static void playSpiderBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		// Level 1 spiders use a 7-frame burst. All other levels use a 10-frame one.
		if (ball.getLevel() == 1) {
			Actor actor = AnimatedImage.createLooping(AnimationCache.loadAnimationDelays("images/game/funcball/anime/zzw-po%d.png", 7, 0.06f));
			group.k(actor);
			Layout.centerOnActor(actor, ball);
			actor.l1(dx, dy);
			Layout.disableTouch(actor);
		} else {
			Actor actor = AnimatedImage.createLooping(AnimationCache.loadAnimationDelays("images/game/funcball/anime/zz-po%d.png", 10, 0.06f));
			group.k(actor);
			Layout.centerOnActor(actor, ball);
			actor.l1(dx, dy);
			Layout.disableTouch(actor);
		}
	}

	private static void playSplitBubbleBall(BattleScene battleScene, Group group, final BallActor ball, boolean showAnimation, float dx, float dy) {
		Actor actor = AnimatedImage.createLooping(YoulingBallPainter.loadBoliAnimation());
		group.k(actor);
		Layout.centerOnActor(actor, ball);
		// This is raised 13 units above the usual offset.
		actor.l1(dx, dy - 13.0f);
		Layout.disableTouch(actor);
		SoundManager.playSound("sound/se/danzhu.mp3");

		// The tip is shown three times at the same point, once per call.
		battleScene.showTip(ball.X0(1), ball.Z0(1));
		battleScene.showTip(ball.X0(1), ball.Z0(1));
		battleScene.showTip(ball.X0(1), ball.Z0(1));
	}

	public static void playWoodBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		if (showAnimation) {
			Actor actor = AnimatedImage.createLooping(AnimationCache.loadAnimationDelays("images/game/funcball/anime/tongsui%d.png", 6, 0.06f));
			group.k(actor);
			actor.I1(ball.X0(1) + dx, ball.Z0(1) + dy, 1);
			Layout.disableTouch(actor);
		}
	}

}
