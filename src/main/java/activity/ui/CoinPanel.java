/*
 * A coin purchase bar whose buy button opens the shop. Subclasses get onShow before the shop opens
 * and onHideDone when the shop's hide action runs.
 */
package activity.ui;

import app.core.AssetCache;
import app.game.screens.ShopScreen;
import app.report.LayerTag;
import callback.ActionCallback;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.Group;

public class CoinPanel extends CoinPurchaseBar {
	/**
	 * Align 10 is top-left, putting the panel 30 from the left and 15 below the target's top.
	 * Buying is enabled before it is returned.
	 */
	public static CoinPanel create(Group target, final LayerTag layerTag) {
		final CoinPanel panel = new CoinPanel(layerTag);
		target.addActor(panel);
		panel.setPosition(30f, target.getHeight() - 15f, 10);
		panel.enableBuy();
		return panel;
	}

	public CoinPanel(final LayerTag layerTag) {
		super(CoinWallet.Coin, AssetCache.newTextureImage("images/ui/icons/ty-coin-icon.png"));
		final CoinPanel self = this;
		// The hook runs first, then the shop opens under layerTag. A HideAction with phase
		// CallOnce_HideDone is attached to the shop and calls back this panel's onHideDone.
		buyButton.setListener(button -> {
			self.onShow();
			ShopScreen shopScreen = ShopScreen
					.open(layerTag);
			shopScreen.addAction(new HideAction(self,
					ActionCallback.Phase.CallOnce_HideDone));
		});
	}

	protected void onShow() {
	}

	public void updatePosition() {
		if (getParent() != null) {
			// Uses x 40, unlike the 30 used by create.
			setPosition(40f, getParent().getHeight() - 15f, 10);
		}
	}

	public void setVisibleFlag(boolean isVisible) {
		// Only toggles the inherited autoRefresh field; the actor's visibility is untouched.
		autoRefresh = isVisible;
	}

	protected void onHideDone() {
	}
}
