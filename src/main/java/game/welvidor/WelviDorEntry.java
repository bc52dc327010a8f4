/*
 * Activity entry button for the slot game: it starts hidden, and tapping it opens the game dialog.
 * Each time it reports becoming visible, it shows itself only while the activity is active,
 * refreshes the countdown text, and displays how many tokens were gained since the count it last
 * stored in the manager's static remainingTokens.
 */
package game.welvidor;

import app.game.GameUtils;

import app.melveza.MelveZaActivityBase;

import app.welvidor.WelviDorManager;

import ui.touch.ClickListener;

import com.badlogic.gdx.scenes.scene2d.Actor;

public class WelviDorEntry extends MelveZaActivityBase {

	public WelviDorEntry() {
		super(4, "images/ui/activeWelviDor/lhj-rukou.png");
		GameUtils.disableChildren(this);
		addListener(new ClickListener() {
			@Override
			public void onTap(Actor event) {
				openGame();
			}
		});
		this.setVisible(false);
	}

	private void chargeEnergyUsage() {
		if (WelviDorManager.getInstance().isActive()) {
			// A rise from 5 to 8 shows a reward of 3. A drop shows nothing but still overwrites
			// the stored count.
			int oldEnergy = WelviDorManager.remainingTokens;
			int newEnergy = WelviDorManager.getInstance().getTable().getTokenCount();

			if (newEnergy > oldEnergy) {
				showReward("images/ui/activeWelviDor/lhj-xiaohaobi.png", newEnergy - oldEnergy);
			}
			WelviDorManager.remainingTokens = newEnergy;
			cornerIcon.setVisible(false);
		}
	}

	@Override
	public void onStateChanged(boolean visible) {
		if (visible) {
			this.shouldShowBadge();
			this.chargeEnergyUsage();
		}
	}

	@Override
	public boolean shouldShowBadge() {
		//开启后展示红点
		boolean shown = WelviDorManager.getInstance().isActive();
		if (shown) {
			timerLabel.setText(GameUtils.formatHms(WelviDorManager.getInstance().getRemainingTime()));
		}
		// Returns false in every case; the only effect is syncing visibility with the active
		// state.
		if (shown == this.isVisible()) {
			return false;
		}
		this.setVisible(shown);
		return false;
	}

	protected void openGame() {
		new WelviDorGame().openNow();
	}

}
