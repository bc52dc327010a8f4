package app.avatar;

import analytics.Analytics;
import analytics.Logger;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.SpriteFactory;
import app.move.CallAction;
import callback2.Callback;
import app.ui3.UiBuilder;
import app.ui3.UiHelper;
import effect.EffectImage;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import reward2.Reward;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Reward chest actor; claim runs a fly-out, tap-to-open and reward animation on the popup layer,
 * then shows the open box.
 */
public class RewardBox extends Group {

	protected Reward reward;
	protected String closedImagePath;
	protected String openImagePath;

	protected Image closedBox;
	protected Image openBox;
	protected Image glowImage;
	protected Image sparkImage;

	protected boolean opened;

	protected Image rewardItem;

	protected InputListener lastAction;
	protected InputListener idleAction;
	protected Group container;
	protected Image pendingAction;

	protected int claimState = 0;
	protected Callback claimCallback;
	protected Callback doneCallback;

	public boolean rewardVisible = true;

	public RewardBox(Reward reward, String closedImagePath, String openImagePath, boolean opened) {
		z2(false);
		this.reward = reward;
		this.closedImagePath = closedImagePath;
		this.openImagePath = openImagePath;

		this.opened = opened;

		initImages();
		// Starts with claimState 2 so showIcon runs once at construction.
		this.markFinished();
	}

	public void showIcon() {
		if (this.reward != null) {
			if (idleAction == null) {
				idleAction = UiBuilder.createBubbleListener(this.reward);
			}

			s0(idleAction);
		}
	}

	protected Action buildFloatAction(float x, float y) {
		return Actions.A(Actions.S(Actions.M(1.1f, 0.9f, 0.2f, Interpolation.z),
				Actions.y(Actions.q(0, 300, 0.2f, Interpolation.y), Actions.M(0.9f, 1.1f, 0.2f, Interpolation.y)),
				Actions.y(Actions.q(0, -300, 0.2f, Interpolation.z), Actions.M(1f, 1f, 0.2f, Interpolation.z)),
				Actions.L(1.1f, 0.9f, 0.1f), Actions.L(0.9f, 1.1f, 0.1f)), Actions.q(x, 0, 0.8f, Interpolation.G),
				Actions.q(0, y, 0.8f, Interpolation.x), Actions.U(200, 200, 0.8f));
	}

	protected void playOpenSequence() {
		// Logging reads reward.sink directly, so reward must be non-null here and in claim,
		// finishClaim and onTouchConfirm despite later null checks.
		Analytics.debug("RewardBox OpenClaim [" + this.reward.sink.id + "]");

		rewardItem.v0();

		rewardItem.q0(Actions.S(Actions.M(0.9f, 0.6f, 0.3f, Interpolation.u), new CallAction() {

			@Override
			public void invoke() {

				float x = rewardItem.X0(1);
				float y = rewardItem.Y0();
				// Swaps to the open image at the old center-right point, so the item does not jump
				// when its size changes.
				rewardItem.h2(SpriteFactory.createSprite(openImagePath).f2());
				rewardItem.O1(openBox.V0(), openBox.H0());

				rewardItem.I1(x, y, 4);
				rewardItem.D1(1);

				EffectImage star = new EffectImage("images/ui/effect/zu-texiao.png");
				star.setAnimated(true);
				star.O1(250, 200);
				star.D1(1);
				rewardItem.M0().k(star);
				Layout.centerOnActor(star, rewardItem);
				star.K1(0);

				star.q0(Actions.Q(Actions.L(1, 1, 0.2f), Actions.l(0.2f), Actions.B()));

			}

		}, Actions.M(1.2f, 1.2f, 0.2f, Interpolation.R), Actions.M(1, 1, 0.3f, Interpolation.y), new CallAction() {
			@Override
			public void invoke() {
				Analytics.info("RewardBox reward[" + RewardBox.this.reward.sink.id + "].");
				if (RewardBox.this.reward != null) {
					SequenceBuilder.playAction(new Callback() {

						@Override
						public void call() {
							if (claimCallback != null) {
								claimCallback.call();
							}
						}
					}, new Callback() {

						@Override
						public void call() {
							// finishClaim runs after the reward sequence; claimCallback runs first
							// if set.
							finishClaim();
						}
					}, RewardBox.this.reward);

				} else {
					finishClaim();
				}

			}
		}));
	}

