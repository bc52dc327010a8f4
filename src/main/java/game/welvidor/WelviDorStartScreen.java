/*
 * Countdown start panel for the slot activity: it shows the title, image, description and a
 * continue button. Pressing the button swaps this panel for the game dialog. The countdown ends at
 * the activity's end time.
 */
package game.welvidor;

import app.text.UiText;

import app.ui2.BaseDialog;

import app.rank.TelbeZoCountdownPanel;

import app.welvidor.WelviDorManager;

public class WelviDorStartScreen extends TelbeZoCountdownPanel {

	public WelviDorStartScreen() {
		initPanelFromText(UiText.fishFortune, "images/ui/activeWelviDor/lhj-start-tu.png");

		initButton(UiText.continueLabel);

		createHintLabel(UiText.slotMachineDesc);
		hintLabel.moveBy(0, -20);

		actionButton.listener = b -> {
			BaseDialog next = new WelviDorGame();
			// This panel's queued actions move onto the game dialog and its own list is emptied
			// before it closes, so those actions travel with the new dialog.
			next.getActions().addAll(getActions());
			getActions().clear();
			onClickOutside();
			next.openNow();
		};

	}

	@Override
	public void onActivate() {
	}

	@Override
	protected long getEndTimeMillis() {
		return WelviDorManager.getInstance().getTable().getEndTime();
	}
}
