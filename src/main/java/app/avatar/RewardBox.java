/*
 * Shows a reward chest that, when claimed, is copied onto the scene's top layer and played through
 * a staged animation. claim() builds a dimming overlay, a spark effect and the copy, floats the
 * copy to the centre, then calls onTouchConfirm, which waits for one click on a full-layer
 * blocker. playOpenSequence then swaps in the open image and hands the reward to SequenceBuilder
 * with claimCallback and a callback to finishClaim. finishClaim removes the overlays, calls
 * doneCallback and, if rewardVisible, pops in the open box. claim() must run first, since the
 * later steps use the container, rewardItem, glowImage and sparkImage it creates.
 */
package app.avatar;

import analytics.Analytics;
import app.manager.SceneManager;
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

	/**
	 * Set to 2 by markFinished and finishClaim; markFinished acts only while it differs from 2.
	 */
	protected int claimState = 0;
	protected Callback claimCallback;
	protected Callback doneCallback;

	/**
	 * When false, finishClaim leaves the open box hidden after a claim.
	 */
	public boolean rewardVisible = true;

	public RewardBox(Reward reward, String closedImagePath, String openImagePath, boolean opened) {
		setTransform(false);
		this.reward = reward;
		this.closedImagePath = closedImagePath;
		this.openImagePath = openImagePath;

		this.opened = opened;

		initImages();
		// Runs with claimState still 0, so it sets claimState to 2 and attaches the reward bubble
		// listener.
		this.markFinished();
	}

	public void showIcon() {
		if (this.reward != null) {
			// The bubble listener is created once and reused on later calls.
			if (idleAction == null) {
				idleAction = UiBuilder.createBubbleListener(this.reward);
			}

			addListener(idleAction);
		}
	}

	/**
	 * All parts run in parallel: the 0.8 s squash-and-hop sequence (up 300, back down, two
	 * wobbles), the x and y moves of 0.8 s each, and the resize to 200 by 200. The hop cancels
	 * out, so the net move is (x, y).
	 */
	protected Action buildFloatAction(float x, float y) {
		return Actions.parallel(Actions.sequence(Actions.scaleTo(1.1f, 0.9f, 0.2f, Interpolation.sineOut),
				Actions.parallel(Actions.moveBy(0, 300, 0.2f, Interpolation.sineIn), Actions.scaleTo(0.9f, 1.1f, 0.2f, Interpolation.sineIn)),
				Actions.parallel(Actions.moveBy(0, -300, 0.2f, Interpolation.sineOut), Actions.scaleTo(1f, 1f, 0.2f, Interpolation.sineOut)),
				Actions.scaleTo(1.1f, 0.9f, 0.1f), Actions.scaleTo(0.9f, 1.1f, 0.1f)), Actions.moveBy(x, 0, 0.8f, Interpolation.circle),
				Actions.moveBy(0, y, 0.8f, Interpolation.sine), Actions.sizeTo(200, 200, 0.8f));
	}

	protected void playOpenSequence() {
		Analytics.begin("RewardBox OpenClaim [" + this.reward.sink.eventName + "]");

		rewardItem.clearActions();

		rewardItem.addAction(Actions.sequence(Actions.scaleTo(0.9f, 0.6f, 0.3f, Interpolation.pow5), new CallAction() {

			@Override
			public void invoke() {

				// Keeps the bottom-centre point (align 4 is bottom) fixed while the drawable and
				// size change to the open box, so the chest opens in place instead of jumping.
				float x = rewardItem.getX(1);
				float y = rewardItem.getY();
				rewardItem.setDrawable(SpriteFactory.createSprite(openImagePath).getDrawable());
				rewardItem.setSize(openBox.getWidth(), openBox.getHeight());

				rewardItem.setPosition(x, y, 4);
				rewardItem.setOrigin(1);

				// The star is added to the item's parent, grows from scale 0, fades, and removes
				// itself after 0.4 s.
				EffectImage star = new EffectImage("images/ui/effect/zu-texiao.png");
				star.setAnimated(true);
				star.setSize(250, 200);
				star.setOrigin(1);
				rewardItem.getParent().addActor(star);
				Layout.centerOnActor(star, rewardItem);
				star.setScale(0);

				star.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f), Actions.fadeOut(0.2f), Actions.removeActor()));

			}

		}, Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.bounceOut), Actions.scaleTo(1, 1, 0.3f, Interpolation.sineIn), new CallAction() {
			@Override
			public void invoke() {
				Analytics.end("RewardBox reward[" + RewardBox.this.reward.sink.eventName + "].");
				// With a reward, SequenceBuilder receives the claim callback and finishClaim as
				// its two callbacks; without one, finishClaim runs at once.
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
		Analytics.begin("RewardBox Claim Called[" + this.reward.sink.eventName + "]");
		// Every claim overlay goes onto the top layer, so it draws above the scene that holds this
		// box.
		container = SceneManager.getTopLayer();

		claimCallback = onClaim;
		doneCallback = onClose;

		this.glowImage = AssetCache.newAtlasImage();
		container.addActor(this.glowImage);
		glowImage.setSize(container.getWidth(), container.getHeight());
		glowImage.setColor(0, 0, 0, 0);
		// The overlay starts fully transparent and, after a 0.2 s delay, fades to alpha 0.7.
		glowImage.addAction(Actions.sequence(Actions.delay(0.2f), Actions.alpha(0.7f, 0.2f)));

		sparkImage = UiHelper.createRotatingEffect(1.5f * this.getWidth(), 1.5f * this.getWidth());
		container.addActor(sparkImage);

		rewardItem = AssetCache.newTextureImage(closedImagePath);
		rewardItem.setScale(closedBox.getWidth() / rewardItem.getWidth());
		{
			// The centre of closedBox is converted to stage coordinates and used to centre the
			// copy, so the copy first appears where the chest was.
			final Vector2 point = new Vector2(closedBox.getWidth() / 2,
					closedBox.getHeight() / 2);
			closedBox.localToStageCoordinates(point);
			container.addActor(rewardItem);

			rewardItem.setPosition(point.x, point.y, 1);
		}

		closedBox.setVisible(false);

		// Subtracting 100 matches the 200 by 200 size set in buildFloatAction. For a 720 wide
		// layer and x 100, startX is 160, so the lower-left ends at 260 and the centre at 360;
		// moveTo then pins that point exactly.
		float startX = container.getWidth() / 2 - rewardItem.getX() - 100;
		float startY = container.getHeight() / 2 - rewardItem.getY() - 100;
		rewardItem.addAction(Actions.sequence(Actions.delay(0.4f), buildFloatAction(startX, startY),
				Actions.moveTo(container.getWidth() / 2 - 100, container.getHeight() / 2 - 100),
				Actions.scaleTo(1f, 1f, 0.2f, Interpolation.circleIn), new CallAction() {

					@Override
					public void invoke() {
						onTouchConfirm();
					}
				}));

		float finalScale = Math.max(rewardItem.getWidth() * 1.4f, rewardItem.getHeight() * 1.4f);
		sparkImage.addAction(Actions.sizeTo(120, 120, 1.2f));

		sparkImage.addAction(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1, 1, 0.2f), Actions.scaleTo(3, 3, 0.4f)));

		// Returning false keeps this action alive, so every frame it re-centres the spark on the
		// moving item, shifted left and up by 5% of the item's size; it ends only when finishClaim
		// removes the spark.
		sparkImage.addAction(new Action() {

			@Override
			public boolean act(float delta) {

				sparkImage.setOrigin(1);
				Layout.centerOnActor(sparkImage, rewardItem);
				sparkImage.moveBy(-rewardItem.getWidth() * 0.05f, rewardItem.getHeight() * 0.05f);
				return false;

			}

		});
		{
			// Centres once now so the first frame is already right before the action runs.
			Layout.centerOnActor(sparkImage, rewardItem);
			sparkImage.moveBy(-rewardItem.getWidth() * 0.05f, rewardItem.getHeight() * 0.05f);
		}

		// Hides this box; the animated copy stands in for it until finishClaim.
		setVisible(false);
	}

	protected void finishClaim() {
		Analytics.begin("RewardBox claimDone animations [" + this.reward.sink.eventName + "]");

		// zoom out
		rewardItem.addAction(Actions.sequence(Actions.scaleTo(0, 0, 0.2f), Actions.removeActor()));

		// Each overlay removes itself after its fade.
		glowImage.addAction(Actions.sequence(Actions.fadeOut(.2f), Actions.removeActor()));

		sparkImage.addAction(
				Actions.sequence(Actions.parallel(Actions.fadeOut(.2f), Actions.scaleTo(0, 0, 0.2f)), new CallAction() {

					@Override
					public void invoke() {

						Analytics.end("RewardBox claimDone animationsEnd [" + RewardBox.this.reward.sink.eventName + "]");

						// The done state is set and all listeners are cleared before doneCallback
						// runs, so the box drops the bubble listener before the caller is told the
						// claim is over.
						claimState = 2;
						RewardBox.this.clearListeners();

						if (doneCallback != null) {
							doneCallback.call();
						}

						RewardBox.this.markFinished();

						if (rewardVisible) {
							// 展开宝箱
							openBox.setVisible(true);

							// effects box
							openBox.setScale(0);
							openBox.addAction(Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.bounceOut));

						}

					}
				}, Actions.removeActor()));
	}

	protected void onTouchConfirm() {
		// The item bobs until finishClaim shrinks and removes it.
		rewardItem.addAction(Actions.forever(Actions.sequence(
				Actions.parallel(Actions.scaleTo(0.7f, 0.85f, 0.2f), Actions.moveBy(0, 20, 0.2f)),
				Actions.parallel(Actions.scaleTo(0.85f, 0.7f, 0.2f), Actions.moveBy(0, -20, 0.2f)))));

		Analytics.end("RewardBox touch confirm[" + this.reward.sink.eventName + "]");

		// 添加点击隔离层
		final Actor blocker = new Actor();
		// The blocker covers the whole layer, centred on it, and catches the first click anywhere;
		// it removes itself so the open sequence starts only once.
		blocker.setSize(container.getWidth(), container.getHeight());
		container.addActor(blocker);

		blocker.setPosition(container.getWidth() / 2, container.getHeight() / 2, 1);
		blocker.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				RewardBox.this.playOpenSequence();

				blocker.remove();
			}
		});

	}

	protected void initImages() {

		closedBox = AssetCache.newTextureImage(closedImagePath);
		openBox = AssetCache.newTextureImage(openImagePath);
		addActor(closedBox);
		addActor(openBox);

		// The group takes the closed image's size, and the open image is anchored at its bottom
		// centre (align 4), so both share a baseline.
		setSize(closedBox.getWidth(), closedBox.getHeight());
		setOrigin(1);

		Layout.disableTouch(closedBox);
		openBox.setOrigin(4);
		openBox.setPosition(getWidth() / 2, 0, 4);
		Layout.disableTouch(openBox);

		closedBox.setVisible(!opened);
		openBox.setVisible(opened);
	}

	/**
	 * After the closed box is fitted, the open box takes its scale and is anchored at the bottom
	 * the closed image shows when scaled about its centre. For example, height 200, scale 0.5 and
	 * y 10 give 10 + (100 − 50) = 60.
	 */
	public void resize(float w, float h) {
		setSize(w, h);
		setOrigin(1);
		GameUtils.fitSize(closedBox, w, h);
		Layout.centerOn(closedBox, this);
		openBox.setScale(closedBox.getScaleX());
		openBox.setPosition(getWidth() / 2,
				closedBox.getY() + (closedBox.getHeight() / 2 - ((closedBox.getHeight() / 2) * closedBox.getScaleY())), 4);

	}

	/**
	 * Only the first call acts, because it sets claimState to 2. It then attaches the bubble
	 * listener, detaches lastAction if it is registered, and hides pendingAction if it is set.
	 */
	public void markFinished() {
		if (claimState != 2) {

			claimState = 2;
			showIcon();

			if (lastAction != null && this.getListeners().contains(lastAction, true)) {
				this.getListeners().removeValue(lastAction, true);
			}

			if (pendingAction != null) {
				pendingAction.setVisible(false);
			}
		}
	}

}
