/*
 * Runs a paged help dialog in which each page is a looping, scripted demonstration of one ball
 * type or tip, played with real ball and shooter actors on a fixed curved path. The constructor
 * fills `dialogs` either with every unlocked help entry or with one given entry. `setupPageArrows`
 * and the arrow listeners move the 1-based `currentPage`, and `refreshLayout` wipes `hiddenGroup`
 * and calls `playHelpFor`, which dispatches to one page method. Most page methods build balls with
 * `createBalls` and place them with `arrangeBalls` on the points from `getPathPoints`; the code
 * treats a ball's progress as an index into that point list. They then add an `Actions.forever`
 * sequence to `hiddenGroup` that resets state, fires with `shootAlongPath`, `shootToward` or
 * `shootToPathPoint`, and plays effects from listener callbacks. `showBallEffect` bursts particles
 * over an actor and hides it, and most pages lean on that to make matched balls vanish.
 */
package app.game.screens;

import activity.ui.BannerPanel;
import app.actor.SkeletonActor;
import app.ball.BallActor;
import app.ball.SkillBase;
import app.ball.effect.ParticleEffect;
import app.ball.skin.BeeBombPainter;
import app.ball.skin.GhostBallPainter;
import app.ball.skin.JianBallPainter;
import app.ball.skin.LavaBallPainter;
import app.ball.skin.LightningBallPainter;
import app.ball.skin.YoulingBallPainter;
import app.ball2.BallType;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.fx.BallShooter;
import app.game.AnimatedImage;
import app.game.AnimationCache;
import app.game.ColorMath;
import app.game.EventRegistry;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import game.funcball.SplitBall;
import app.move.CallAction;
import app.prefs.RewardType;
import app.resource.TextureCache;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.GridPoint2;
import config.BuildConfig;
import effects.EffectPlacer;
import callback2.Listener;
import game.item.CoinWallet;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import ui.widget.AutoFitLabel;
import ui.widget.TransformGroup;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A `BaseDialog` that is not clickable; it removes itself from the stage when hidden and centers
 * its panel when activated.
 */
public class HelpScreen extends BaseDialog {

	/**
	 * The two arrows and `pageLabel` are created only by `setupPageArrows` when there is more than
	 * one page and stay null otherwise, so code touching them must first check `dialogs.size > 1`,
	 * as `refreshLayout` does.
	 */
	ToggleButton leftArrow;
	ToggleButton rightArrow;
	AutoFitLabel pageLabel;
	/**
	 * 1-based: page n shows `dialogs.get(n - 1)` and the label reads "n/size"; the arrow listeners
	 * keep it within 1..`dialogs.size`.
	 */
	int currentPage;

	/**
	 * Pages in display order; in multi-entry mode they follow the order the registry returns.
	 */
	Array<RewardType> dialogs = new Array<RewardType>();
	BannerPanel panel; // dialog frame holding the pages
	/**
	 * Every page actor and every page's forever-action lives here, so clearing this group's
	 * actions and children in `refreshLayout` removes a whole page.
	 */
	Group hiddenGroup; // the container for all component
	/**
	 * Static, so it is built once by `getPathPoints` and shared by every `HelpScreen`, using the
	 * `hiddenGroup` size of whichever instance first asks for it.
	 */
	static Array<float[]> pathPoints;

	/**
	 * Handed to each `BallShooter` built by `createHandSprite`; it appends the ids 1, 2 and 4 to
	 * the list it receives rather than replacing the list's contents.
	 */
	Listener<Array<Integer>> colorSource = new Listener<Array<Integer>>() {

		@Override
		public void accept(Array<Integer> list) {
			list.add(1);
			list.add(2);
			list.add(4);
		}
	};

	/**
	 * With a null argument the pages come from the registry; with an entry, that entry becomes the
	 * only page and a play button is added. `setupPageArrows` runs last in both cases.
	 */
	public HelpScreen(RewardType dlgOut) {
		clickable = false;
		panel = new BannerPanel(700, 500, UiText.help, this);
		content.addActor(panel);

		// `hiddenGroup` is 20 narrower and 100 shorter than the panel. If the panel reports 700 by
		// 500 it is 680 by 400, and `getPathPoints` derives the curve's placement from that size.
		hiddenGroup = Layout.newHiddenGroup();
		hiddenGroup.setSize(panel.getWidth() - 20, panel.getHeight() - 100);
		Layout.disableTouch(hiddenGroup);
		panel.addActor(hiddenGroup);

		if (dlgOut == null) {
			// Keeps only the `HelpDialog` entries that report `isUnlocked`, in registry order. If
			// none qualify, `GuideMoves` becomes the sole page, so the dialog never opens with no
			// page.
			Array<RewardType> listeners = EventRegistry.listenersOf(RewardType.Kind.HelpDialog);
			for (int i = 0; i < listeners.size; i++) {
				RewardType dialog = listeners.get(i);
				if (dialog.isUnlocked()) {
					dialogs.add(dialog);
				}
			}
			if (dialogs.isEmpty()) {
				dialogs.add(RewardType.GuideMoves);
			}
		} else {
			// Single-entry mode: `keepOpen` stays true until the play button's last-page press
			// clears it. The reward view is removed, and a green play button is centered on the
			// panel's bottom edge with `hiddenGroup` shifted up by half the button's height.
			this.keepOpen = true;
			panel.rewardView.remove();

			PopupPanel btnPlay = WidgetFactory.createGreenButton(UiText.play);
			panel.addActor(btnPlay);
			hiddenGroup.moveBy(0, btnPlay.getHeight() / 2);
			Actor closeBtn = btnPlay;
			closeBtn.setPosition(panel.getWidth() / 2, 0, 1);

			btnPlay.listener = new Listener<PressButton>() {
				@Override
				public void accept(PressButton button) {
					// On the last page the press clears `keepOpen` first and then calls
					// `onClickOutside`. On an earlier page it fires the right arrow, which exists
					// only when `setupPageArrows` saw more than one page.
					if (currentPage == dialogs.size) {
						keepOpen = false;
						onClickOutside();
					} else {
						rightArrow.fireClick();
					}
				}
			};

			// The given entry is marked done as soon as the dialog is constructed, not when it is
			// closed.
			dialogs.add(dlgOut);
			dlgOut.markDone();
		}
		// Must run after `dialogs` is filled, because the arrow setup and the first
		// `refreshLayout` both read its size.
		setupPageArrows();
	}

	/**
	 * Adds a fully transparent, hidden pointer rotated -135 degrees to `hiddenGroup`. `moveHandTo`
	 * later shows it and fades it in and out.
	 */
	private Image createFingerPointer() {
		Image pointer = AssetCache.newTextureImage("images/ui/help/jiantou.png");
		hiddenGroup.addActor(pointer);

		pointer.setRotation(-135);
		pointer.getColor().a = 0;
		pointer.setVisible(false);
		return pointer;
	}

	/** create the hand animation source. */
	private BallShooter createHandSprite() {
		// The shooter sits horizontally centered, with its bottom edge (align 4) 40 units above
		// the bottom of `hiddenGroup`, pointing at -90 degrees. Each page's reset sets -90 again
		// because every shot rotates it toward its target.
		BallShooter handSprite = new BallShooter(colorSource);
		hiddenGroup.addActor(handSprite);
		handSprite.setPosition(hiddenGroup.getWidth() / 2, 40, 4);
		handSprite.resetBalls();
		handSprite.setRotation(-90);
		return handSprite;
	}

	/**
	 * Builds the paging controls only when there are at least two pages, then always opens page 1.
	 */
	private void setupPageArrows() {
		if (dialogs.size > 1) {
			// left and right sliding arrow
			leftArrow = new ToggleButton("images/ui/help/help-jiantou2.png");
			// The left arrow uses the right arrow's image mirrored by scaleX -1 around its center
			// (origin 1). Its right edge (align 16) sits 80 units left of the panel, while the
			// right arrow's left edge (align 8) sits 80 units past the panel's right side.
			leftArrow.setOrigin(1);
			leftArrow.setScaleX(-1);
			panel.addActor(leftArrow);
			leftArrow.setPosition(-80, panel.getHeight() / 2, 16);
			rightArrow = new ToggleButton("images/ui/help/help-jiantou2.png");
			panel.addActor(rightArrow);
			rightArrow.setPosition(panel.getWidth() + 80, panel.getHeight() / 2, 8);

			// Going back one page disables this arrow at page 1 and re-enables the right arrow.
			// `currentPage` therefore stays in range as long as presses arrive only while an arrow
			// is enabled.
			leftArrow.setListener(btn -> {
				currentPage--;
				if (currentPage <= 1) {
					Layout.disableTouch(leftArrow);
				}
				Layout.enableTouch(rightArrow);
				refreshLayout();
			});
			// The dialog opens on page 1, so the left arrow starts disabled.
			Layout.disableTouch(leftArrow);

			// Mirrors the left arrow: with 3 pages, pressing from page 2 gives 3, which disables
			// this arrow and enables the left one.
			rightArrow.setListener(btn -> {
				currentPage += 1;
				if (currentPage >= dialogs.size) {
					Layout.disableTouch(rightArrow);
				}
				Layout.enableTouch(leftArrow);
				refreshLayout();
			});

			// The frame is centered on the panel's bottom edge, and the "1/size" label is centered
			// on the frame; `refreshLayout` rewrites the text on every page change.
			Actor pageFrame = WidgetFactory.createCountdownFrame(210);
			panel.addActor(pageFrame);
			pageFrame.setPosition(panel.getWidth() / 2, 0, 1);

			pageLabel = LabelFactory.createColorLabel("1/" + dialogs.size, WidgetFactory.colorOrange);
			panel.addActor(pageLabel);
			Layout.centerOnActor(pageLabel, pageFrame);
		}

		// Set outside the size check so that one-page dialogs also start on page 1;
		// `refreshLayout` then builds that page.
		currentPage = 1;
		refreshLayout();
	}

