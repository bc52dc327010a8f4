/*
 * Turns the diamond activity's pending count, held in the static ActivityConfig.pendingCount, into
 * a reward tier. hasEvent requires an active activity and at least one pending diamond, and
 * addEvent maps the count to tiers 0 to 3. setView shows the count, and reset zeroes that shared
 * counter.
 */
package app.reward3;

import activity.ActivityConfig;
import activity.data.BoardController;
import activity.data.BoardHolder;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.activitydata.ActivityData;
import app.game.GameUtils;
import app.game.Layout;
import app.time.ServerTime;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class ActiveDiamondReward implements BoardController {

	ActivityData diamondData;

	private int tier;

	@Override
	public int getStatus() {
		return tier;
	}

	@Override
	public void reset() {
		ActivityConfig.pendingCount = 0;
	}

	@Override
	public void addEvent(LevelData cfg) {
		if (hasEvent(cfg)) {
			int score = ActivityConfig.pendingCount;
			// For example, 45 pending gives tier 3, 25 gives tier 2, and anything from 1 to 19
			// gives tier 1.
			if (score >= 40) {
				tier = 3;
			} else if (score >= 20) {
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
		return 2;
	}

	@Override
	public void setView(Group parent) {
		Actor bg = AssetCache.newTextureImage("images/ui/activediamond/zuanshi-1.png");
		parent.addActor(bg);
		bg.setScale(1.4f);

		// The label shows the pending count as it stands, so 25 displays "x25".
		AutoFitLabel count = LabelFactory.createOffsetLabel("x" + ActivityConfig.pendingCount, GameUtils.rgb(255, 255, 255), 100, 36);
		parent.addActor(count);
		count.setOutline(3, GameUtils.rgb(136, 70, 35));

		Layout.centerOn(bg, parent);
		// Align value 1 centers the label 30 units right of the parent's middle and 20 units below
		// the icon's vertical center.
		count.setPosition(parent.getWidth() / 2 + 30, bg.getY(1) - 20, 1);

	}

	@Override
	public void setHolder(BoardHolder holder) {
		holder.bind(this);
	}

	@Override
	public boolean hasEvent(LevelData cfg) {
		
		diamondData = ActivityConfig.getActivityData();
		return diamondData != null && diamondData.isActiveAt(ServerTime.now()) && ActivityConfig.pendingCount >= 1;
	}

	@Override
	public void attach(BoardHolder board) {
		board.bind(this);
	}

}
