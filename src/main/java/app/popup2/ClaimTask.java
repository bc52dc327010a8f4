/*
 * Popup adapter for a medal activity screen. shouldShow requires a player that is active at the
 * current server time, a point value of at least 1, and an unset rank hint flag. onShow creates
 * the screen that onFinish opens, so onShow must come first; onFinish then sets the flag, so the
 * popup is not offered again.
 */
package app.popup2;

import app.elrivia.ElriViaScreen;
import app.medal.MedalActivity;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import popup.AdUtils;
import popup.AdapterListener;

public class ClaimTask implements AdapterListener {

	BaseDialog task;
	MedalActivity player;

	public ClaimTask(MedalActivity player) {
		this.player = player;
	}

	@Override
	public void onFinish(DialogLayer layer) {
		task.openNow();
		if (!this.player.getRankHintRecord().getFlag()) {
			this.player.getRankHintRecord().setFlag(true);
		}
	}

	@Override
	public BaseDialog onShow(DialogLayer layer) {
		task = new ElriViaScreen(player);
		return task;
	}

	@Override
	public boolean onCheck(DialogLayer layer) {
		return AdUtils.hasDialog(ElriViaScreen.class, layer);
	}

	@Override
	public boolean shouldShow() {

		if (player == null) {
			return false;
		}
		final long now = ServerTime.now();

		if (!this.player.isActiveAt(now)) {
			return false;
		}

		if (player.getPoint().getValue() < 1) {
			return false;
		}

		return !this.player.getRankHintRecord().getFlag();
	}

}
