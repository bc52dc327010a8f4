/*
 * Controller for the slot-machine token cost shown over a level: it reports an event only on main
 * levels while the slot activity is active. addEvent sets its sort status to 3 when the current
 * multiplier is above 1 and to 0 otherwise, so the multiplied case ranks ahead of lower-status
 * controllers. setView draws the token image and the multiplier, and reset clears the multiplier.
 */
package game.welvidor;

import app.game.GameUtils;

import app.util.AlignUtils;
import app.util.LayoutUtils;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.welvidor.WelviDorManager;

import app.config.LevelData;

import activity.data.BoardController;
import activity.data.BoardHolder;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.widget.AutoFitLabel;

public class CoinCostHandler implements BoardController {

	/**
	 * Written only by addEvent; it reads 0 until addEvent first runs.
	 */
	private int spinCost;

	@Override
	public int getStatus() {
		return spinCost;
	}

	@Override
	public void reset() {
		WelviDorManager.getInstance().resetMultiplier();
	}

	@Override
	public void addEvent(LevelData d) {
		if (WelviDorManager.getInstance().isActive() && WelviDorManager.getInstance().getTable().getMultiplier() > 1) {
			spinCost = 3;
		} else {
			spinCost = 0;
		}
	}

	@Override
	public int getCount() {
		// A constant count means ties at equal status fall back to the registration order.
		return 1;
	}

	@Override
	public void setView(Group coinDialog) {
		Image img = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-xiaohaobi.png");
		AlignUtils.fitHeight(img,80);
		LayoutUtils.alignTo(coinDialog, img);
		// Shows the current multiplier with an "x" prefix, for example "x2" for a multiplier of 2.
		AutoFitLabel label = LabelFactory.createScaledLabel("x"+WelviDorManager.getInstance().getTable().getMultiplier(), 0.7f);
		label.setOutline(1, GameUtils.rgb(87,63,124));
		LayoutUtils.alignToIndexOffset(coinDialog,label, 4, 0, -10);
	}

	@Override
	public void setHolder(BoardHolder mapActivity) {
		mapActivity.bind(this);
	}

	@Override
	public boolean hasEvent(LevelData d) {
		if (!d.isMainLevel()) {
			return false;
		}
		return WelviDorManager.getInstance().isActive();
	}

	@Override
	public void attach(BoardHolder mapActivity) {
		mapActivity.bind(this);
	}
}
