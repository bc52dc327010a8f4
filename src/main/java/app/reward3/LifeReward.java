/*
 * Carries no state and reports a fixed status and count of 1. It draws the life icon with a "-1"
 * label and applies only when lives are not recovering and the level is neither ObdeVo nor
 * butterfly. reset only writes a debug log line.
 */
package app.reward3;

import activity.data.BoardController;
import activity.data.BoardHolder;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.ItemRules;
import app.core.LabelFactory;
import app.game.DebugLog;
import app.game.GameUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class LifeReward implements BoardController {

	@Override
	public int getStatus() {
		return 1;
	}

	@Override
	public void reset() {
		DebugLog.log("生命界面 确认返回");
	}

	/**
	 * Left empty because the status is constant and no tier needs to be derived.
	 */
	@Override
	public void addEvent(LevelData cfg) {
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public void setView(Group parent) {
		Actor circle = AssetCache.newTextureImage("images/ui/life/shengmingyubiao-2.png");
		parent.addActor(circle);
		circle.setScale(0.45f);
		// The icon is scaled to 0.45 and centered with align value 1. The label then sits 30 units
		// right of center and 20 units below the icon's center.
		circle.setPosition(parent.getWidth() / 2, parent.getHeight() / 2, 1);

		AutoFitLabel count = LabelFactory.createOffsetLabel("-1", GameUtils.rgb(255, 255, 255), 100, 36);
		parent.addActor(count);
		count.setOutline(3, GameUtils.rgb(136, 70, 35));

		count.setPosition(parent.getWidth() / 2 + 30, circle.getY(1) - 20, 1);
	}

	@Override
	public void setHolder(BoardHolder holder) {
		holder.bind(this);
	}

	@Override
	public boolean hasEvent(LevelData cfg) {
		return !ItemRules.isRecovering() && !cfg.isObdeVoOrButterFly();
	}

	@Override
	public void attach(BoardHolder board) {
		board.bind(this);
	}

}
