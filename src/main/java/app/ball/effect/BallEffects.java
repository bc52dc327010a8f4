/*
 * Plays the visual and sound effects for special balls destroyed in a battle, and for collectible
 * balls flies a sprite to that target's goal position taken from BattleScene.instance.
 * playBallEffect dispatches on the ball's getType2() to one per-type method; the other public
 * methods are called directly. Each method adds actors to the given group, usually placed at the
 * ball's center shifted by (dx, dy), and drives them with scene2d Actions, so it returns at once
 * while the effect plays over later frames. Every method that flies a sprite to a goal lowers the
 * matching TaskTarget by one immediately and raises it by one when the flight's sequence
 * completes, so the net change is zero only if that sequence runs to its end.
 */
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
import callback2.Listener;
import config.BuildConfig;

import com.badlogic.gdx.math.Vector2;

import app.move.CurveMoveAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Holds only static methods and no fields; effects share state through BattleScene.instance, the
 * TaskTarget values, the stage and the sound manager.
 */
public class BallEffects {
	/**
	 * Plays the bee spine's animation 0 once at the ball, then loops animation 2 while it curves
	 * to the Bee goal; there is no early return, so the counter always drops by one.
	 */
	public static void playBeeBall(final Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.Bee;
		final Vector2 beeSprite = battleScene.getGoalPosition(taskTarget);
		final SkeletonActor skeleton = BeeBombPainter.createBeeBomb();
		skeleton.setAnimation(0, false);
		group.addActor(skeleton);
		Layout.centerOnActor(skeleton, ball);
		skeleton.moveBy(dx, dy);
		Layout.disableTouch(skeleton);

		// Mirrors the root bone instead of the actor so the spine faces the goal: a bee centered
		// at x=500 with the goal at x=300 gets -1.
		float skeletonScaleX = skeleton.getX(1) > beeSprite.x ? -1f : 1f;
		skeleton.getSkeleton().getRootBone().setScaleX(skeletonScaleX);
		skeleton.setScaleRootBone(true);
		final CurveMoveAction moveAction = GameUtils.createEffect(beeSprite.x, beeSprite.y, 1, 1.5f);

		// The control point sits 100 px toward the goal side and 100 px below the start, so the
		// path bows downward first: start center (300, 400) with goal x 500 gives control (400,
		// 300).
		if (beeSprite.x > skeleton.getX(1))
			moveAction.setControlX(skeleton.getX(1) + 100f);
		else
			moveAction.setControlX(skeleton.getX(1) - 100f);
		moveAction.setControlY(skeleton.getY(1) - 100f);

		// Waits out animation 0 before flying; after the 0.2 s fade and shrink, Bee is raised and
		// only then is the skeleton removed.
		skeleton.addAction(Actions.sequence(Actions.sequence(
				Actions.delay(skeleton.getAnimationDuration(0)),
				new CallAction() {
					@Override
					public void invoke() {
						skeleton.setAnimation(2, true);
					}
				},
				moveAction,
				Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.Bee.addValue(1);
					}
				},
				Actions.removeActor()
		)));
		// Lowered now and raised on arrival; if the skeleton leaves its parent early the value
		// stays one lower.
		taskTarget.subtractValue(1);
		SoundManager.playSound("sound/se/collected_butterfly.mp3");
	}

	/**
	 * The burst is gated by showAnimation, but the flight below is gated only by the color id.
	 */
	public static void playBirdEggBall(final Group group, final BallActor ball, boolean showAnimation, float dx, float dy) {
		if (showAnimation) {
			Actor actor = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays("images/game/effect/ballbomb/bird/z-danpo%d.png", 5, 0.06f));
			group.addActor(actor);
			actor.setPosition(ball.getX(1) + dx, ball.getY(1) + dy, 1);
			Layout.disableTouch(actor);
		}
		// A positive color id ends the effect after the burst, with no flight, counter change or
		// sound.
		if (ball.getColorId() > 0) {
			return;
		}

		final AnimatedImage anim = AnimatedImage.createOnce(AnimationCache.loadAnimationRange("images/game/funcball/anime/z-niao%d.png", 1, 8, 0.08f));
		group.addActor(anim);
		Layout.centerOnActor(anim, ball);
		anim.moveBy(dx, dy);
		Layout.disableTouch(anim);
		// Centered origin and scale 0 let the first action grow the bird out of its center.
		anim.setOrigin(1);
		anim.setScale(0);

		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.BirdEgg;
		final Vector2 sprite = battleScene.getGoalPosition(taskTarget);

		// -1 when the bird starts right of the goal, applied through the first scaleTo so it
		// mirrors while growing: center x 600 with goal x 200 scales to (-1, 1).
		float sx = anim.getX(1) > sprite.x ? -1f : 1f;

		final CurveMoveAction moveAction = GameUtils.createEffect(sprite.x, sprite.y, 1, 1.5f);

		if (sprite.x > anim.getX(1))
			moveAction.setControlX(anim.getX(1) + 100f);
		else
			moveAction.setControlX(anim.getX(1) - 100f);
		moveAction.setControlY(anim.getY(1) - 100f);

		anim.addAction(Actions.sequence(
				Actions.scaleTo(1.0f * sx, 1.0f, 0.2f),
				moveAction,
				Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.BirdEgg.addValue(1);
					}
				},
				Actions.removeActor()
		));
		TaskTarget.BirdEgg.subtractValue(1);
		SoundManager.playSound("sound/se/collected_bird.mp3");

		// Added before anim in the group so the glow draws behind the bird.
		Actor bg = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
		group.addActorBefore(anim, bg);
		Layout.disableTouch(bg);
		Layout.centerOnActor(bg, anim);

		// Per-frame follower: returning false keeps it running, copying the bird's visibility,
		// spinning one turn per second, tracking 1.5 times its Y scale (X may be negative from the
		// mirror) and recentering; once the bird has no parent it removes the glow and returns
		// true.
		bg.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (anim.getParent() == null) {
					bg.remove();
					return true;
				}
				bg.setVisible(anim.isVisible());
				bg.rotateBy(delta * 360);
				bg.setScale(anim.getScaleY() * 1.5f);
				Layout.centerOnActor(bg, anim);
				return false;
			}
		});
		Layout.centerOnActor(bg, anim);
	}

	/**
	 * Plays the 6-frame burst at the ball's center plus offset, with no counter change and no
	 * sound.
	 */
	public static void playBlueStoneBall(final Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		Actor actor = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays("images/game/funcball/anime/sjst-po%d.png", 6, 0.06f));
		group.addActor(actor);
		actor.setPosition(ball.getX(1) + dx, ball.getY(1) + dy, 1);
		Layout.disableTouch(actor);
	}

	public static void playBombBall(final Group group, SkillBase skillSprite, boolean ballOnly, float dx, float dy) {
		Actor actor;
		// Skill bomb: the spine is centered on the sprite without the (dx, dy) offset and removed
		// after animation 0's duration; actor stays null so the scaling block below is skipped.
		if (skillSprite.getType() == SkillBase.SkillType.SkillBombBall) {
			final SkeletonActor skeleton = AssetCache.loadTexture("images/dbres/zuma2_jineng_bomm.json");
			group.addActor(skeleton);
			skeleton.setAnimation(0, false);
			Layout.centerOnActor(skeleton, skillSprite);

			skeleton.addAction(Actions.delay(skeleton.getAnimationDuration(0), new CallAction() {
				@Override
				public void invoke() {
					skeleton.remove();
				}
			}));
			SoundManager.playSound("sound/se/pet_skill_1.mp3");
			actor = null;
		} else {
			// Any other bomb uses the frame animation, scaled 3x about its center and shifted by
			// (dx, dy) in the block below.
			actor = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays("images/game/combo/lj-dltx%d.png", 8, 0.06f));
			SoundManager.playSound("sound/se/comboitem_bomb.mp3");
		}
		if (actor != null) {
			actor.setOrigin(1);
			actor.setScale(3);
			group.addActor(actor);
			Layout.centerOnActor(actor, skillSprite);
			actor.moveBy(dx, dy);
			Layout.disableTouch(actor);
		}

		// The bomb itself grows to 1.2 while fading over 0.1 s, then leaves its parent.
		skillSprite.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.1f), Actions.scaleTo(1.2f, 1.2f, 0.1f)), Actions.removeActor()));
		// moveTo without a duration is instantaneous, so the stage jumps between the four (±8, ±8)
		// corners four times over, then to (5, 5), and ends at (0, 0).
		GameUtils.getStage().addAction(Actions.sequence(Actions.repeat(4, Actions.sequence(Actions.moveTo(-8, -8), Actions.moveTo(8, -8), Actions.moveTo(-8, 8), Actions.moveTo(8, 8))),
				Actions.moveTo(5, 5), Actions.moveTo(0, 0)));
	}

	/**
	 * Same flight as the bird egg, except the burst plays regardless of showAnimation.
	 */
	public static void playButterflyBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		Actor actor = JianBallPainter.createYongpoAnimation();
		group.addActor(actor);
		actor.setPosition(ball.getX(1) + dx, ball.getY(1) + dy, 1);
		Layout.disableTouch(actor);
		// Colored butterflies stop after the burst; only a color id of zero or less flies to the
		// goal.
		if (ball.getColorId() > 0) {
			return;
		}

		final AnimatedImage anim = JianBallPainter.createHudieAnimation();
		group.addActor(anim);
		Layout.centerOnActor(anim, ball);
		anim.moveBy(dx, dy);
		Layout.disableTouch(anim);
		anim.setOrigin(1);
		anim.setScale(0);

		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.Butterfly;
		final Vector2 sprite = battleScene.getGoalPosition(taskTarget);

		// Mirror sign and bowed curve follow the same rules as the bird-egg flight.
		float sx = anim.getX(1) > sprite.x ? -1f : 1f;

		final CurveMoveAction moveAction = GameUtils.createEffect(sprite.x, sprite.y, 1, 1.5f);

		if (sprite.x > anim.getX(1))
			moveAction.setControlX(anim.getX(1) + 100f);
		else
			moveAction.setControlX(anim.getX(1) - 100f);
		moveAction.setControlY(anim.getY(1) - 100f);

		anim.addAction(Actions.sequence(
				Actions.scaleTo(1.0f * sx, 1.0f, 0.2f),
				moveAction,
				Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.Butterfly.addValue(1);
					}
				},
				Actions.removeActor()
		));
		// Pending collect: lowered now, restored by the CallAction when the flight ends.
		taskTarget.subtractValue(1);
		SoundManager.playSound("sound/se/collected_butterfly.mp3");

		Actor bg = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
		group.addActorBefore(anim, bg);
		Layout.disableTouch(bg);
		Layout.centerOnActor(bg, anim);

		// Same glow follower as the bird egg; it removes itself once the butterfly is gone.
		bg.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (anim.getParent() == null) {
					bg.remove();
					return true;
				}
				bg.setVisible(anim.isVisible());
				bg.rotateBy(delta * 360);
				bg.setScale(anim.getScaleY() * 1.5f);
				Layout.centerOnActor(bg, anim);
				return false;
			}
		});
		Layout.centerOnActor(bg, anim);
	}

	public static void playCameoShellBall(final Group group, final BallActor ball, boolean ballOnly, float dx, float dy) {
		// An unarmed shell only shakes; nothing is added and the counter is untouched.
		if (!ball.isArmed()) {
			ball.playShakeEffect();
			return;
		}
		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.CameoShell;
		final Vector2 sprite = battleScene.getGoalPosition(taskTarget);

		final SkeletonActor skeleton = BeikeBallPainter.createBeikeBall();
		skeleton.setAnimation(0, false);
		group.addActor(skeleton);
		Layout.centerOnActor(skeleton, ball);
		skeleton.moveBy(dx, dy);
		Layout.disableTouch(skeleton);

		// Built now from the skeleton's offset position, but run later by the shell icon.
		final CurveMoveAction moveAction = GameUtils.createEffect(sprite.x, sprite.y, 1, 1.0f);

		if (sprite.x > skeleton.getX(1))
			moveAction.setControlX(skeleton.getX(1) + 100f);
		else
			moveAction.setControlX(skeleton.getX(1) - 100f);
		moveAction.setControlY(skeleton.getY(1) - 100f);

		// At 45% of animation 0 the lambda spawns the icon at the ball's center at that moment,
		// without the offset, and the skeleton is removed right after: a 2 s animation spawns the
		// icon at 0.9 s.
		skeleton.addAction(Actions.sequence(
				Actions.delay(skeleton.getAnimationDuration(0) * 0.45f),
				Actions.run(() -> {
					Actor shellIcon = AssetCache.newTextureImage("images/ui/game/task-7.png");
					group.addActor(shellIcon);
					Layout.disableTouch(shellIcon);
					GameUtils.scaleToHeight(shellIcon, 50);
					Layout.centerOnActor(shellIcon, ball);
					// The icon starts at 0.2 scale about its center, grows to 1 over 0.25 s, then
					// flies, fades over 0.5 s and raises CameoShell.
					shellIcon.setScale(0.2f);
					shellIcon.setOrigin(1);
					shellIcon.addAction(Actions.sequence(
							Actions.scaleTo(1.0f, 1.0f, 0.25f),
							moveAction,
							Actions.parallel(Actions.fadeOut(0.5f), Actions.scaleTo(0f, 0f, 0.5f)),
							Actions.run(() -> TaskTarget.CameoShell.addValue(1)),
							Actions.removeActor()
					));
				}),
				Actions.removeActor()
		));
		taskTarget.subtractValue(1);
		SoundManager.playSound("sound/se/collected_butterfly.mp3");
	}

	// region---------- BallType ----------

	public static void playBallEffect(BattleScene battleScene, Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		// The time bonus conditions mirror the early returns inside each effect. CameoShell checks
		// isArmed() after the call, so it sees the state that call leaves behind.
		switch (ball.getType2()) {
		case BirdEgg:
			playBirdEggBall(group, ball, showAnimation, dx, dy);
			if (ball.getColorId() < 1)
				battleScene.addTimeBonus(0.4f);
			break;
		// Bee has no early return, so its 0.4 bonus is unconditional.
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
			if (ball.isArmed())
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
		// The ball goes in as the SkillBase argument; its getType() decides which bomb branch
		// runs.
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
		// Any other type plays nothing and gets no time bonus.
		default:
			break;
		}
	}

	public static void playCatBesomLink(BattleScene battleScene, final Group group, BallActor ball1, BallActor ball2, float dx, float dy) {
		// Midpoint of the two centers: balls at (100, 200) and (140, 260) meet at (120, 230), both
		// sliding there in 0.3 s before leaving their parent.
		Vector2 p = new Vector2((ball1.getX(1) + ball2.getX(1)) / 2, (ball1.getY(1) + ball2.getY(1)) / 2);
		ball1.addAction(Actions.sequence(Actions.moveToAligned(p.x, p.y, 1, 0.3f), Actions.removeActor()));
		ball2.addAction(Actions.sequence(Actions.moveToAligned(p.x, p.y, 1, 0.3f), Actions.removeActor()));

		Actor yaoshi = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays("images/game/funcball/anime/z-yaoshi%d.png", 8, 0.08f));
		group.addActor(yaoshi);
		yaoshi.setPosition(p.x + dx, p.y + dy, 1);
		Layout.disableTouch(yaoshi);

		// The glow is added before the mask, so it draws beneath it.
		Image mask = AssetCache.newTextureImage("images/game/funcball/anime/renwumubiao-mao.png");
		Actor bgMag = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
		group.addActor(bgMag);
		group.addActor(mask);
		Layout.centerOnActor(mask, yaoshi);
		Layout.disableTouch(bgMag);
		Layout.disableTouch(mask);
		Layout.centerOnActor(bgMag, mask);
		// Follows the mask each frame like the other glows, at 1.5 times its Y scale, and removes
		// itself once the mask has no parent.
		bgMag.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				if (mask.getParent() == null) {
					bgMag.remove();
					return true;
				}
				bgMag.setVisible(mask.isVisible());
				bgMag.setScale(mask.getScaleY() * 1.5f);
				bgMag.rotateBy(delta * 360);
				Layout.centerOnActor(bgMag, mask);
				return false;
			}
		});

		mask.setScale(0.4f);
		boolean right = false;
		float sy = 0;
		// A midpoint in the right half of the stage mirrors the mask and makes sx -1, so it drifts
		// left; on the left half it drifts right.
		if (p.x > GameUtils.getStage().getWidth() / 2f) {
			right = true;
			mask.setScaleX(-0.4f);
		}

		// Read after centering on the animation, so it includes (dx, dy): below 150 the mask only
		// drifts sideways, otherwise it also drops 100.
		float by = mask.getY();
		if (by < 150f) {
			sy = 0;
		} else {
			sy = -100;
		}
		int sx = right ? -1 : 1;

		final Vector2 target = BattleScene.instance.getGoalPosition(TaskTarget.CatBesom);
		mask.setVisible(false);
		// Appears at 0.3 s as the balls meet, grows from 0.4 to 1 keeping its mirror sign, pauses
		// 0.2 s, then eases in so its unscaled center lands on the goal; it shrinks and then fades
		// before CatBesom is raised.
		mask.addAction(Actions.sequence(Actions.delay(0.3f), Actions.visible(true), new CallAction() {
			@Override
			public void invoke() {
				SoundManager.playSound("sound/se/collected_cat.mp3");
			}
		}, Actions.parallel(Actions.moveBy(50f * sx, sy, 0.6f), Actions.scaleTo(1.0f * sx, 1.0f, 0.6f)),
				Actions.delay(0.2f),
				Actions.moveTo(target.x - mask.getWidth() / 2f, target.y - mask.getHeight() / 2f, 0.4f, Interpolation.sineIn),
				Actions.sequence(Actions.scaleTo(0f, 0f, 0.2f), Actions.fadeOut(0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.CatBesom.addValue(1);
					}
				},
				Actions.removeActor()));
		// Lowered at once, raised when the mask's sequence completes.
		TaskTarget.CatBesom.subtractValue(1);
	}

	private static void playFlowerBall(final Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		// Level 1 plays nothing and leaves the counter alone.
		if (ball.getLevel() == 1) {
			return;
		}
		// A new ball of the same type and color makes the flight; the source ball is neither
		// hidden nor removed here, and the copy is placed by its corner without the offset.
		BallActor flowerBall = new BallActor(ball.getType2(), ball.getColorId());
		flowerBall.sortIndex = -1;

		flowerBall.setPosition(ball.getX(), ball.getY());
		group.addActor(flowerBall);

		// The flower image is centered on the copy plus offset and started only when showAnimation
		// is set.
		if (showAnimation) {
			String imagePath = FlowerBallPainter.getFlowerImage(flowerBall.getColorId());
			TransformGroup image = AssetCache.newSpriteImage(imagePath);
			group.addActor(image);
			Layout.centerOnActor(image, flowerBall);
			image.moveBy(dx, dy);
			Layout.disableTouch(image);
			image.start();
		}

		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.Flower;
		final Vector2 sprite = battleScene.getGoalPosition(taskTarget);

		// Flower is raised after 0.1 + 0.2 + 0.3 + 0.4 + 0.2 = 1.2 s; moveTo subtracts half the
		// size so the center lands on the goal.
		flowerBall.addAction(Actions.sequence(Actions.delay(0.1f), Actions.visible(true),
				Actions.scaleTo(1.0f, 1.0f, 0.2f),
				Actions.delay(0.3f),
				Actions.moveTo(sprite.x - flowerBall.getWidth() / 2f, sprite.y - flowerBall.getHeight() / 2f, 0.4f),
				Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.Flower.addValue(1);
					}
				},
				Actions.removeActor()
		));
		TaskTarget.Flower.subtractValue(1);
	}

	/**
	 * Takes no ball; the start center is (dx + dx2, dy + dy2), while the waypoint below is drawn
	 * around (dx, dy).
	 */
	public static void playGhostBall(Group group, float dx, float dy, float dx2, float dy2) {
		Actor ghostBg = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
		group.addActor(ghostBg);
		final float px = dx + dx2;
		final float py = dy + dy2;

		// Starts at scale 0 and spins clockwise one turn per second for as long as it exists.
		ghostBg.setScale(0f);
		ghostBg.addAction(Actions.forever(Actions.rotateBy(-360f, 1f)));
		ghostBg.setPosition(px, py, 1);
		Layout.disableTouch(ghostBg);

		final SkeletonActor catSpine = CatBallPainter.createCatAnimation();
		group.addActor(catSpine);
		Layout.disableTouch(catSpine);
		catSpine.setScaleRootBone(true);
		catSpine.setAnimation(0, false);
		catSpine.setOrigin(1);
		catSpine.setPosition(px, py, 1);
		// After the delay from getTrackTime(0) the cat switches to looping animation 2.
		catSpine.addAction(Actions.sequence(Actions.delay(catSpine.getTrackTime(0), new CallAction() {
			@Override
			public void invoke() {
				catSpine.setAnimation(2, true);
			}
		})));

		// Waypoint: dx 200, dy 300 picks x in [100, 300] and y in [350, 450].
		final float wx = RandomUtil.randomFloat(dx - 100, dx + 100);
		final float wy = RandomUtil.randomFloat(dy + 50, dy + 150);

		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.Ghost;
		final Vector2 sprite = battleScene.getGoalPosition(taskTarget);
		final float fx = sprite.x;
		final float fy = sprite.y;

		// The glow grows to 1.5 on the way to the waypoint, holds 1 s, then collapses instantly,
		// so it reaches the goal unseen; Ghost is raised 0.5 s later.
		ghostBg.addAction(Actions.sequence(
				Actions.parallel(Actions.moveToAligned(wx, wy, 1, 0.2f), Actions.scaleTo(1.5f, 1.5f, 0.2f)),
				Actions.delay(1.0f),
				Actions.scaleTo(0f, 0f),
				Actions.moveToAligned(fx, fy, 1, 0.3f),
				Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.Ghost.addValue(1);
					}
				},
				Actions.removeActor()
		));
		TaskTarget.Ghost.subtractValue(1);
		// The cat mirrors when the waypoint is right of dx and ends 20 px below the goal center;
		// its own sequence changes no counter.
		catSpine.addAction(Actions.sequence(Actions.parallel(Actions.moveToAligned(wx, wy, 1, 0.2f), Actions.scaleTo(wx > dx ? -1.0f : 1, 1.0f, 0.2f)),
				Actions.delay(1.0f),
				Actions.moveToAligned(fx, fy - 20f, 1, 0.3f),
				Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0f, 0f, 0.2f)),
				Actions.removeActor()
		));
	}

	public static void playLavaBall(Group group, final BallActor ball, boolean showAnimation, float dx, float dy) {
		// 岩浆
		final SkeletonActor skeleton = LavaBallPainter.createLavaEffect();
		skeleton.setAnimation(0, false);
		// Removal is timed to the value getTrackTime(0) returns right after animation 0 is set.
		skeleton.addAction(Actions.delay(skeleton.getTrackTime(0), Actions.removeActor()));
		group.addActor(skeleton);
		Layout.disableTouch(skeleton);
		// Recenters on the ball plus offset every frame so the effect follows a moving ball; it
		// never returns true, so it lasts until the skeleton is removed.
		skeleton.addAction(new Action() {
			@Override
			public boolean act(float delta) {
				Layout.centerOnActor(skeleton, ball);
				skeleton.moveBy(dx, dy);
				return false;
			}
		});

		float da = skeleton.getTrackTime(0);
		skeleton.addAction(Actions.delay(da, Actions.removeActor()));

		// The ball is hidden now and removed 0.1 s before the effect: a track time of 1.0 removes
		// it at 0.9 s.
		ball.setVisible(false);
		ball.addAction(Actions.delay(da - 0.1f, Actions.removeActor()));
		SoundManager.playSound("sound/se/batballremove.mp3");
	}

	public static void playLightningBall(Group group, final BallActor ball, boolean showAnimation, float dx, float dy) {
		// Without showAnimation nothing is added and no sound plays.
		if (!showAnimation) {
			return;
		}
		// 闪电轰炸
		final Actor actor = LightningBallPainter.createLightningBoom();
		group.addActor(actor);
		actor.setPosition(ball.getX(1) + dx, ball.getY(1) + dy, 1);
		Layout.disableTouch(actor);
		actor.setOrigin(1);

		SoundManager.playSound("sound/se/lightning.mp3");
	}

	private static void playMagicBall(Group group, final BallActor ball, boolean showAnimation, float dx, float dy) {
		final SkeletonActor effectSpine = AssetCache.loadTexture("images/game/effect/ballbomb/ppball/pp-qiu-po.json");
		// The later call with 0 and false is the one removal is timed to, through
		// getAnimationDuration(0).
		effectSpine.setAnimation(1, true);
		group.addActor(effectSpine);
		effectSpine.setPosition(ball.getX(1) + dx, ball.getY(1) + dy, 1);
		Layout.disableTouch(effectSpine);
		effectSpine.setAnimation(0, false);
		effectSpine.addAction(Actions.delay(effectSpine.getAnimationDuration(0), Actions.removeActor()));
		SoundManager.playSound("sound/se/magicball.mp3");
	}

	public static void playOwlBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		if (showAnimation) {
			Actor actor = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays("images/game/funcball/anime/z-maotouyingpo%d.png", 5, 0.06f));
			group.addActor(actor);
			Layout.centerOnActor(actor, ball);
			actor.moveBy(dx, dy);
			Layout.disableTouch(actor);
		}

		// The file is picked by color index plus one: index 0 loads mdz1.json, index 2 loads
		// mdz3.json.
		final SkeletonActor skeleton = AssetCache.loadTexture(TextUtils2.format("images/dbres/mdz%d.json", BallType.getColorIndex(ball.getColorId()) + 1));
		skeleton.setAnimation(1, true);
		skeleton.setAnimationByName("show", true);
		group.addActor(skeleton);
		Layout.centerOnActor(skeleton, ball);
		skeleton.moveBy(dx, dy);
		Layout.disableTouch(skeleton);

		final BattleScene battleScene = BattleScene.instance;
		TaskTarget taskTarget = TaskTarget.Owl;
		final Vector2 sprite = battleScene.getGoalPosition(taskTarget);

		skeleton.setScaleRootBone(true);
		skeleton.setScale(0.4f);
		// Hidden at 0.4 scale; it appears at 0.1 s, reaches full size at 0.3 s, holds 0.4 s, and
		// Owl is raised after the 0.4 s move and 0.2 s fade, 1.3 s in all.
		skeleton.setVisible(false);
		skeleton.addAction(Actions.sequence(Actions.delay(0.1f), Actions.visible(true),
				Actions.scaleTo(1.0f, 1.0f, 0.2f),
				Actions.delay(0.4f),
				Actions.moveTo(sprite.x - skeleton.getWidth() / 2f, sprite.y - skeleton.getHeight() / 2f, 0.4f),
				Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0f, 0f, 0.2f)),
				new CallAction() {
					@Override
					public void invoke() {
						TaskTarget.Owl.addValue(1);
					}
				},
				Actions.removeActor()
		));
		TaskTarget.Owl.subtractValue(1);
		SoundManager.playSound("sound/se/collected_low.mp3");
	}

	private static void playPassBombBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		// Without showAnimation the ball is left as it is.
		if (!showAnimation)
			return;
		String path = "startBoom/";
		String key = "images/particles/startBoom/ljdl-po";
		final SpinnerActor renderable = AssetCache.newRenderableWithKey(key, path);
		SoundManager.playSound("sound/se/comboitem_bomb.mp3");
		group.addActor(renderable);
		Layout.centerOnActor(renderable, ball);
		// Ignores (dx, dy) and shifts by half the gap between stage and design size: a 1280-wide
		// stage with a 1080 design width moves it 100 right.
		renderable.moveBy((GameUtils.getStage().getWidth() - BuildConfig.designWidth) / 2f, (GameUtils.getStage().getHeight() - BuildConfig.designHeight) / 2f);
		renderable.start();
		// The renderable removes itself when it reports finishing.
		renderable.finishListener = new Listener<SpinnerActor>() {
			@Override
			public void accept(SpinnerActor event) {
				renderable.remove();
			}
		};
		Layout.disableTouch(renderable);

		GameUtils.shakeScreen();
		// The ball grows to 1.2 while fading over 0.1 s, then leaves its parent.
		ball.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.1f), Actions.scaleTo(1.2f, 1.2f, 0.1f)), Actions.removeActor()));
	}

	private static void playRocketBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		// Without showAnimation neither the burst nor the ball's removal happens.
		if (!showAnimation)
			return;

		Actor renderableActor = AnimatedImage.createSelfRemoving(BombPoEffectPainter.loadBombPoAnimation());
		SoundManager.playSound("sound/se/comboitem_bomb.mp3");
		renderableActor.setOrigin(1);
		group.addActor(renderableActor);
		Layout.centerOnActor(renderableActor, ball);
		renderableActor.moveBy(dx, dy);
		Layout.disableTouch(renderableActor);
		ball.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.1f), Actions.scaleTo(1.2f, 1.2f, 0.1f)), Actions.removeActor()));
	}

	public static void playSpiderBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		// Level 1 uses the 7-frame set, any other level the 10-frame set; both play regardless of
		// showAnimation.
		if (ball.getLevel() == 1) {
			Actor actor = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays("images/game/funcball/anime/zzw-po%d.png", 7, 0.06f));
			group.addActor(actor);
			Layout.centerOnActor(actor, ball);
			actor.moveBy(dx, dy);
			Layout.disableTouch(actor);
		} else {
			Actor actor = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays("images/game/funcball/anime/zz-po%d.png", 10, 0.06f));
			group.addActor(actor);
			Layout.centerOnActor(actor, ball);
			actor.moveBy(dx, dy);
			Layout.disableTouch(actor);
		}
	}

	private static void playSplitBubbleBall(BattleScene battleScene, Group group, final BallActor ball, boolean showAnimation, float dx, float dy) {
		Actor actor = AnimatedImage.createSelfRemoving(YoulingBallPainter.loadBoliAnimation());
		group.addActor(actor);
		Layout.centerOnActor(actor, ball);
		// Shifted 13 px further down than the given offset.
		actor.moveBy(dx, dy - 13.0f);
		Layout.disableTouch(actor);
		SoundManager.playSound("sound/se/danzhu.mp3");

		// showTip runs three times at the same ball center.
		battleScene.showTip(ball.getX(1), ball.getY(1));
		battleScene.showTip(ball.getX(1), ball.getY(1));
		battleScene.showTip(ball.getX(1), ball.getY(1));
	}

	public static void playWoodBall(Group group, BallActor ball, boolean showAnimation, float dx, float dy) {
		// Plays the 6-frame burst at the ball's center plus offset only when showAnimation is set.
		if (showAnimation) {
			Actor actor = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays("images/game/funcball/anime/tongsui%d.png", 6, 0.06f));
			group.addActor(actor);
			actor.setPosition(ball.getX(1) + dx, ball.getY(1) + dy, 1);
			Layout.disableTouch(actor);
		}
	}

}