	/** the bee help: a shot next to the bee ball makes the bee animation play. */
	private void playBeeHelp() {

		// init balls
		final BallActor[] balls = createBalls(1, 1, 2, 2, 3);
		// Balls from ids 1,1,2,2,3 with the bee at `balls[1]`. The shooter's current color is 2,
		// the same number given for `balls[2]` and `balls[3]`.
		balls[1].setType(BallType.Bee);

		// hand animation
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(2);

		// Each page's animation is a single `Actions.forever` sequence on `hiddenGroup`, so
		// `refreshLayout`'s `clearActions` stops it. Every cycle starts by restoring whatever the
		// previous cycle changed.
		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				// re-arm everything for the tutorial.
				new CallAction() {
					@Override
					public void invoke() {
						// Balls are shown again because `showBallEffect` and the bee listener hid
						// them in the previous cycle.
						for (BallActor b : balls) {
							b.setVisible(true);
						}
						arrangeBalls(balls);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(2);
					}
				}, Actions.delay(0.4f),

				// shoot next to the bee ball
				new CallAction() {
					@Override
					public void invoke() {
						// Aims 15 path points past `balls[3]`, halfway to the next 30-point slot.
						// `balls[2]` and `balls[3]` burst in `balls[2]`'s color, then the listener
						// swaps the bee for its bomb skeleton.
						shootAlongPath(handSprite, balls[3].getProgress() + 15, balls, new Listener<SkillBase>() {
							@Override
							public void accept(SkillBase c) {
								balls[1].setVisible(false);
								final SkeletonActor beeEffect = BeeBombPainter.createBeeBomb();
								beeEffect.setAnimation(0, false);
								// The delay length is read once, right after animation 0 starts,
								// so the looping animation 2 begins as that first run ends. The
								// skeleton then shows 0.3 s more, fades over 0.2 s and removes
								// itself.
								beeEffect.addAction(Actions.sequence(Actions.delay(beeEffect.getTrackTime(0)),
										new CallAction() {
											@Override
											public void invoke() {
												beeEffect.setAnimation(2, true);
											}
										}, Actions.delay(0.3f), Actions.fadeOut(0.2f), Actions.removeActor()));
								hiddenGroup.addActor(beeEffect);
								Layout.centerOnActor(beeEffect, balls[1]);
								Layout.disableTouch(beeEffect);
							}
						}, balls[2], balls[3]);
					}
				}, Actions.delay(2.5f)

		)));
	}

	/** the bird-egg, there is a egg explosion animation. */
	private void playBirdEggHelp() {
		// Six balls with a bird egg at `balls[2]` whose colorId starts at 3. The reset puts 3 back
		// each cycle because the first pop lowers it to 1 and the final step hides the egg.
		final BallActor[] balls = createBalls(1, 1, 2, 2, 2, 3);
		balls[2].setTypeAndColor(BallType.BirdEgg, 3);
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);
		handSprite.setNextColor(2);
		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				// -- re-arm everything for the tutorial.
				new CallAction() {
					@Override
					public void invoke() {
						arrangeBalls(balls);
						balls[2].setColorId(3);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);
						handSprite.setNextColor(2);
					}
				}, Actions.delay(0.4f),

				// shoot first ball of group-1
				new CallAction() {
					@Override
					public void invoke() {
						// Fires at the point 45 path points before `balls[0]`, which
						// `shootToPathPoint` shifts 15 left and 15 down. `balls[0]` and `balls[1]`
						// burst; this shot has no listener.
						shootToPathPoint(handSprite, balls[0].getProgress() - 45, balls[0], balls[1]);
					}
				}, Actions.delay(0.2f),

				// play bird-egg poping animation.
				new CallAction() {
					@Override
					public void invoke() {
						// First pop: colorId drops from 3 to 1 while the self-removing shell
						// animation plays centered on the egg.
						balls[2].setColorId(1);
						Actor decompose = AnimatedImage.createSelfRemoving(AnimationCache
								.loadAnimationDelays("images/game/effect/ballbomb/bird/z-danpo%d.png", 5, 0.06f));
						hiddenGroup.addActor(decompose);
						decompose.setPosition(balls[2].getX(1), balls[2].getY(1), 1);
						Layout.disableTouch(decompose);
					}
				}, Actions.delay(0.4f),

				// shoot first ball of group-3
				new CallAction() {
					@Override
					public void invoke() {
						// Second match, placed after `balls[3]`: `balls[3]` and `balls[4]` burst
						// in `balls[3]`'s color.
						shootAlongPath(handSprite, balls[3].getProgress() + 15, balls, null, balls[3], balls[4]);
					}
				}, Actions.delay(0.2f),

				// play bird fly animation,
				new CallAction() {
					@Override
					public void invoke() {
						// Clears any action still running on the egg before it is hidden and
						// replaced by the shell and bird animations.
						balls[2].clearActions();
						balls[2].setVisible(false);
						Actor decompose = AnimatedImage.createSelfRemoving(AnimationCache
								.loadAnimationDelays("images/game/effect/ballbomb/bird/z-danpo%d.png", 5, 0.06f));
						hiddenGroup.addActor(decompose);
						decompose.setPosition(balls[2].getX(1), balls[2].getY(1), 1);
						Layout.disableTouch(decompose);

						Actor flyPO = AnimatedImage.createOnce(AnimationCache
								.loadAnimationRange("images/game/funcball/anime/z-niao%d.png", 1, 8, 0.08f));
						hiddenGroup.addActor(flyPO);
						Layout.centerOnActor(flyPO, balls[2]);

						// The bird grows from 0.2 to full size around its center in 0.2 s, holds
						// 0.3 s, fades for 0.2 s and removes itself, 0.7 s in all and inside the
						// 1.5 s wait.
						flyPO.setOrigin(1);
						flyPO.setScale(0.2f);
						flyPO.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f), Actions.delay(0.3f),
								Actions.fadeOut(0.2f), Actions.removeActor()));
					}
				}, Actions.delay(1.5f)

		)));
	}

	private void playBlueStoneHelp() {
		// prefix balls
		final BallActor[] balls = createBalls(1, 1, 2, 2, 3);

		// extra balls
		final BallActor[] extra = new BallActor[3];
		// Cannon targets: slot 0 is filled each cycle with the shot ball by the first listener,
		// and slots 1 and 2 are `balls[3]` and `balls[4]`. `flyStars[i]` turns true when bullet i
		// lands, and the wait action at the end polls all three flags.
		extra[1] = balls[3];
		extra[2] = balls[4];
		final boolean[] flyStars = new boolean[3];

		// `balls[2]` is the blue stone with one ice level; both its ice level and its scale are
		// restored each cycle.
		balls[2].setType(BallType.BlueStone);
		balls[2].setIceLevel(1);

		// hand animation
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(2);
		handSprite.setNextColor(1);

		// cannon
		final Group cannon = createCannonMouth();

		// play sequence
		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				// re-init balls
				new CallAction() {
					@Override
					public void invoke() {
						// Scale is restored because a later step shrinks `balls[2]` to 0.
						// `flyStars` is cleared so that the wait action blocks again until all
						// three new bullets land.
						balls[2].setScale(1);
						balls[2].setIceLevel(1);
						arrangeBalls(balls);

						handSprite.setRotation(-90);
						handSprite.setCurrentColor(2);
						handSprite.setNextColor(1);
						for (int i = 0; i < flyStars.length; i++) {
							flyStars[i] = false;
						}
					}
				}, Actions.delay(0.4f),

				// shoot the ice ball
				new CallAction() {
					@Override
					public void invoke() {
						// The first shot stops beside the ice ball with no burst. The listener
						// plays the ice effect on `hiddenGroup` and keeps the shot ball as
						// `extra[0]`: `clearActions` drops the rest of its sequence, including the
						// `removeActor`.
						shootAlongPath(handSprite, balls[2].getProgress() + 15, balls, new Listener<SkillBase>() {
							@Override
							public void accept(SkillBase c) {
								balls[2].effectLayer = hiddenGroup;
								balls[2].playIceEffect(false);
								c.clearActions();
								extra[0] = (BallActor) c;
							}
						});
					}
				}, Actions.delay(0.4f),

				// shoot a ball to ice ball.
				new CallAction() {
					@Override
					public void invoke() {
						// The second shot matches `balls[0]` and `balls[1]`. Its listener rolls
						// `balls[2]` from progress p by 6 - p over 0.4 s, so it ends at path point
						// 6, where `createCannonMouth` placed the cannon.
						shootAlongPath(handSprite, balls[1].getProgress() + 15, balls,
								new Listener<SkillBase>() {

									@Override
									public void accept(SkillBase c) {
										nudgeBall(balls[2], -balls[2].getProgress() + 6, 0.4f);
									}
								}, balls[0], balls[1]);
					}
				}, Actions.delay(0.6f),

				// let ice-ball to disappear slowly.
				new CallAction() {
					@Override
					public void invoke() {
						// The ice ball shrinks to nothing at the cannon within 0.2 s.
						balls[2].addAction(Actions.scaleTo(0, 0, 0.2f));
					}
				}, Actions.delay(0.2f),

				// cannon shoot the ice-balls
				new CallAction() {
					@Override
					public void invoke() {
						// One 4-unit particle bullet per target, started at the cannon's center.
						for (int i = 0; i < 3; i++) {
							// create bullet
							final TransformGroup bullet = new TransformGroup(AssetCache.getModel("images/particles/sjst-dong"));
							bullet.setRegion(new TextureRegion(
									TextureCache.getInstance().getTexture("images/particles/particle.png")));
							hiddenGroup.addActor(bullet);
							Layout.centerOnActor(bullet, cannon);
							bullet.setSize(4, 4);
							bullet.start();
							final BallActor ball = extra[i];
							final int idx = i;

							// Homing move. Each frame the bullet steps speed times delta toward
							// the target's current center, for example 10 units at 60 frames per
							// second. When one step covers the remaining distance it jumps there,
							// snaps, removes itself, plays the burst, hides the target through
							// `showBallEffect` and sets its flag.
							bullet.addAction(new Action() {
								final float speed = 600;

								@Override
								public boolean act(float deltaTime) {
									float distTraveled = deltaTime * speed;
									float dy = ball.getY(1) - bullet.getY(1);
									float dx = ball.getX(1) - bullet.getX(1);
									if (distTraveled >= Vector2.len(dx, dy)) {
										bullet.moveBy(dx, dy);
										bullet.snapItems(0.1f);
										bullet.remove();
										Actor poAnim = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays(
												"images/game/funcball/anime/sjst-po%d.png", 6, 0.06f));
										hiddenGroup.addActor(poAnim);
										poAnim.setOrigin(1);
										poAnim.setScale(1.5f);
										Layout.centerOnActor(poAnim, ball);

										showBallEffect(ball.getColorId(), ball);
										// Only the shot ball is taken off `hiddenGroup`;
										// `balls[3]` and `balls[4]` are just hidden and reused in
										// the next cycle.
										if (ball == extra[0]) {
											ball.remove();
										}
										flyStars[idx] = true;
										return true;
									} else {
										// Splits the step along the atan2 direction, so the bullet
										// travels in a straight line toward the target's present
										// position.
										float a = MathUtils.atan2(dy, dx);
										float stepX = MathUtils.cos(a) * distTraveled;
										float stepY = distTraveled * MathUtils.sin(a);
										bullet.moveBy(stepX, stepY);
										return false;
									}
								}
							});
						}
					}

				}, new Action() {
					// A custom wait that returns false, holding the sequence, until all three
					// flags are true. The 0.5 s delay that follows therefore starts only after the
					// last bullet lands.
					@Override
					public boolean act(float deltaTime) {
						return flyStars[0] && flyStars[1] && flyStars[2];
					}
				}, Actions.delay(0.5f)

		)));
	}

	private void playButterflyHelp() {
		// Seven balls with a butterfly at `balls[2]`. Its colorId starts at 3, drops to 2 and then
		// to 1 with each pop, and the butterfly is finally hidden; the reset restores 3.
		final BallActor[] balls = createBalls(1, 1, 2, 2, 2, 1, 1);
		balls[2].setTypeAndColor(BallType.Butterfly, 3);

		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);
		handSprite.setNextColor(2);

		hiddenGroup.addAction(

				Actions.forever(Actions.sequence(

						// re-init the situation.
						new CallAction() {
							@Override
							public void invoke() {
								arrangeBalls(balls);
								balls[2].setColorId(3);
								handSprite.setRotation(-90);
								handSprite.setCurrentColor(1);
								handSprite.setNextColor(2);
							}
						}, Actions.delay(0.4f),

						// shoot the ball to butterfly
						new CallAction() {
							@Override
							public void invoke() {
								// Same opening shot as the bird egg page: 45 path points before
								// `balls[0]`, bursting `balls[0]` and `balls[1]`.
								shootToPathPoint(handSprite, balls[0].getProgress() - 45, balls[0], balls[1]);
								handSprite.setNextColor(1);
							}
						}, Actions.delay(0.2f),

						// play butterfly-egg poping animation.
						new CallAction() {
							@Override
							public void invoke() {
								// First pop: colorId goes from 3 to 2 with the pop animation
								// centered on the butterfly.
								balls[2].setColorId(2);
								Actor actPo = JianBallPainter.createYongpoAnimation();
								hiddenGroup.addActor(actPo);
								actPo.setPosition(balls[2].getX(1), balls[2].getY(1), 1);
								Layout.disableTouch(actPo);
							}
						}, Actions.delay(0.4f),

						// shoot hand ball to group-3, to cause butterfly pop the animation.
						new CallAction() {
							@Override
							public void invoke() {
								// Second match, placed after `balls[3]`, bursting `balls[3]` and
								// `balls[4]`.
								shootAlongPath(handSprite, balls[3].getProgress() + 15, balls, null, balls[3],
										balls[4]);
								handSprite.setNextColor(1);
							}
						}, Actions.delay(0.2f),

						// pop the butterfly egg again
						new CallAction() {
							@Override
							public void invoke() {
								// Second pop lowers colorId to 1.
								balls[2].setColorId(1);
								Actor actPo = JianBallPainter.createYongpoAnimation();
								hiddenGroup.addActor(actPo);
								actPo.setPosition(balls[2].getX(1), balls[2].getY(1), 1);
								Layout.disableTouch(actPo);
							}
						}, Actions.delay(0.4f),

						// move left side of the line to right side.
						new CallAction() {
							@Override
							public void invoke() {
								// `balls[5]` and `balls[6]` roll back 90 path points, three
								// 30-point slots, in 0.2 s, closing the gap left by the matched
								// balls.
								nudgeBall(balls[5], -90, 0.2f);
								nudgeBall(balls[6], -90, 0.2f);
							}
						}, Actions.delay(0.2f),

						// shoot hand ball , to make finished butterfly go to hover.
						new CallAction() {
							@Override
							public void invoke() {
								// The third shot lands after the butterfly and bursts `balls[5]`
								// and `balls[6]` in `balls[5]`'s color.
								shootAlongPath(handSprite, balls[2].getProgress() + 15, balls, null, balls[5],
										balls[6]);
								handSprite.setNextColor(1);
							}
						}, Actions.delay(0.4f),

						// animate hover
						new CallAction() {
							@Override
							public void invoke() {
								// Final hatch: the butterfly is hidden, a pop plays, and the
								// butterfly animation grows from 0.4 to full size in 0.2 s, holds
								// 0.3 s and fades over 0.2 s.
								balls[2].clearActions();
								balls[2].setVisible(false);

								Actor actPo = JianBallPainter.createYongpoAnimation();
								hiddenGroup.addActor(actPo);
								actPo.setPosition(balls[2].getX(1), balls[2].getY(1), 1);
								Layout.disableTouch(actPo);

								Actor actHudie = JianBallPainter.createHudieAnimation();

								hiddenGroup.addActor(actHudie);
								Layout.centerOnActor(actHudie, balls[2]);

								actHudie.setOrigin(1);
								actHudie.setScale(0.4f);
								actHudie.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f), Actions.delay(0.3f),
										Actions.fadeOut(0.2f), Actions.removeActor()));
							}
						}, Actions.delay(1.5f)

				)

				)

		);
	}

	private void playCageHelp() {
		final BallActor[] balls = createBalls(1, 1, 2, 2, 3);
		// Cage level 1; it is set again on each reset because fireCageEffect clears it.
		balls[1].setCageLayers(1);
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				// reset balls and hand shooter, ensure the state for the tutorial.
				new CallAction() {
					@Override
					public void invoke() {
						arrangeBalls(balls);
						balls[1].setCageLayers(1);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);
					}
				}, Actions.delay(0.4f),

				// shoot first ball to cage.
				new CallAction() {
					@Override
					public void invoke() {
						// The shot lands after the caged ball with no burst list. The listener
						// breaks the cage on `hiddenGroup` and keeps the shot ball by clearing its
						// actions; 0.1 s later it bursts the shot ball in `balls[1]`'s color,
						// which also hides it.
						shootAlongPath(handSprite, balls[1].getProgress() + 15, balls,
								new Listener<SkillBase>() {
									@Override
									public void accept(final SkillBase c) {
										balls[1].effectLayer = hiddenGroup;
										balls[1].fireCageEffect();
										c.clearActions();
										c.addAction(Actions.sequence(Actions.delay(0.1f), new CallAction() {
											@Override
											public void invoke() {
												showBallEffect(balls[1].getColorId(), c);
											}
										}));
									}
								});
					}
				}, Actions.delay(0.4f),

				new CallAction() {
					@Override
					public void invoke() {
						// `balls[0]` bursts in the freed ball's color 0.4 s after the shot starts.
						showBallEffect(balls[1].getColorId(), balls[0]);
					}
				}, Actions.delay(1.5f)

		)));
	}

	private void playOwlHelp() {
		// Balls from ids 2,1,1,1,3, with the owl at `balls[1]` set to color 1 to match its
		// neighbors.
		final BallActor[] balls = createBalls(2, 1, 1, 1, 3);
		balls[1].setTypeAndColor(BallType.Owl, 1);
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				new CallAction() {
					@Override
					public void invoke() {
						arrangeBalls(balls);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);
					}
				}, Actions.delay(0.4f),

				// shoot next to the owl ball.
				new CallAction() {
					@Override
					public void invoke() {
						// The shot lands after `balls[2]`, so `balls[2]` and `balls[3]` burst in
						// `balls[2]`'s color. The listener replaces the owl with a burst animation
						// and its skeleton.
						shootAlongPath(handSprite, balls[2].getProgress() + 15, balls,
								new Listener<SkillBase>() {
									@Override
									public void accept(SkillBase c) {
										balls[1].setVisible(false);

										// show the owl burst effect.
										AnimatedImage actPo = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays(
												"images/game/funcball/anime/z-maotouyingpo%d.png", 5, 0.06f));
										hiddenGroup.addActor(actPo);
										Layout.centerOnActor(actPo, balls[1]);
										Layout.disableTouch(actPo);

										// show the owl animation.
										SkeletonActor cat = AssetCache
												.loadTexture(TextUtils2.format("images/dbres/mdz%d.json", 1));
										cat.setAnimation(1, true);
										cat.setAnimationByName("show", true);
										hiddenGroup.addActor(cat);
										Layout.centerOnActor(cat, balls[1]);
										Layout.disableTouch(cat);
										// setScale below then scales the owl skeleton too.
										cat.setScaleRootBone(true);

										// The skeleton stays hidden for 0.1 s, grows from 0.4 to 1
										// in 0.2 s, holds 0.4 s, fades for 0.2 s and removes
										// itself.
										cat.setScale(0.4f);
										cat.setVisible(false);
										cat.addAction(Actions.sequence(Actions.delay(0.1f), Actions.visible(true),
												Actions.scaleTo(1, 1, 0.2f), Actions.delay(0.4f), Actions.fadeOut(0.2f),
												Actions.removeActor()));
									}
								}, balls[2], balls[3]);
					}
				}, Actions.delay(1.5f)

		)));
	}

	private void playStoneHelp() {
		final BallActor[] balls = createBalls(1, 1, 2, 2, 3);
		// The "stone" page uses the Ghost ball type; attachGhostGlow sets up the overlay that is
		// toggled below.
		balls[2].setType(BallType.Ghost);
		balls[2].attachGhostGlow();
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);
		// The cannon sits at path point 6, the point the second listener rolls `balls[2]` to.
		final Group cannon = createCannonMouth();

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				new CallAction() {
					@Override
					public void invoke() {
						// Restores scale, state and glow, which the shrink step undoes later in
						// each cycle.
						balls[2].setScale(1);
						balls[2].getCore().notifyStateChanged(true);
						balls[2].setGhostGlow(Boolean.TRUE);
						arrangeBalls(balls);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);
					}
				}, Actions.delay(0.4f),

				// shoot a ball next to the stone ball.
				new CallAction() {
					@Override
					public void invoke() {
						// Matches `balls[0]` and `balls[1]`. As on the blue stone page, the
						// listener moves `balls[2]` from progress p by 6 - p to the cannon at path
						// point 6.
						shootAlongPath(handSprite, balls[1].getProgress() + 15, balls,
								new Listener<SkillBase>() {
									@Override
									public void accept(SkillBase c) {
										nudgeBall(balls[2], -balls[2].getProgress() + 6, 0.4f);
									}
								}, balls[0], balls[1]);
					}
				}, Actions.delay(0.6f),

				// shrink the stone ball away.
				new CallAction() {
					@Override
					public void invoke() {
						balls[2].addAction(Actions.scaleTo(0, 0, 0.2f));
						// State and glow are switched off while the ball shrinks; the reset
						// switches them back on.
						balls[2].getCore().notifyStateChanged(false);
						balls[2].setGhostGlow(Boolean.FALSE);
					}
				}, Actions.delay(0.2f),

				// show the ghost coming out of the cannon.
				new CallAction() {
					@Override
					public void invoke() {
						// The burst group holds a glow that turns a full circle each second and
						// the looping ghost skeleton, both centered on the group's own origin.
						Group burst = new Group();
						Actor glow = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
						burst.addActor(glow);
						glow.addAction(Actions.forever(Actions.rotateBy(-360, 1)));
						glow.setPosition(0, 0, 1);
						SkeletonActor ghost = GhostBallPainter.createGhostEffect();
						burst.addActor(ghost);
						ghost.setAnimation(0, true);
						ghost.setOrigin(1);
						ghost.setPosition(0, 0, 1);
						hiddenGroup.addActor(burst);
						Layout.centerOnActor(burst, cannon);
						burst.setScale(0);
						// Scaling from 0 to (-1, 1) in 0.2 s mirrors the burst horizontally as it
						// grows, while it drifts 50 up and 50 right. It fades after a 0.4 s hold
						// and removes itself.
						burst.addAction(Actions.sequence(
								Actions.parallel(Actions.scaleTo(-1, 1, 0.2f), Actions.moveBy(50, 50, 0.2f)),
								Actions.delay(0.4f), Actions.fadeOut(0.2f), Actions.removeActor()));
					}
				}, Actions.delay(1.5f)

		)));
	}

	/** the color-change help: the ball changes its color before the shot matches it. */
	private void playColorChangeHelp() {

		// Balls from ids 1,2,2,2,3; `balls[1]` is the ball whose color changes.
		final BallActor[] balls = createBalls(1, 2, 2, 2, 3);

		// hand animation
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);
		handSprite.setNextColor(1);

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				// init situation
				new CallAction() {
					@Override
					public void invoke() {
						arrangeBalls(balls);
						BallActor head = balls[1];

						// Setting 1 then 0 leaves the glow at 0 before the color is reset for
						// this cycle.
						head.setGlow(1);
						head.setGlow(0);
						// colorId is put back to 2, the value `balls[1]` was built with, at the
						// start of every cycle.
						head.setColorId(2);

						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);
						handSprite.setNextColor(1);
					}
				}, Actions.delay(0.8f),

				// do color change
				new CallAction() {
					@Override
					public void invoke() {
						// Runs `playBombAnimation(1)` on `balls[1]` midway. The next shot then
						// matches `balls[0]` and `balls[1]` and bursts both in `balls[0]`'s color.
						balls[1].playBombAnimation(1);
					}
				}, Actions.delay(0.8f),

				// shoot next to the changed ball.
				new CallAction() {
					@Override
					public void invoke() {
						shootAlongPath(handSprite, balls[1].getProgress() + 15, balls, null, balls[0], balls[1]);
					}
				}, Actions.delay(1.5f)

		)));
	}

	/** the magic ball help. */
	private void playMagicHelp() {
		final BallActor[] balls = createBalls(1, 1, 2, 2, 3);
		balls[1].setType(BallType.Magic);

		// hand animation
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(2);

		// a color-2 ball, shown once the shot lands.
		final BallActor base = new BallActor(BallType.BaseColor, 2);
		// `addActorBefore` draws `base` beneath `balls[0]`, and it is centered on `balls[0]`'s
		// position at build time. The reset hides it, and the listener reveals it.
		hiddenGroup.addActorBefore(balls[0], base);
		Layout.centerOnActor(base, balls[0]);

		// Loaded once and reused every cycle. The listener re-adds it, restarts animation 0 and
		// removes it after that track's time, so it is on stage at most once at a time.
		final SkeletonActor magicEffect = AssetCache.loadTexture("images/game/effect/ballbomb/ppball/pp-qiu-po.json");
		magicEffect.setAnimation(1, true);

		hiddenGroup.addAction(Actions.forever(Actions.sequence(
				// re-init situation to initial state.
				new CallAction() {
					@Override
					public void invoke() {
						for (BallActor b : balls) {
							b.setVisible(true);
						}
						arrangeBalls(balls);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(2);
						base.setVisible(false);
					}
				}, Actions.delay(0.4f),

				// match of 3 balls
				new CallAction() {
					@Override
					public void invoke() {
						// The shot lands after `balls[3]`, bursting `balls[2]` and `balls[3]` in
						// `balls[2]`'s color; the listener then hides the magic ball and shows
						// `base` and the effect.
						shootAlongPath(handSprite, balls[3].getProgress() + 15, balls,
								new Listener<SkillBase>() {

									@Override
									public void accept(SkillBase c) {
										balls[1].setVisible(false);
										base.setVisible(true);
										hiddenGroup.addActor(magicEffect);
										magicEffect.setAnimation(0, false);
										magicEffect.addAction(
												Actions.delay(magicEffect.getTrackTime(0), Actions.removeActor()));
										Layout.centerOnActor(magicEffect, balls[1]);
									}

								}, balls[2], balls[3]);
					}
				}, Actions.delay(1.5f)

		)));
	}

	/**
	 * A static page with no forever-action. The wrapped title's top sits 40 below the top of
	 * `hiddenGroup`, the coin's icon sits at the center, and the wrapped description's top sits
	 * 110 below the center; both texts are 40 narrower than the group.
	 */
	private void showRenamePrompt(CoinWallet coin) {
		String title = coin.getName();
		Color color = WidgetFactory.colorBrown;

		AutoFitLabel titleView = LabelFactory.createColorLabel(title, color);
		hiddenGroup.addActor(titleView);
		titleView.setFontScale(1);
		titleView.setWidth(hiddenGroup.getWidth() - 40);
		titleView.setWrap(true);
		titleView.setPosition(hiddenGroup.getWidth() / 2, hiddenGroup.getHeight() - 40, 2);

		Actor powerIcon = coin.getIcon();
		hiddenGroup.addActor(powerIcon);
		powerIcon.setPosition(hiddenGroup.getWidth() / 2, hiddenGroup.getHeight() / 2, 1);

		AutoFitLabel label = LabelFactory.createColorLabel(coin.getDescription(), color);
		hiddenGroup.addActor(label);
		label.setFontScale(0.8f);
		label.setWidth(hiddenGroup.getWidth() - 40);
		label.setWrap(true);
		label.setPosition(hiddenGroup.getWidth() / 2, hiddenGroup.getHeight() / 2 - 110, 2);

	}

	private void playSplitBubbleHelp() {
		// Balls from ids 1,1,2,2,3,3. The split bubble at `balls[1]` is removed from `hiddenGroup`
		// every cycle and re-added by the reset.
		final BallActor[] balls = createBalls(1, 1, 2, 2, 3, 3);
		balls[1].setType(BallType.SplitBubble);

		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(2);
		handSprite.setNextColor(4);

		// Each split ball moves by a polar offset: index 0 goes 30 at 60 degrees, about (15, 26),
		// and index 2 goes 50 at 200 degrees, about (-47, -17).
		final SplitBall[] splitBalls = new SplitBall[3];
		final float splitStep[] = { 30, 40, 50 };
		final float splitAngle[] = { 60, -30, 200 };

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				new CallAction() {
					@Override
					public void invoke() {
						// Re-adding is needed because the third step removes `balls[1]`; it
						// returns at the top of the draw order.
						hiddenGroup.addActor(balls[1]);
						arrangeBalls(balls);
						// Clears the cage on balls[0] that fireCageEffect-style effects may have left
						// from a previous cycle.
						balls[0].setCageLayers(0);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(2);
						handSprite.setNextColor(4);
					}
				}, Actions.delay(0.4f), new CallAction() {
					@Override
					public void invoke() {
						// The shot after `balls[1]` bursts `balls[2]` and `balls[3]` in
						// `balls[2]`'s color. `balls[1]` is not burst here; the next step removes
						// it.
						shootAlongPath(handSprite, balls[1].getProgress() + 15, balls, null, balls[2], balls[3]);
					}
				}, Actions.delay(0.2f), new CallAction() {
					@Override
					public void invoke() {
						balls[1].clearActions();
						balls[1].remove(); // simulate the ball destroyed.
						Actor boli = AnimatedImage.createSelfRemoving(YoulingBallPainter.loadBoliAnimation());
						hiddenGroup.addActor(boli);
						// The glass animation centers on `balls[1]`, whose position is kept after
						// removal, and is lowered by 13 units.
						Layout.centerOnActor(boli, balls[1]);
						boli.moveBy(0, -13);

						// Split ball i flies to `ballsToHit[i]`, so the order here matches
						// `splitStep` and `splitAngle` index by index.
						final BallActor[] ballsToHit = new BallActor[] { balls[0], balls[4], balls[5] };
						for (int i = 0; i < 3; i++) {
							// Each split ball starts at scale 0 on the destroyed ball. It waits
							// 0.2 s, grows and moves out in 0.2 s, waits a random 0 to 0.2 s so
							// the arrivals are staggered, then flies to its target in 0.4 s. The
							// longest run, 1.0 s, fits inside the 1.2 s wait that follows.
							final SplitBall splitBall = new SplitBall(null);
							splitBalls[i] = splitBall;

							hiddenGroup.addActor(splitBall);
							splitBall.finish();
							Layout.centerOnActor(splitBall, balls[1]);
							splitBall.setScale(0);

							// The target's center is read when the action is built, so the flight
							// ends where the target stood at that moment.
							final BallActor targetBall = ballsToHit[i];
							float step = splitStep[i];
							float angle = splitAngle[i];
							float destX = MathUtils.cosDeg(angle) * step;
							float destY = step * MathUtils.sinDeg(angle);

							splitBall.addAction(Actions.sequence( // wait 0.2f
									Actions.delay(0.2f),
									// scale to normal size, and move to destination by radius and lenght.
									Actions.parallel(// scale
											Actions.scaleTo(1, 1, 0.2f),
											Actions.moveBy(destX, destY, 0.2f, Interpolation.smooth)),
									// wait 0.0f ~ 0.2f random,
									Actions.delay(RandomUtil.randomFloat(0, 0.2f)),
									// move to target position
									Actions.moveToAligned(targetBall.getX(1), targetBall.getY(1), 1, 0.4f),
									new CallAction() {
										@Override
										public void invoke() {
											splitBall.remove();
											targetBall.addBubble();
										}

									}

							));
						}

					}
				}, Actions.delay(1.2f), new CallAction() {
					@Override
					public void invoke() {
						// Fires 30 path points before `balls[4]` with no burst list, so only the
						// shot ball bursts. The next step then calls `fireCageEffect` on
						// `balls[4]` and `balls[5]`.
						shootToPathPoint(handSprite, balls[4].getProgress() - 30);
					}
				}, Actions.delay(0.2f), new CallAction() {
					@Override
					public void invoke() {
						balls[4].fireCageEffect();
						balls[5].fireCageEffect();
					}
				}, Actions.delay(1.5f)

		)));
	}

	private void playGlowwarmHelp() {
		// effect following the glowwarm.
		TransformGroup effectGlow = AssetCache.newSpriteImage("images/particles/yinghuochong-yundong");
		// effect flying to the last ball.
		TransformGroup effectMirror = AssetCache.newSpriteImage("images/particles/yinghuochong-lizi");
		// Both particle sprites are created and started once per page. The cycle only re-adds and
		// removes them, so they are never rebuilt.
		effectGlow.start();
		effectMirror.start();

		final BallActor[] balls = createBalls(1, 1, 2, 2, 3);
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);
		handSprite.setNextColor(2);

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				new CallAction() {
					@Override
					public void invoke() {
						arrangeBalls(balls);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);
						handSprite.setNextColor(2);
						// `effectGlow` is re-added and centered on `balls[0]` each cycle, because
						// the shot listener removes it.
						hiddenGroup.addActor(effectGlow);
						Layout.centerOnActor(effectGlow, balls[0]);
					}
				}, Actions.delay(0.4f), new CallAction() {
					@Override
					public void invoke() {
						// The shot after `balls[0]` bursts `balls[0]` and `balls[1]`, and the
						// listener swaps the glow for `effectMirror`, which flies to `balls[4]` in
						// 0.4 s. The 0.64 s wait is the shot's two 0.12 s legs plus that flight,
						// so the next step starts as the mirror arrives.
						shootAlongPath(handSprite, balls[0].getProgress() + 15, balls, new Listener<SkillBase>() {
							@Override
							public void accept(SkillBase c) {
								effectGlow.remove();
								hiddenGroup.addActor(effectMirror);
								Layout.centerOnActor(effectMirror, balls[0]);
								effectMirror.addAction(Actions.moveTo(balls[4].getX(1), balls[4].getY(1), 0.4f));
							}
						}, balls[0], balls[1]);
					}
				}, Actions.delay(0.64f), new CallAction() {
					@Override
					public void invoke() {
						// Removes the mirror and bursts `balls[4]`, which also hides it.
						effectMirror.remove();
						showBallEffect(balls[4].getColorId(), balls[4]);
						balls[4].setVisible(false);
					}
				}, Actions.delay(0.5f)

		)));
	}

	private void playIceHelp() {
		// Balls from ids 3,1,2,2,3, with one ice level on `balls[1]` that the reset restores.
		final BallActor[] balls = createBalls(3, 1, 2, 2, 3);
		balls[1].setIceLevel(1);
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				new CallAction() {

					@Override
					public void invoke() {
						arrangeBalls(balls);
						balls[1].setIceLevel(1);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);
					}
				}, Actions.delay(0.4f), new CallAction() {
					@Override
					public void invoke() {
						// The shot stops beside the ice ball with no bursts. The listener plays
						// the ice effect and holds the shot ball; its 0.24 s travel plus the 1.16
						// s hold removes it 1.4 s after firing, exactly as the wait ends.
						shootAlongPath(handSprite, balls[1].getProgress() + 15, balls, new Listener<SkillBase>() {
							@Override
							public void accept(SkillBase c) {
								balls[1].effectLayer = hiddenGroup;
								balls[1].playIceEffect(false);
								c.clearActions();

								// remove the shot ball after 1.16 seconds.
								c.addAction(Actions.delay(1.16f, Actions.removeActor()));
							}
						});
					}
				}, Actions.delay(1.4f)

		)));
	}

	private void playLavaHelp() {
		final BallActor[] balls = createBalls(1, 1, 2, 3, 3);
		balls[1].setType(BallType.Lava); // create lava ball
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(2);

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				new CallAction() {
					@Override
					public void invoke() {
						// Scale is reset to 1 at the start of each cycle before the balls are
						// arranged.
						balls[1].setScale(1);
						arrangeBalls(balls);

						handSprite.setRotation(-90);
						handSprite.setCurrentColor(2);
					}
				}, Actions.delay(0.4f),

				new CallAction() {
					@Override
					public void invoke() {

						shootAlongPath(handSprite, balls[1].getProgress() + 15, balls, new Listener<SkillBase>() {
							@Override
							public void accept(SkillBase c) {
								// The shot ball's sequence is replaced: it stays 1.3 s, then
								// removes itself. `balls[1]` gets a two-step sequence: a lava
								// effect is centered on it and removed after animation 0's
								// duration, then `balls[1]` is hidden.
								c.clearActions();
								c.addAction(Actions.sequence(Actions.delay(1.3f), Actions.removeActor()));
								balls[1].addAction(Actions.sequence(new CallAction() {
									@Override
									public void invoke() {
										SkeletonActor lavaEffect = LavaBallPainter.createLavaEffect();
										lavaEffect.setAnimation(0, false);
										lavaEffect.addAction(Actions.delay(lavaEffect.getAnimationDuration(0), Actions.removeActor()));
										hiddenGroup.addActor(lavaEffect);
										Layout.centerOnActor(lavaEffect, balls[1]);
									};
								}, Actions.visible(false)));
							}
						});
					}
				}, Actions.delay(1.5f)

		)));
	}

	private void playLightningHelp() {

		// Seven balls from ids 1,1,1,2,2,3,3, with the lightning ball at index 3.
		final BallActor[] balls = createBalls(1, 1, 1, 2, 2, 3, 3);

		final BallActor lightningBall = balls[3];
		lightningBall.setType(BallType.Lightning);

		// hand animation
		final BallShooter handSprite = createHandSprite();

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				// reset the situation to default.
				new CallAction() {
					@Override
					public void invoke() {
						for (BallActor ball : balls) {
							ball.setVisible(true);
						}
						arrangeBalls(balls);
						handSprite.setRotation(-90);
					}
				}, Actions.delay(0.4f),

				// first show the lightning animation, then disappear the lightning-ball.
				new CallAction() {
					@Override
					public void invoke() {
						// Aims 60 units below the lightning ball's bottom-left corner
						// (`getX`/`getY` without alignment), not at its center. Only the shot ball
						// bursts, then the listener hides the lightning ball and plays the boom
						// and its sound.
						shootToward(handSprite, lightningBall.getX(), lightningBall.getY() - 60,
								new Listener<SkillBase>() {

									@Override
									public void accept(SkillBase c) {
										lightningBall.setVisible(false);

										Actor lightningPo = LightningBallPainter.createLightningBoom();
										hiddenGroup.addActor(lightningPo);
										lightningPo.setPosition(lightningBall.getX(1), lightningBall.getY(1), 1);
										Layout.disableTouch(lightningPo);
										lightningPo.setOrigin(1);
										SoundManager.playSound("sound/se/lightning.mp3");
									}
								});
					}
				}, Actions.delay(0.4f),

				// show the effect on the balls beside the lightning ball
				new CallAction() {
					@Override
					public void invoke() {
						// Bursts neighbors `balls[2]` and `balls[4]` in their own colors; the
						// reference check skips index 3.
						for (int i = 2; i <= 4; i++) {
							BallActor ball = balls[i];
							if (ball != lightningBall) {
								HelpScreen.this.showBallEffect(ball.getColorId(), balls[i]);
							}
						}
					}
				}, Actions.delay(1.5f)

		)));

	}

	/** the cover ball, after the shot lands next to it, the cover is removed */
	private void playCoverHelp() {
		// Balls from ids 1,1,2,1,3, with one ice layer on `balls[1]` that the listener clears and
		// the reset restores.
		final BallActor[] balls = createBalls(1, 1, 2, 1, 3);
		balls[1].setIceLayers(1);
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				// reset the situation of the balls.
				new CallAction() {
					@Override
					public void invoke() {
						arrangeBalls(balls);
						balls[1].setIceLayers(1);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);
					}
				}, Actions.delay(0.4f), new CallAction() {

					@Override
					public void invoke() {
						// The listener clears the layer using `hiddenGroup` as the effect layer,
						// and the shot ball is held 1.3 s before it removes itself.
						shootAlongPath(handSprite, balls[1].getProgress() + 15, balls, new Listener<SkillBase>() {
							@Override
							public void accept(SkillBase c) {
								balls[1].effectLayer = hiddenGroup;
								balls[1].clearIceLayer();
								c.clearActions();
								c.addAction(Actions.sequence(Actions.delay(1.3f), Actions.removeActor()));
							}
						});
					}
				}, Actions.delay(1.5f)

		)));

	}

	/** the first helper, the hand shoots a ball next to the first group. */
	private void playFirstHelp() {
		// Balls from ids 1,1,2,3,3. The reset only re-shows balls: `shootToPoint` nudges nothing,
		// so no ball's progress changes during the cycle.
		final BallActor[] balls = createBalls(1, 1, 2, 3, 3);

		// hand animation
		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);
		handSprite.setNextColor(2);

		// finger animation
		Image hand = createFingerPointer();

		// The finger target, 30 path points before `balls[0]`, is computed once when the sequence
		// is built. `moveHandTo`'s 0.6 s animation matches the 0.6 s delay after it.
		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				new CallAction() {
					@Override
					public void invoke() {

						for (BallActor b : balls) {
							b.setVisible(true);
						}
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);
						handSprite.setNextColor(2);

					}
				}, Actions.delay(0.4f),

				moveHandToPath(hand, balls[0].getProgress() - 30),

				Actions.delay(0.6f),

				new CallAction() {
					@Override
					public void invoke() {
						// Fires 54 left of and 23 below `balls[0]`'s bottom-left corner, bursting
						// `balls[0]` and `balls[1]`. The ball loaded right after the shot is then
						// recolored to 4.
						shootToPoint(handSprite, balls[0].getX() - 54, balls[0].getY() - 23, balls[0], balls[1]);
						BallActor ball = (BallActor) handSprite.getCurrentBall();

						ball.setColorId(4);
					}
				}, Actions.delay(0.4f)

		)));

	}

	/**
	 * The returned action only starts the pointer's own animation and finishes at once, so callers
	 * follow it with a 0.6 s delay.
	 */
	private Action moveHandTo(Actor h, float destX, float destY) {
		return new CallAction() {
			@Override
			public void invoke() {

				h.setVisible(true);
				// Starts 30 right and 45 above the destination, slides to 15 left of and below it
				// while fading in, pauses 0.1 s, slides back while fading out, then hides: 0.25 +
				// 0.1 + 0.25 = 0.6 s.
				h.setPosition(destX + 30, destY + 45);
				h.getColor().a = 0;
				h.addAction(Actions.sequence(Actions.parallel(

						Actions.moveTo(destX - 15, destY - 15, 0.25f),
						Actions.fadeIn(0.2f)),

						Actions.delay(0.1f),
						Actions.parallel(

								Actions.moveTo(destX + 30, destY + 45, 0.25f),
								Actions.fadeOut(0.25f)),
						Actions.visible(false))

				);

			}
		};
	}

	private Action moveHandToPath(Actor h, int pathIndex) {
		// `pathIndex` must be a valid index into the path list; an index outside it makes
		// `Array.get` throw.
		float t[] = getPathPoints().get(pathIndex);
		return moveHandTo(h, t[0], t[1]);
	}

	/**
	 * Builds the cached path on first use from five control points spanning x 0..450 and peaking
	 * at y 210. If `hiddenGroup` is 680 by 400, offsetX = 115 and offsetY = 120, so the curve
	 * spans x 115..565 and peaks at y 330.
	 */
	private Array<float[]> getPathPoints() {
		if (pathPoints == null) {
			pathPoints = new Array<float[]>();
			final GridPoint2[] p = { new GridPoint2(0, 0), new GridPoint2(25, 130), new GridPoint2(225, 210), new GridPoint2(425, 130),
					new GridPoint2(450, 0) };
			float offsetX = hiddenGroup.getWidth() / 2 - 225;
			float offsetY = hiddenGroup.getHeight() / 2 + 130 - 210;
			for (int i = 0; i < p.length; i++) {
				GridPoint2 pt = p[i];
				// `GridPoint2` holds ints, so the compound assignment truncates any fractional
				// offset.
				pt.x += offsetX;
				pt.y += offsetY;
			}
			// `sampleCurve` fills `pathPoints` from the shifted control points; every progress
			// value on this screen is used as an index into the result.
			ColorMath.sampleCurve(pathPoints, p, 2);
		}
		return pathPoints;
	}

	/** arrange and balls in the ball line and line up neighbor balls. */
	private void arrangeBalls(BallActor[] balls) {
		// Spaces balls 30 path points apart around the middle point `mid`. Five balls get mid-60,
		// mid-30, mid, mid+30, mid+60. Six balls get mid-75, mid-45, mid-15, mid+15, mid+45,
		// mid+75, so the even case is centered between two slots.
		if (balls.length % 2 == 0) {
			int middleIdx = balls.length / 2;
			int mid = getPathPoints().size / 2;

			BallActor b = balls[middleIdx];
			b.setProgress(mid + 15);

			for (int i = middleIdx - 1; i >= 0; i--) {
				int step = middleIdx - i;
				balls[i].setProgress(mid + 15 - step * 30);
			}

			b = balls[middleIdx + 1];
			b.setProgress(mid + 45);

			for (int i = middleIdx + 2; i < balls.length; i++) {
				int step = i - (middleIdx + 1);
				balls[i].setProgress(mid + 45 + step * 30);
			}
		} else {

			int middleIdx = balls.length / 2;

			int mid = getPathPoints().size / 2;

			BallActor b = balls[middleIdx];
			b.setProgress(mid);

			for (int i = middleIdx - 1; i >= 0; i--) {
				int step = middleIdx - i;
				balls[i].setProgress(mid - step * 30);
			}

			for (int i = middleIdx + 1; i < balls.length; i++) {
				int step = i - middleIdx;
				balls[i].setProgress(mid + step * 30);
			}
		}
	}

	/** shoot a ball to a position, and show the hit effect on the landing balls. */
	private void shootToward(BallShooter h, final float pX, final float pY,
	        final Listener<SkillBase> listener,
	        final BallActor... balls) {

		// Points the shooter at the target: the atan2 angle in radians is converted to degrees and
		// offset by 166.
		float x = h.getX(1);
		float y = h.getY(1);
		float a = MathUtils.atan2(pY - y, pX - x);
		h.setRotation(a * 57.295776f + 166);

		// Takes the loaded ball and offsets it by the shooter's bottom-left corner, whereas
		// `shootAlongPath` offsets by the shooter's center.
		final SkillBase bullet = h.takeBall();
		hiddenGroup.addActor(bullet);
		bullet.moveBy(h.getX(), h.getY());
		// Flies 0.2 s straight to the point, bursts the shot ball if it is a `BallActor`, bursts
		// each listed ball in its own color, calls the listener, then removes the shot ball.
		bullet.addAction(Actions.sequence(Actions.moveTo(pX, pY, 0.2f), new CallAction() {
			@Override
			public void invoke() {
				if (bullet instanceof BallActor) {
					showBallEffect(((BallActor) bullet).getColorId(), bullet);
				}

				for (int i = 0; i < balls.length; i++) {
					showBallEffect(balls[i].getColorId(), balls[i]);
				}
				if (listener != null) {
					listener.accept(bullet);
				}
			}

		}, Actions.removeActor()));

		// Reloading and wobbling happen at once, while the shot is still in flight.
		h.loadBall();
		h.wobble();
	}

	private void shootToPoint(BallShooter h, float toX, float toY, BallActor... balls) {
		shootToward(h, toX, toY, null, balls);

	}

	/** shoot from shooter to the given index in the path, and check the landing balls to update them. */
	private void shootToPathPoint(BallShooter h, int idx, BallActor... balls) {
		// The target is 15 left of and 15 below the chosen path point.
		float[] t = getPathPoints().get(idx);
		float toX = t[0] - 15;
		float toY = t[1] - 15;

		shootToward(h, toX, toY, null, balls);
	}

	/** shoot to the given path index; balls behind it are pushed back and the hit balls show their effect. */
	final void shootAlongPath(BallShooter h, int idx, final BallActor[] blockingBalls,
	        final Listener<SkillBase> doneOthers, final BallActor... setColor) {

		// `idx` and `idx - 15` must both be valid path indexes; callers pass a ball's progress
		// plus 15.
		float[] t = getPathPoints().get(idx);
		final float finalX = t[0];
		final float finalY = t[1];

		// start point
		float x1 = h.getX(1);
		float y1 = h.getY(1);
		// end point
		float x2 = finalX;
		float y2 = finalY;

		// rotate the shooter's direction to the destination.
		float a = MathUtils.atan2(y2 - y1, x2 - x1);
		a = 180 + 57.295776f * a;
		h.setRotation(a);

		float finishX = finalX;
		float finishY = finalY;

		// If any blocking ball has progress at or below `idx + 15`, the shot lands on path point
		// `idx - 15` instead of `idx`. Firing at p + 15 for a ball at p therefore lands the shot
		// on p itself.
		for (int i = 0; i < blockingBalls.length; i++) {
			BallActor ball = blockingBalls[i];
			if (ball.getProgress() <= idx + 15) {
				float[] t1 = getPathPoints().get(idx - 15);
				finishX = t1[0];
				finishY = t1[1];
			}
		}

		final SkillBase bullet = h.takeBall();
		hiddenGroup.addActor(bullet);
		bullet.moveBy(h.getX(1), h.getY(1));
		// The first leg covers about 60% of the way to `idx` in 0.12 s, the nudge runs, and the
		// second leg reaches the landing point in another 0.12 s.
		bullet.addAction(Actions.sequence(

				Actions.moveBy((x2 - bullet.getX(1)) * 0.59999996f, (y2 - bullet.getY(1)) * 0.59999996f, 0.12f),
				new CallAction() {
					@Override
					public void invoke() {
						// Each blocking ball with progress below `idx` rolls back 30 path points
						// in 0.08 s (hidden balls are skipped by `nudgeBall`). For example, a shot
						// at p + 15 moves the ball at p to p - 30, freeing its slot for the shot.
						for (int i = 0; i < blockingBalls.length; i++) {
							if (blockingBalls[i].getProgress() < idx) {
								BallActor ball = blockingBalls[i];

								nudgeBall(ball, -30, 0.08f);
							}
						}
					}
				}, Actions.moveToAligned(finishX, finishY, 1, 0.12f),

				new CallAction() {
					@Override
					public void invoke() {
						// The shot ball and every `setColor` ball burst in `setColor[0]`'s color.
						// `doneOthers` runs next, and the shot ball is removed afterwards unless
						// the listener cleared its actions.
						if (setColor != null && setColor.length > 0) {
							int color = setColor[0].getColorId();
							showBallEffect(color, bullet);
							for (int i = 0; i < setColor.length; i++) {
								showBallEffect(color, setColor[i]);
							}
						}
						if (doneOthers != null) {
							doneOthers.accept(bullet);
						}

					}
				}, Actions.removeActor()

		));
		h.loadBall();
		h.wobble();
	}

	/**
	 * Centers a particle burst on the target, then overrides the position with panel,
	 * `hiddenGroup` and target offsets minus half the stage's excess over the design size. With a
	 * stage 100 wider than the design width, 50 is subtracted from x.
	 */
	final void showBallEffect(int color, Actor target) {

		ParticleEffect effect = new ParticleEffect(color, null, false);
		hiddenGroup.addActor(effect);
		Layout.centerOnActor(effect, target);

		float currentScreenWidth = (GameUtils.getStage().getWidth() - BuildConfig.designWidth) / 2;
		float currentScreenHeight = (GameUtils.getStage().getHeight() - BuildConfig.designHeight) / 2;

		effect.setPosition(panel.getX() + hiddenGroup.getX() + target.getX(1) - currentScreenWidth,
		        panel.getY() + hiddenGroup.getY() + target.getY(1) - currentScreenHeight, 1);
		effect.playParticles();
		// Hiding the target is what makes matched balls disappear; page resets that reuse balls
		// show them again.
		target.setVisible(false);
	}

	private void refreshLayout() {
		// Clears children and the previous page's forever-actions, which are attached to
		// hiddenGroup.
		hiddenGroup.clearActions();
		hiddenGroup.clearChildren();

		// `hiddenGroup` is re-centered on the panel and raised 20 on every page change, so the
		// page layout starts from the same spot each time.
		Layout.centerOn(hiddenGroup, panel);
		hiddenGroup.moveBy(0, 20);

		// `currentPage - 1` turns the 1-based page into a list index; with no pages nothing plays.
		if (dialogs.size > 0) {
			// show page:
			playHelpFor(dialogs.get(currentPage - 1));
		}

		if (dialogs.size > 1) {
			pageLabel.setText(currentPage + "/" + dialogs.size);
		}
	}

	/**
	 * Moves a visible ball's progress linearly by `nudgeRight` over `duration` seconds. For
	 * example, with -30 over 0.08 s, after 0.04 s fill is 0.5 and progress is start - 15; once
	 * tick passes duration, fill clamps to 1 and the action ends.
	 */
	final void nudgeBall(final BallActor ball, int nudgeRight, float duration) {
		if (!ball.isVisible()) {
			return;
		}
		ball.addAction(new Action() {
			float tick = 0;
			// The start point is captured when `nudgeBall` is called, not when the action first
			// runs.
			final int start = ball.getProgress();

			@Override
			public boolean act(float dt) {
				tick += dt;
				float fill = tick / duration;

				if (tick > duration) {
					fill = 1;
				}
				ball.setProgress(start
				        + (int) (nudgeRight * fill));
				return (fill >= 1);
			}

		});

	}

	/** create a row of balls on the path with the given colors. */
	private BallActor[] createBalls(int... ids) {
		// One base-color ball per id, added to `hiddenGroup` and given the shared path, then all
		// are placed by `arrangeBalls`.
		BallActor[] balls = new BallActor[ids.length];
		for (int i = 0; i < ids.length; i++) {
			// ids are 1-based indices into BallType.typeIds, so id 1 maps to colorIds[0]; id 0
			// would throw.
			balls[i] = new BallActor(BallType.BaseColor, BallType.typeIds[ids[i] - 1]);
			hiddenGroup.addActor(balls[i]);
			balls[i].setFrames(getPathPoints());
			balls[i].updateAlpha();

			// `clock` is set to 1 minus the ball's scale, so it is 0 for a ball at full scale.
			balls[i].clock = 1f - balls[i].getScale();
		}
		arrangeBalls(balls);
		return balls;
	}

	/** create the cannon at path point 6. */
	private Group createCannonMouth() {
		// Path point 6 is also where the stone and blue stone pages roll their ball, so the cannon
		// must stay on that index.
		float[] t = getPathPoints().get(6);

		// create the cannon group
		final Group mouthGroup = Layout.newHiddenGroup();
		// Adding to `hiddenGroup` below reparents the group, since scene2d removes an actor from
		// its old parent when it is added elsewhere; it ends up among the page's actors and is
		// cleared with them.
		addActor(mouthGroup);
		mouthGroup.setTransform(true);
		mouthGroup.setSize(85, 85);
		mouthGroup.setOrigin(1);
		mouthGroup.setPosition(t[0], t[1], 1);

		// load spine animation of cannon
		SkeletonActor s = AssetCache.loadTexture("images/dbres/zuma2_dongkou.json");
		mouthGroup.addActor(s);
		s.setBounds(0, 0, 85, 85); // make it right place
		s.setAnimation(0, true); // play animation

		// Rotated 150 degrees around its center (origin 1) after the skeleton is fitted to the 85
		// by 85 box.
		mouthGroup.setRotation(150);

		hiddenGroup.addActor(mouthGroup);

		mouthGroup.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
		return mouthGroup;
	}

	private void playHelpFor(RewardType rewardType) {

		// Dispatches on kind first, then on the entry. Entries of any other kind, or unlisted
		// entries, leave the page blank.
		RewardType.Kind category = rewardType.getKind();
		if (category == RewardType.Kind.HelpOnceDialog) {
			switch (rewardType) {
				case GuideMoves:
					playFirstHelp();
					break;
				case GuideSwitchBall:
					playSwitchBallHelp();
					break;
				case Level5TimeInfo:
					showTimeInfo();
					break;
				case Level7GPLightning:
					showRenamePrompt(CoinWallet.GPLightning);
					break;
				case Level8GPFireBall:
					showRenamePrompt(CoinWallet.GPFireBall);
					break;
				case Level9GPHammer:
					showRenamePrompt(CoinWallet.GPHammer);
					break;
				case Level28GPTornado:
					showRenamePrompt(CoinWallet.GPTornado);
					break;
				default:
					break;
			}
			return;
		} else if (category == RewardType.Kind.HelpDialog) {
			switch (rewardType) {
				case Help7LightningBall:
					playLightningHelp();
					break;
				case Help8Lava:
					playLavaHelp();
					break;
				case HelpBee:
					playBeeHelp();
					break;
				case Help10Cage:
					playCageHelp();
					break;
				case Help21Stone:
					playStoneHelp();
					break;
				case Help26Glowwarm:
					playGlowwarmHelp();
					break;
				case Help41Ice:
					playIceHelp();
					break;
				case Help81BirdEgg:
					playBirdEggHelp();
					break;
				case Help201Owl:
					playOwlHelp();
					break;
				case Help241ColorChange:
					playColorChangeHelp();
					break;
				case Help281BlueStone:
					playBlueStoneHelp();
					break;
				case Help321CatKey:
					playCatKeyHelp();
					break;
				case Help381Wood:
					playWoodHelp();
					break;
				case Help941MagicBall:
					playMagicHelp();
					break;
				case Help1061SplitBubbleBall:
					playSplitBubbleHelp();
					break;
				case HelpFlowerBall:
					playFlowerBallHelp();
					break;
				case HelpClosedBall:
					playClosedBallHelp();
					break;
				case Help161Cover:
					playCoverHelp();
					break;
				case Help541Butterfly:
					playButterflyHelp();
					break;
				default:

					break;
			}

		}

	}

	private void playFlowerBallHelp() {
		// Balls from ids 1,1,2,1,1, with a flower ball at `balls[2]` starting at tier 2. One
		// neighbor match opens it to tier 1, and the second hides it.
		final BallActor[] balls = createBalls(1, 1, 2, 1, 1);
		balls[2].setTypeAndColor(BallType.FlowerBall, 1);

		final BallShooter handSprite = createHandSprite();
		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				new CallAction() {

					@Override
					public void invoke() {
						for (BallActor b : balls) {
							b.setVisible(true);
						}
						handSprite.setCurrentColor(1);
						handSprite.setNextColor(1);
						balls[2].setTier(2);

						arrangeBalls(balls);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);

					}
				}, Actions.delay(0.4f),

				new CallAction() {
					@Override
					public void invoke() {
						// Matches `balls[0]` and `balls[1]`; the listener lowers the flower's tier
						// and plays the opening sound.
						shootAlongPath(handSprite, balls[1].getProgress() + 15, balls,
								new Listener<SkillBase>() {
									@Override
									public void accept(SkillBase c) {
										balls[2].setTier(1);
										SoundManager.playSound("sound/se/flower-kai.mp3");
									}
								}, balls[0], balls[1]);
					}
				}, Actions.delay(1),

				new CallAction() {
					@Override
					public void invoke() {
						shootAlongPath(handSprite, balls[3].getProgress() + 15, balls,
								new Listener<SkillBase>() {
									@Override
									public void accept(SkillBase c) {
										SoundManager.playSound("sound/se/flower-kai.mp3");
										balls[2].setVisible(false);
									}
								}, balls[3], balls[4]);
					}
				}, Actions.delay(1)

		)));

	}

	private void playClosedBallHelp() {

		final BallActor[] balls = createBalls(1, 1, 1, 1, 1);
		// `AtomicReference` serves as a mutable holder the lambdas can share. The reset stores a
		// fresh result of `createOffBall` each cycle, and the later steps cast it to
		// `SkeletonActor`.
		final AtomicReference<Object> closedSkeleton = new AtomicReference<>();

		// hand animation
		final BallShooter handSprite = createHandSprite();

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				Actions.run(() -> {
					for (BallActor b : balls) {
						b.setVisible(true);
					}
					handSprite.setCurrentColor(1);
					handSprite.setNextColor(1);
					closedSkeleton.set(balls[2].createOffBall());
					arrangeBalls(balls);
					handSprite.setRotation(-90);
					handSprite.setCurrentColor(1);
				}), Actions.delay(0.4f),

				Actions.run(() -> shootAlongPath(handSprite, balls[1].getProgress() + 15, balls,
						c -> balls[2].setTier(0), balls[0], balls[1])),
				Actions.delay(1.0f),

				Actions.run(() -> ((SkeletonActor) closedSkeleton.get()).setAnimation(1, false)),
				Actions.delay(1.0f),

				Actions.run(() -> shootAlongPath(handSprite, balls[3].getProgress() + 15, balls, c -> {
					// The second match removes the closed skeleton and attaches a particle sprite
					// to `balls[2]` that removes itself when its finish listener fires.
					SoundManager.playSound("sound/se/closedBall_eliminate.mp3");
					((SkeletonActor) closedSkeleton.get()).remove();
					TransformGroup particles = AssetCache.newSpriteImage("images/particles/bihe_particle");
					particles.start();
					particles.finishListener = done -> particles.remove();
					EffectPlacer.attach(balls[2], particles);
				}, balls[3], balls[4])),
				Actions.delay(2.0f)

		)));
	}

	private void playCatKeyHelp() {
		// Balls from ids 2,3,3,1; `balls[0]` and `balls[3]` become cat balls with colors -1 and 1.
		final BallActor[] balls = createBalls(2, 3, 3, 1);
		balls[0].setTypeAndColor(BallType.CatBesom, -1);
		balls[3].setTypeAndColor(BallType.CatBesom, 1);

		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(4);

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				// re-arrange the situation
				new CallAction() {
					@Override
					public void invoke() {
						arrangeBalls(balls);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(4);
					}
				}, Actions.delay(0.4f),

				// shoot between the cat balls.
				new CallAction() {
					@Override
					public void invoke() {
						// Matches the two middle balls. The listener moves `balls[0]` forward 90
						// path points, three slots, to close the gap.
						shootAlongPath(handSprite, balls[1].getProgress() + 15, balls,
						        new Listener<SkillBase>() {
							        @Override
							        public void accept(SkillBase c) {
								        nudgeBall(balls[0], 90, 0.2f);
							        }
						        }, balls[1], balls[2]);

					}
				}, Actions.delay(0.4f),

				// play external animation for the 2 cat balls.
				new CallAction() {
					@Override
					public void invoke() {
						// The path cats are hidden and replaced by fresh cat actors. Each
						// replacement moves to the midpoint of the two in 0.3 s and removes
						// itself, and the key animation plays at that midpoint.
						balls[0].clearActions();
						balls[3].clearActions();
						balls[0].setVisible(false);
						balls[3].setVisible(false);

						Actor cat1 = new BallActor(BallType.CatBesom, -1);
						Actor cat2 = new BallActor(BallType.CatBesom, 1);
						hiddenGroup.addActor(cat1);
						Layout.centerOnActor(cat1, balls[0]);
						hiddenGroup.addActor(cat2);
						Layout.centerOnActor(cat2, balls[3]);

						Vector2 centerPoint = new Vector2((cat1.getX(1) + cat2.getX(1)) / 2, (cat1.getY(1) + cat2.getY(1)) / 2);
						cat1.addAction(Actions.sequence(Actions.moveToAligned(centerPoint.x, centerPoint.y, 1, 0.3f), Actions.removeActor()));
						cat2.addAction(Actions.sequence(Actions.moveToAligned(centerPoint.x, centerPoint.y, 1, 0.3f), Actions.removeActor()));

						Actor fx = AnimatedImage
						        .createSelfRemoving(AnimationCache
						                .loadAnimationDelays("images/game/funcball/anime/z-yaoshi%d.png", 8, 0.08f));

						hiddenGroup.addActor(fx);
						fx.setPosition(centerPoint.x, centerPoint.y, 1);
						Layout.disableTouch(fx);

						Actor rotator = AssetCache.newTextureImage("images/game/funcball/anime/renwumubiao-mao.png");
						Actor effect = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
						hiddenGroup.addActor(effect);
						hiddenGroup.addActor(rotator);
						Layout.centerOnActor(rotator, fx);
						Layout.centerOnActor(effect, rotator);

						// The glow follows the rotator each frame: it matches its visibility, uses
						// 1.5 times its scale, spins 360 degrees per second and stays centered on
						// it. It removes itself once the rotator has left the stage.
						effect.addAction(new Action() {

							@Override
							public boolean act(float deltaTime) {
								if (rotator.getParent() == null) {
									effect.remove();
									return true;
								} else {
									effect.setVisible(rotator.isVisible());
									effect.setScale(rotator.getScaleX() * 1.5f);
									effect.rotateBy(deltaTime * 360);
									Layout.centerOnActor(effect, rotator);
									return false;
								}
							}
						});

						// The rotator appears after 0.3 s at scale 0.4, grows to 1 in 0.6 s, holds
						// 0.3 s, fades for 0.2 s and removes itself, which also ends the glow.
						rotator.setScale(0.4f);
						rotator.setVisible(false);

						rotator.addAction(Actions.sequence(

								Actions.delay(0.3f),

								Actions.visible(true),

								Actions.scaleTo(1, 1, 0.6f),

								Actions.delay(0.3f),

								Actions.fadeOut(0.2f),

								Actions.removeActor()

						));

					}
				}, Actions.delay(1.5f)

		)));

	}

	private void playWoodHelp() {

		// Balls from ids 1,1,2,2,2,3, with a wood ball at `balls[2]` set to color 1; the reset
		// puts color 1 back after the first pop sets 0.
		final BallActor[] balls = createBalls(1, 1, 2, 2, 2, 3);
		balls[2].setTypeAndColor(BallType.Wood, 1);

		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(1);
		handSprite.setNextColor(2);

		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				new CallAction() {
					@Override
					public void invoke() {
						arrangeBalls(balls);
						balls[2].setColorId(1);
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(1);
						handSprite.setNextColor(2);
					}
				}, Actions.delay(0.4f),

				new CallAction() {
					@Override
					public void invoke() {
						// Same opening shot as the bird egg page, 45 path points before
						// `balls[0]`.
						shootToPathPoint(handSprite, balls[0].getProgress() - 45, balls[0], balls[1]);
					}
				}, Actions.delay(0.2f),

				new CallAction() {
					@Override
					public void invoke() {
						balls[2].setColorId(0);

						Actor pao = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays(
						        "images/game/funcball/anime/tongsui%d.png", 6, 0.06f));
						hiddenGroup.addActor(pao);
						pao.setPosition(balls[2].getX(1), balls[2].getY(1), 1);
						Layout.disableTouch(pao);
					}
				}, Actions.delay(0.4f),

				new CallAction() {
					@Override
					public void invoke() {
						shootAlongPath(handSprite, balls[3].getProgress() + 15, balls, null, balls[3], balls[4]);
					}
				}, Actions.delay(0.2f),

				new CallAction() {
					@Override
					public void invoke() {
						balls[2].clearActions();
						balls[2].setVisible(false);

						// A bomb replaces the wood ball, is allowed to act, and fades out after
						// 2.6 s, matching the 2.6 s wait that follows.
						BallActor bomb = new BallActor(BallType.Bomb);
						hiddenGroup.addActor(bomb);
						Layout.centerOnActor(bomb, balls[2]);

						bomb.canAct = true;
						bomb.addAction(Actions.sequence(Actions.delay(2.6f), Actions.fadeOut(0.2f), Actions.removeActor()));

						Actor pao = AnimatedImage
								.createSelfRemoving(
								        AnimationCache.loadAnimationDelays("images/game/funcball/anime/tongsui%d.png", 5, 0.06f));
						hiddenGroup.addActor(pao);
						pao.setPosition(balls[2].getX(1), balls[2].getY(1), 1);
						Layout.disableTouch(pao);
					}
				}, Actions.delay(2.6f),

				new CallAction() {
					@Override
					public void invoke() {

						Actor effect2 = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimationDelays(
								"images/game/combo/lj-dltx%d.png", 8, 0.06f));

						effect2.setOrigin(1);
						effect2.setScale(3);
						hiddenGroup.addActor(effect2);
						// The combo effect is placed on the path point at the wood ball's progress
						// and drawn at three times its size around its center.
						int idx = balls[2].getProgress();
						effect2.setPosition(getPathPoints().get(idx)[0], getPathPoints().get(idx)[1], 1);

					}
				}, Actions.delay(1.5f)

		)));

	}

	private void showTimeInfo() {
		// frame
		Actor dialogFrame = WidgetFactory.createSmallDialogFrame(hiddenGroup.getWidth() - 40, 305);
		hiddenGroup.addActor(dialogFrame);
		dialogFrame.setPosition(hiddenGroup.getWidth() / 2, hiddenGroup.getHeight(), 2);

		// clock frame
		Actor clockFrame = AssetCache.newTextureImage("images/ui/help/time-waikuang.png");
		hiddenGroup.addActor(clockFrame);
		Layout.centerOnActor(clockFrame, dialogFrame);

		// hour hand
		Actor hourHand = AssetCache.newTextureImage("images/ui/help/time-shizhong.png");
		hiddenGroup.addActor(hourHand);
		hourHand.setPosition(clockFrame.getX(1), clockFrame.getY(1), 16);
		// The hands are placed with their right edge (align 16) at the clock's center and rotate
		// about that edge.
		hourHand.setOrigin(16);
		hourHand.addAction(Actions.forever(Actions.rotateBy(-360, 120)));

		// minute hand
		Actor minuteHand = AssetCache.newTextureImage("images/ui/help/time-fenzhong.png");
		hiddenGroup.addActor(minuteHand);
		minuteHand.setPosition(clockFrame.getX(1), clockFrame.getY(1), 16);
		minuteHand.setOrigin(16);
		minuteHand.rotateBy(120);
		// The minute hand turns a full circle every 2 s from a 120-degree start, and the hour hand
		// every 120 s, 60 times slower.
		minuteHand.addAction(Actions.forever(Actions.rotateBy(-360, 2)));

		AutoFitLabel textLabel = LabelFactory.createColorLabel(UiText.BossTips.surviveUntilTimeout,
				GameUtils.rgb(171, 77, 46));
		textLabel.setFontScale(0.8f);
		hiddenGroup.addActor(textLabel);
		// The text is centered horizontally, at half the frame's bottom y minus 10.
		textLabel.setPosition(hiddenGroup.getWidth() / 2, dialogFrame.getY() / 2 - 10, 1);

	}

	private void playSwitchBallHelp() {
		final BallActor[] balls = createBalls(1, 1, 2, 3, 3);

		final BallShooter handSprite = createHandSprite();
		handSprite.setCurrentColor(2);
		handSprite.setNextColor(4);

		final Image hand = createFingerPointer();

		// The pointer first taps the shooter, whose center is read once when the sequence is
		// built, then the shooter swaps its balls. The pointer then moves to 30 path points past
		// `balls[4]`, and the shot follows.
		hiddenGroup.addAction(Actions.forever(Actions.sequence(

				new CallAction() {
					@Override
					public void invoke() {
						for (BallActor c : balls) {
							c.setVisible(true);
						}
						handSprite.setRotation(-90);
						handSprite.setCurrentColor(2);
						handSprite.setNextColor(4);
					}
				}, Actions.delay(0.4f),

				moveHandTo(hand, handSprite.getX(1), handSprite.getY(1)),

				Actions.delay(0.6f),

				new CallAction() {
					@Override
					public void invoke() {
						handSprite.swapBalls(false);
					}
				}, Actions.delay(0.4f),

				moveHandToPath(hand, balls[4].getProgress() + 30),

				Actions.delay(0.6f),

				new CallAction() {
					@Override
					public void invoke() {
						// Fires 54 right of and 23 below `balls[4]`'s bottom-left corner, bursting
						// `balls[3]` and `balls[4]`; nothing is nudged, so the reset only re-shows
						// balls.
						shootToPoint(handSprite, balls[4].getX() + 54, balls[4].getY() - 23, balls[3], balls[4]);
					}
				}, Actions.delay(0.4f)

		)));

	}

	@Override
	protected void finishHide() {
		// The dialog takes itself off the stage once hiding ends.
		remove();
	}

	@Override
	public void onActivate() {
		// Re-centers the panel in the dialog each time the dialog becomes active.
		Layout.centerOn(panel, this);
	}

}