	public void claim(Callback onClaim, Callback onClose) {
		Analytics.debug("RewardBox Claim Called[" + this.reward.sink.id + "]");
		// Effects are added to the popup layer rather than to this box so they draw above other
		// UI.
		container = Logger.getPopupLayer();

		claimCallback = onClaim;
		doneCallback = onClose;

		this.glowImage = AssetCache.newAtlasImage();
		container.k(this.glowImage);
		glowImage.O1(container.V0(), container.H0());
		glowImage.h0(0, 0, 0, 0);
		glowImage.q0(Actions.P(Actions.h(0.2f), Actions.d(0.7f, 0.2f)));

		sparkImage = UiHelper.createRotatingEffect(1.5f * this.V0(), 1.5f * this.V0());
		container.k(sparkImage);

		rewardItem = AssetCache.newTextureImage(closedImagePath);
		rewardItem.K1(closedBox.V0() / rewardItem.V0());
		{
			final Vector2 point = new Vector2(closedBox.V0() / 2,
					closedBox.H0() / 2);
			closedBox.k1(point);
			container.k(rewardItem);

			// Converts the closed box center into popup coordinates so the flying item starts
			// exactly over it.
			rewardItem.I1(point.a, point.b, 1);
		}

		// Hides the real box while its copy flies, avoiding a duplicate on screen.
		closedBox.S1(false);

		float startX = container.V0() / 2 - rewardItem.W0() - 100;
		float startY = container.H0() / 2 - rewardItem.Y0() - 100;
		rewardItem.q0(Actions.S(Actions.h(0.4f), buildFloatAction(startX, startY),
				Actions.r(container.V0() / 2 - 100, container.H0() / 2 - 100),
				Actions.M(1f, 1f, 0.2f, Interpolation.H), new CallAction() {

					@Override
					public void invoke() {
						onTouchConfirm();
					}
				}));

		float finalScale = Math.max(rewardItem.V0() * 1.4f, rewardItem.H0() * 1.4f);
		sparkImage.q0(Actions.U(120, 120, 1.2f));

		sparkImage.q0(Actions.Q(Actions.L(1.2f, 1.2f, 0.2f), Actions.L(1, 1, 0.2f), Actions.L(3, 3, 0.4f)));

		// Action returns false so it runs every frame, keeping the spark centered on the moving
		// item.
		sparkImage.q0(new Action() {

			@Override
			public boolean a(float delta) {

				sparkImage.D1(1);
				Layout.centerOnActor(sparkImage, rewardItem);
				sparkImage.l1(-rewardItem.V0() * 0.05f, rewardItem.H0() * 0.05f);
				return false;

			}

		});
		{
			Layout.centerOnActor(sparkImage, rewardItem);
			sparkImage.l1(-rewardItem.V0() * 0.05f, rewardItem.H0() * 0.05f);
		}

		S1(false);
	}

	protected void finishClaim() {
		Analytics.debug("RewardBox claimDone animations [" + this.reward.sink.id + "]");

		// zoom out
		rewardItem.q0(Actions.P(Actions.L(0, 0, 0.2f), Actions.B()));

		glowImage.q0(Actions.P(Actions.l(.2f), Actions.B()));

		sparkImage.q0(
				Actions.Q(Actions.y(Actions.l(.2f), Actions.L(0, 0, 0.2f)), new CallAction() {

					@Override
					public void invoke() {

						Analytics.info("RewardBox claimDone animationsEnd [" + RewardBox.this.reward.sink.id + "]");

						claimState = 2;
						// Removes this box from its parent before calling doneCallback.
						RewardBox.this.w0();

						if (doneCallback != null) {
							doneCallback.call();
						}

						RewardBox.this.markFinished();

						if (rewardVisible) {
							// 展开宝箱
							openBox.S1(true);

							// effects box
							openBox.K1(0);
							openBox.q0(Actions.M(1.0f, 1.0f, 0.2f, Interpolation.R));

						}

					}
				}, Actions.B()));
	}

	protected void onTouchConfirm() {
		rewardItem.q0(Actions.n(Actions.P(
				Actions.y(Actions.L(0.7f, 0.85f, 0.2f), Actions.p(0, 20, 0.2f)),
				Actions.y(Actions.L(0.85f, 0.7f, 0.2f), Actions.p(0, -20, 0.2f)))));

		Analytics.info("RewardBox touch confirm[" + this.reward.sink.id + "]");

		// 添加点击隔离层
		final Actor blocker = new Actor();
		blocker.O1(container.V0(), container.H0());
		container.k(blocker);

		blocker.I1(container.V0() / 2, container.H0() / 2, 1);
		blocker.s0(new ClickListener() {
			@Override
			public void l(InputEvent event, float x, float y) {

				RewardBox.this.playOpenSequence();

				blocker.p1();
			}
		});

	}

	protected void initImages() {

		closedBox = AssetCache.newTextureImage(closedImagePath);
		openBox = AssetCache.newTextureImage(openImagePath);
		k(closedBox);
		k(openBox);

		O1(closedBox.V0(), closedBox.H0());
		D1(1);

		Layout.disableTouch(closedBox);
		openBox.D1(4);
		// Open box is anchored bottom-center, as it is taller than the closed box.
		openBox.I1(V0() / 2, 0, 4);
		Layout.disableTouch(openBox);

		closedBox.S1(!opened);
		openBox.S1(opened);
	}

	public void resize(float w, float h) {
		O1(w, h);
		D1(1);
		GameUtils.fitSize(closedBox, w, h);
		Layout.centerOn(closedBox, this);
		openBox.K1(closedBox.P0());
		// Places the open box at the bottom of the scaled closed box so both share a baseline
		// after resize.
		openBox.I1(V0() / 2,
				closedBox.Y0() + (closedBox.H0() / 2 - ((closedBox.H0() / 2) * closedBox.Q0())), 4);

	}

	public void markFinished() {
		// Guarded by claimState so a repeat call does not restart the idle icon action.
		if (claimState != 2) {

			claimState = 2;
			showIcon();

			if (lastAction != null && this.I0().h(lastAction, true)) {
				this.I0().q(lastAction, true);
			}

			if (pendingAction != null) {
				pendingAction.S1(false);
			}
		}
	}

}
