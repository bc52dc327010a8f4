/*
 * Shows the TelbeZo activity count on the board, with status and count both fixed at 8. hasEvent
 * requires an active activity, a positive current count and a level max combo below 1. setView
 * draws the icon with that count, and reset clears the counts through TelbeZoManager.
 */
package app.reward3;

import activity.data.BoardController;
import activity.data.BoardHolder;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.telbezo.TelbeZoManager;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class TelbeZoReward implements BoardController {

	@Override
	public int getStatus() {
		return 8;
	}

	@Override
	public void reset() {
		TelbeZoManager.resetCounts();
	}

	/**
	 * Left empty because getStatus always returns 8 and no tier is derived.
	 */
	@Override
	public void addEvent(LevelData cfg) {
	}

	@Override
	public int getCount() {
		return 8;
	}

	@Override
	public void setView(Group parent) {
		Actor bg = AssetCache.newTextureImage("images/ui/telbezo/red-hongqiu-icon.png");
		parent.addActor(bg);
		bg.setScale(1.2f);

		AutoFitLabel count = LabelFactory.createOffsetLabel("x" + TelbeZoManager.getCurrentCount(), GameUtils.rgb(255, 255, 255), 100, 36);
		parent.addActor(count);
		count.setOutline(3, GameUtils.rgb(136, 70, 35));

		Layout.centerOn(bg, parent);
		// Align value 1 centers the label 30 units right of the parent's middle and 20 units below
		// the icon's center.
		count.setPosition(parent.getWidth() / 2 + 30, bg.getY(1) - 20, 1);
	}

	@Override
	public void setHolder(BoardHolder holder) {
		holder.bind(this);
	}

	@Override
	public boolean hasEvent(LevelData cfg) {
		return TelbeZoManager.isActive() && TelbeZoManager.getCurrentCount() > 0 && cfg.getMaxCombo() < 1;
	}

	@Override
	public void attach(BoardHolder board) {
		board.bind(this);
	}

}
