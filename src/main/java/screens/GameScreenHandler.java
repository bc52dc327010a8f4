/*
 * Offers a LobbyDialog while the lava quest can be joined and is in activity: onShow creates and
 * stores it, and onFinish opens it and pauses the quest, so onShow must run before onFinish or
 * screen is still null.
 */
package screens;

import popup.AdUtils;
import popup.AdapterListener;
import app.lobby.LobbyDialog;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import event.lava.LavaQuestManager;

public class GameScreenHandler implements AdapterListener {
	BaseDialog screen;

	@Override
	public void onFinish(DialogLayer modalLayer) 
	{
		screen.openNow();
		LavaQuestManager.getInstance().setPaused(true);
	}

	@Override
	public BaseDialog onShow(DialogLayer modalLayer) 
	{
		screen = new LobbyDialog();

		return screen;
	}

	@Override
	public boolean onCheck(DialogLayer modalLayer) 
	{
		return AdUtils.hasDialog(LobbyDialog.class, modalLayer);
	}

	@Override
	public boolean shouldShow() 
	{
		return LavaQuestManager.getInstance().canJoin() && LavaQuestManager.getInstance().isInActivity();
	}
}
