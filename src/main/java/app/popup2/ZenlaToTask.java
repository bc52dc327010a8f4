/*
 * Popup adapter for a medal content panel. shouldShow passes only for a player that joined in
 * time, has not yet been shown the start hint, and is active at server time; it logs each refusal
 * except the join check. onShow builds the panel that onFinish opens, and onFinish then sets the
 * start hint flag.
 */
package app.popup2;

import app.elrivia.MedalContentPanel;
import app.medal.MedalActivity;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import debug.Logger;
import popup.AdUtils;
import popup.AdapterListener;

public class ZenlaToTask implements AdapterListener {
	BaseDialog task;
	MedalActivity player;

	public ZenlaToTask(MedalActivity player) {
		this.player = player;
	}

	@Override
	public void onFinish(DialogLayer layer) {
		this.task.openNow();
		this.player.getStartHint().setFlag(true);
	}

	@Override
	public BaseDialog onShow(DialogLayer layer) {
		this.task = new MedalContentPanel(player);
		return this.task;
	}

	@Override
	public boolean onCheck(DialogLayer layer) {
		return AdUtils.hasDialog(MedalContentPanel.class, layer);
	}

	@Override
	public boolean shouldShow() {
		if (player == null) {
			Logger.logTrace("活动配置 奖牌竞赛", "ZenlaTo 活动为空");
			return false;
		}
		// Returns false unless joinedInTime is true; this check runs before the shown and time
		// checks.
		if (!this.player.joinedInTime()) {
			return false;
		}

		if (player.isStartHintShown()) {
			Logger.logTrace("活动配置 奖牌竞赛", "ZenlaTo 已提示");
			return false;
		}

		final long now = ServerTime.now();
		if (!this.player.isActiveAt(now)) {
			Logger.logTrace("活动配置 奖牌竞赛", "ZenlaTo 无效时间");
			return false;
		}
		Logger.logTrace("活动配置 奖牌竞赛", "ZenlaTo!");
		return true;
	}

}
