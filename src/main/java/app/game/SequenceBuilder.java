/*
 * Entry points that open reward dialogs. Most wrap RewardDialog3.showWithCallbacks with a fixed
 * set of flags, while playIfAllowed hands the RewardList to an AdRewardDialog when ads can be
 * shown. playAction picks between these from the Reward's doubleGet and kind fields, returning
 * null when the ad path is taken.
 */
package app.game;

import app.game.screens.AdRewardDialog;
import app.game.screens.RewardDialog3;
import app.prefs.RewardEntry;
import app.prefs.RewardList;
import app.report.ReportEvent;
import callback2.Callback;
import reward2.Reward;
import membership.TransitionType;
import com.badlogic.gdx.utils.Array;

public class SequenceBuilder {

	/**
	 * 过滤掉为null的奖励项
	 */
	public static Array<RewardEntry> collectNonNull(RewardEntry... items) {
		// Keeps the input order; a null array itself, as opposed to a null element, throws in the
		// loop.
		Array<RewardEntry> nonNullItems = new Array<>();
		for (RewardEntry item : items) {
			if (item != null) {
				nonNullItems.add(item);
			}
		}
		return nonNullItems;
	}

	/**
	 * 按普通方式播放奖励
	 *
	 * @param onClose
	 * @param onAction
	 * @param reward
	 */
	public static void playStandard(Callback onClose, Callback onAction, Reward reward) {
		// Ignores doubleGet and kind, always plays with no delay, and discards the dialog.
		buildSequence(0, onClose, onAction, reward.sink, reward.cards.entries);
	}


	/**
	 * 奖励播放入口
	 * 双倍领取时判断是否走广告；有转场效果时带效果播放，否则线性播放
	 *
	 * @param onClose  关闭时的回调
	 * @param onAction 奖励页的跳转动作
	 * @return 走广告时返回null
	 */
	public static RewardDialog3 playAction(Callback onClose, Callback onAction, Reward reward) {
		RewardDialog3 dialog = null;
		// The double path always passes claimable true and delay 0, so only AdsHelper.canShowAd
		// decides between the ad dialog and the plain one.
		if (reward.doubleGet) {
			dialog = playIfAllowed(true, 0, onClose, onAction, reward.sink, reward.cards);
		} else {
			if (reward.kind != TransitionType.None)
				dialog = buildEffectSequence(0, onClose, onAction, reward.sink, reward.cards.entries, reward.kind);
			else
				dialog = buildLinearSequence(0, onClose, onAction, reward.sink, reward.cards.entries);
		}
		return dialog;
	}

	public static RewardDialog3 buildSequence(float delay, Callback onClose, Callback onAction, ReportEvent ev, Array<RewardEntry> list) {
		return RewardDialog3.showWithCallbacks(ev, list, delay, onClose, onAction, true, TransitionType.None, false);
	}

	public static RewardDialog3 buildSilentSequence(ReportEvent ev, Array<RewardEntry> list) {
		// A no-op close callback is passed, while the action callback is null.
		return RewardDialog3.showWithCallbacks(ev, list, 0, () -> {
		}, null, true, TransitionType.None, false);
	}

	/**
	 * 判断用广告还是普通奖励播放
	 *
	 * @param delay    秒
	 * @param onClose  关闭时的回调
	 * @param onAction 奖励页的跳转动作
	 * @param ev
	 * @param rl
	 * @return 走广告时返回null
	 */
	public static RewardDialog3 playIfAllowed(boolean claimable, int delay, Callback onClose, Callback onAction, ReportEvent ev, RewardList rl) {
		// The ad dialog needs both canShowAd and claimable; otherwise the entries go to
		// buildSequence with the same delay.
		if (AdsHelper.canShowAd() && claimable) {
			AdRewardDialog dlg = new AdRewardDialog(ev, rl, onClose, onAction);
			dlg.scheduleShow(delay);
			return null;
		} else {
			return buildSequence(delay, onClose, onAction, ev, rl.entries);
		}
	}

	/**
	 * 不带转场效果按顺序播放奖励
	 *
	 * @param onClose  关闭时的回调
	 * @param onAction 奖励页的跳转动作
	 * @param ev
	 * @param list
	 * @return
	 */

	public static RewardDialog3 buildLinearSequence(float delay, Callback onClose, Callback onAction, ReportEvent ev, Array<RewardEntry> list) {
		// Differs from buildSequence only in passing false as the sixth argument;
		// buildEffectSequence differs from this one only in the transition kind.
		RewardDialog3 root = RewardDialog3.showWithCallbacks(ev, list, delay, onClose, onAction, false, TransitionType.None, false);
		return root;
	}

	public static RewardDialog3 buildEffectSequence(float delay, Callback onClose, Callback onAction, ReportEvent ev, Array<RewardEntry> list, TransitionType kind) {
		RewardDialog3 root = RewardDialog3.showWithCallbacks(ev, list, delay, onClose, onAction, false, kind, false);
		return root;
	}
}
