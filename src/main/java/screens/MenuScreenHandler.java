/*
 * Offers a LavaChallengeScreen while the lava quest is started and in activity: onShow creates and
 * stores it, and onFinish opens it and clears the started flag, so onShow must come first. onCheck
 * looks for a LobbyDialog in the layer.
 */
package screens;

import popup.AdUtils;
import popup.AdapterListener;
import app.lobby.LavaChallengeScreen;
import app.lobby.LobbyDialog;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import event.lava.LavaQuestManager;

public class MenuScreenHandler implements AdapterListener {
	BaseDialog screen;

	@Override
	public void onFinish(DialogLayer modalLayer) 
	{
		screen.openNow();
		LavaQuestManager.getInstance().setStarted(false);
	}

	@Override
	public BaseDialog onShow(DialogLayer modalLayer) 
	{
		screen = new LavaChallengeScreen(true);
		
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
		return LavaQuestManager.getInstance().isStarted() && LavaQuestManager.getInstance().isInActivity();
	}
}
