/*
 * Turns the candy activity's get-counter into a reward tier for the board. hasEvent checks the
 * level and caches the current candy activity in candyData, and addEvent maps the counter to tiers
 * 0 to 3. setView and reset then read candyData, so hasEvent must run before either of them.
 */
package app.reward3;

import activity.data.BoardController;
import activity.data.BoardHolder;
import app.candy3.CandyConfigData;
import app.candy.CandyConfigManager;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.time.ServerTime;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class ActiveCandyReward implements BoardController {

	CandyConfigData candyData;

	private int tier;

	@Override
	public int getStatus() {
		return tier;
	}

	@Override
	public void reset() {
		candyData.getGetCounter().setValue(0);
	}

	@Override
	public void addEvent(LevelData cfg) {
		if (hasEvent(cfg)) {
			int score = candyData.getGetCounter().getValue();
			// A counter of 4 or more gives tier 3, 2 or 3 gives tier 2, and 1 gives tier 1, since
			// hasEvent already requires at least 1.
			if (score >= 4) {
				tier = 3;
			} else if (score >= 2) {
				tier = 2;
			} else {
				tier = 1;
			}
		} else {
			tier = 0;
		}
	}

	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public void setView(Group parent) {
		int current = candyData.getGetCounter().getValue();
		// The label shows one more than the stored counter, so a counter of 2 displays "x3".
		int target = current + 1;

		Actor bg = AssetCache.newTextureImage("images/ui/activecandy/tg-rukouicon.png");
		parent.addActor(bg);
		bg.setScale(1.2f);

		AutoFitLabel count = LabelFactory.createOffsetLabel("x" + target, GameUtils.rgb(255, 255, 255), 100, 36);
		parent.addActor(count);
		count.setOutline(3, GameUtils.rgb(136, 70, 35));

		Layout.centerOn(bg, parent);
		count.setPosition(parent.getWidth() / 2 + 30, bg.getY(1) - 20, 1);

	}

	@Override
	public void setHolder(BoardHolder holder) {
		holder.bind(this);
	}

	@Override
	public boolean hasEvent(LevelData cfg) {
		// candyData is refreshed only past this check, so when this returns false the field keeps
		// whatever an earlier call stored.
		if (!CandyConfigManager.isCandyEmpty(cfg)) {
			return false;
		}
		candyData = CandyConfigManager.getCurrent();
		return candyData != null && candyData.isActive(ServerTime.now()) && !candyData.allClaimed()
				&& candyData.getGetCounter().getValue() >= 1;
	}

	@Override
	public void attach(BoardHolder board) {
		board.bind(this);
	}

}
