/*
 * Popup adapter that shows the same screen as ClaimTask once the activity keys are initialized, a
 * player exists, and needsEndHint holds at server time. onFinish opens the screen created in
 * onShow and sets no flag, so whether the popup repeats depends only on needsEndHint.
 */
package app.popup2;

import app.elrivia.ElriViaScreen;
import app.data3.ActivityKeys;
import app.medal.MedalActivity;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import popup.AdUtils;
import popup.AdapterListener;

public class OpenTask implements AdapterListener {

	BaseDialog task;
	MedalActivity player;

	public OpenTask(MedalActivity player) {
		this.player = player;
	}

	@Override
	public void onFinish(DialogLayer layer) {
		task.openNow();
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
		if (!ActivityKeys.initialized) {
			return false;
		}
		if (player == null) {
			return false;
		}

		long now = ServerTime.now();
		return this.player.needsEndHint(now);
	}

}
