/*
 * Shows one daily-task chest as a group of ring, chest, stamp icon and a label with the task's
 * target. A chest already claimed shows open at build time. Otherwise it shows a reward bubble on
 * touch until the active-day count reaches the target, and then updateUnlockState swaps in a tap
 * that runs claimReward. claimReward records the claim and opens a reward dialog whose second
 * callback shows the open chest and disables its touch.
 */
package app.daytask;

import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import app.game.screens.RewardDialog3;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.report.ReportEvent;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import callback2.Callback;
import ui.widget.AutoFitLabel;
import app.ui3.UiBuilder;
import membership.TransitionType;

public class DayTaskChest extends Group {

	DayTaskConfig task;

	int chestIndex;

	/**
	 * Bubble listener for the reward, attached while the chest is still locked.
	 */
	private final InputListener lockedAction;

	Image ringImage;

	Image chestImage;

	Image stampImage;

	AutoFitLabel rewardLabel;

	public DayTaskChest(DayTaskConfig taskcfg, int chestid) {
		// Scene2d draws the children without a transform, so this group is not meant to be rotated
		// or scaled.
		setTransform(false);
		task = taskcfg;
		chestIndex = chestid;
		lockedAction = UiBuilder.createBubbleListener(taskcfg.reward);
		ringImage = AssetCache.newTextureImage("images/ui/daytask/yuanquan2.png");
		// The ring image sets the group's size, and the chest and label are centred on the group.
		setSize(ringImage.getWidth(), ringImage.getHeight());
		addActor(ringImage);
		addActor(chestImage = AssetCache.newCenteredImage(TextUtils2.format("images/ui/common/baoxiang-%d.png", chestid), 50, 50));
		Layout.centerOnActor(chestImage, this);
		chestImage.moveBy(0, 0);
		addActor(stampImage = GameUtils.createMapIcon());
		Layout.centerOnActorOffset(stampImage, chestImage, +chestImage.getWidth() / 2, +chestImage.getHeight() / 2);
		if (DayTaskManager.isRewardClaimed(taskcfg.taskId)) {
			chestImage.setDrawable(AssetCache.getTexture(TextUtils2.format("images/ui/common/baoxiang-kaigai-%d.png", chestid)));
			ringImage.setDrawable(AssetCache.getTexture("images/ui/daytask/yuanquan1.png"));
		} else
			chestImage.addListener(lockedAction);

		addActor(rewardLabel = LabelFactory.createPlainLabel(taskcfg.target));
		rewardLabel.setFontScale(0.45f);
		rewardLabel.setOutline(3, GameUtils.rgb(137, 37, 31));
		Layout.centerOnActorOffset(rewardLabel, this, 0, -48);
		updateUnlockState();
	}

	public void claimReward() {
		// The claim is recorded first, so the later updateUnlockState call sees it, hides the
		// stamp and does not unlock again.
		DayTaskManager.markRewardClaimed(task.taskId);
		stampImage.setVisible(false);
		RewardDialog3.createWithExtras(ReportEvent.createWithPos("dailyTask", "DayTask_" + task.taskId, "DayTask", "DayTask"), task.reward.cards.entries, new Callback() {
			public void call() {
			}
		}, new Callback() {
			public void call() {
				chestImage.setDrawable(AssetCache.getTexture(TextUtils2.format("images/ui/common/baoxiang-kaigai-%d.png", chestIndex)));
				Layout.disableTouch(chestImage);
				updateUnlockState();
			}
		}, TransitionType.fromIndex(task.effectId), true);

	}

	/**
	 * Returns true only when it unlocks now: with a target of 3, three active days unlock an
	 * unclaimed chest and two do not.
	 */
	public boolean updateUnlockState() {
		stampImage.setVisible(false);
		boolean unlocked = false;
		// an unclaimed chest becomes clickable once enough points are collected
		if (!DayTaskManager.isRewardClaimed(task.taskId) && DayTaskManager.getActiveDays() >= task.target) {
			unlocked = true;
			stampImage.setVisible(true);
			ringImage.setDrawable(AssetCache.getTexture("images/ui/daytask/yuanquan1.png"));
			if (lockedAction != null)
				chestImage.removeListener(lockedAction);
			// Clearing every listener, the bubble included, leaves the new tap as the only one.
			chestImage.clearListeners();
			chestImage.addListener(new ClickListener() {
				@Override
				public void onTap(Actor actor) {
					claimReward();
				}
			});
		}
		return unlocked;
	}
}
