/*
 * Adapter hooks for a StartButton dialog. onShow creates and stores one for the host; onFinish
 * opens the stored one and sets the host's start hint flag. onCheck asks AdUtils whether one is in
 * the layer, and shouldShow always returns false. page is null until onShow runs.
 */
package app.ticket;

import popup.AdUtils;
import popup.AdapterListener;
import app.butterfly.ButterflyActivity;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import game.ui.StartButton;

public class TicketActionHandler implements AdapterListener {

	BaseDialog page;
	ButterflyActivity host;

	public TicketActionHandler(ButterflyActivity h) {
		host = h;
	}

	@Override
	public void onFinish(DialogLayer layer) {
		page.openNow();
		host.getStartHint().setFlag(true);
	}

	@Override
	public BaseDialog onShow(DialogLayer layer) {
		page = new StartButton(host);
		return page;
	}

	@Override
	public boolean onCheck(DialogLayer layer) {
		return AdUtils.hasDialog(StartButton.class,layer);
	}

	@Override
	public boolean shouldShow() {
		return false;
	}
}
