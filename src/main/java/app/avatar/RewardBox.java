package app.avatar;

import analytics.Analytics;
import analytics.Logger;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.SpriteFactory;
import app.move.CallAction;
import callback.Callback;
import app.ui3.UiBuilder;
import app.ui3.UiHelper;
import effect.EffectImage;
import h3.h_2;
import h3.i_2;
import h3.j_2;
import i3.q_2;
import reward2.Reward;
import Z2.f;
import Z2.m_2;

/**
 * Reward chest actor; claim runs a fly-out, tap-to-open and reward animation on the popup layer,
 * then shows the open box.
 */
public class RewardBox extends h_2 {

	protected Reward reward;
	protected String closedImagePath;
	protected String openImagePath;

	protected j3.d_2 closedBox;
	protected j3.d_2 openBox;
	protected j3.d_2 glowImage;
	protected j3.d_2 sparkImage;

	protected boolean opened;

	protected j3.d_2 rewardItem;

	protected j_2 lastAction;
	protected j_2 idleAction;
	protected h_2 container;
	protected j3.d_2 pendingAction;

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

	protected h3.a_2 buildFloatAction(float x, float y) {
		return q_2.A(q_2.S(q_2.M(1.1f, 0.9f, 0.2f, f.z),
				q_2.y(q_2.q(0, 300, 0.2f, f.y), q_2.M(0.9f, 1.1f, 0.2f, f.y)),
				q_2.y(q_2.q(0, -300, 0.2f, f.z), q_2.M(1f, 1f, 0.2f, f.z)),
				q_2.L(1.1f, 0.9f, 0.1f), q_2.L(0.9f, 1.1f, 0.1f)), q_2.q(x, 0, 0.8f, f.G),
				q_2.q(0, y, 0.8f, f.x), q_2.U(200, 200, 0.8f));
	}

	protected void playOpenSequence() {
		// Logging reads reward.sink directly, so reward must be non-null here and in claim,
		// finishClaim and onTouchConfirm despite later null checks.
		Analytics.debug("RewardBox OpenClaim [" + this.reward.sink.id + "]");

		rewardItem.v0();

		rewardItem.q0(q_2.S(q_2.M(0.9f, 0.6f, 0.3f, f.u), new CallAction() {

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

				star.q0(q_2.Q(q_2.L(1, 1, 0.2f), q_2.l(0.2f), q_2.B()));

			}

		}, q_2.M(1.2f, 1.2f, 0.2f, f.R), q_2.M(1, 1, 0.3f, f.y), new CallAction() {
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
		glowImage.q0(q_2.P(q_2.h(0.2f), q_2.d(0.7f, 0.2f)));

		sparkImage = UiHelper.createRotatingEffect(1.5f * this.V0(), 1.5f * this.V0());
		container.k(sparkImage);

		rewardItem = AssetCache.newTextureImage(closedImagePath);
		rewardItem.K1(closedBox.V0() / rewardItem.V0());
		{
			final m_2 point = new m_2(closedBox.V0() / 2,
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
		rewardItem.q0(q_2.S(q_2.h(0.4f), buildFloatAction(startX, startY),
				q_2.r(container.V0() / 2 - 100, container.H0() / 2 - 100),
				q_2.M(1f, 1f, 0.2f, f.H), new CallAction() {

					@Override
					public void invoke() {
						onTouchConfirm();
					}
				}));

		float finalScale = Math.max(rewardItem.V0() * 1.4f, rewardItem.H0() * 1.4f);
		sparkImage.q0(q_2.U(120, 120, 1.2f));

		sparkImage.q0(q_2.Q(q_2.L(1.2f, 1.2f, 0.2f), q_2.L(1, 1, 0.2f), q_2.L(3, 3, 0.4f)));

		// Action returns false so it runs every frame, keeping the spark centered on the moving
		// item.
		sparkImage.q0(new h3.a_2() {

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
		rewardItem.q0(q_2.P(q_2.L(0, 0, 0.2f), q_2.B()));

		glowImage.q0(q_2.P(q_2.l(.2f), q_2.B()));

		sparkImage.q0(
				q_2.Q(q_2.y(q_2.l(.2f), q_2.L(0, 0, 0.2f)), new CallAction() {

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
							openBox.q0(q_2.M(1.0f, 1.0f, 0.2f, f.R));

						}

					}
				}, q_2.B()));
	}

	protected void onTouchConfirm() {
		rewardItem.q0(q_2.n(q_2.P(
				q_2.y(q_2.L(0.7f, 0.85f, 0.2f), q_2.p(0, 20, 0.2f)),
				q_2.y(q_2.L(0.85f, 0.7f, 0.2f), q_2.p(0, -20, 0.2f)))));

		Analytics.info("RewardBox touch confirm[" + this.reward.sink.id + "]");

		// 添加点击隔离层
		final h3.d_2 blocker = new h3.d_2();
		blocker.O1(container.V0(), container.H0());
		container.k(blocker);

		blocker.I1(container.V0() / 2, container.H0() / 2, 1);
		blocker.s0(new k3.d_2() {
			@Override
			public void l(i_2 event, float x, float y) {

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
