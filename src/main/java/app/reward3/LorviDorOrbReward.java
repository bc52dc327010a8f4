/*
 * Grades LorviDor pass experience as a reward tier. hasEvent fetches the config into pass and
 * requires it to exist, be in its activity period and hold more than 20 experience. addEvent maps
 * that experience to tiers 0 to 3, and setView and reset read the cached pass, so hasEvent must
 * come first.
 */
package app.reward3;

import activity.data.BoardController;
import activity.data.BoardHolder;
import app.lorvidor.LorviDorConfig;
import app.lorvidor.LorviDorManager;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class LorviDorOrbReward implements BoardController {

	LorviDorConfig pass;
	private int tier;

	@Override
	public int getStatus() {
		return tier;
	}

	@Override
	public void reset() {
		pass.resetExp();
	}

	@Override
	public void addEvent(LevelData data) {

		if (hasEvent(data)) {
			int score = pass.getExp();
			// For example, 350 experience gives tier 3, 250 gives tier 2, and 21 to 199 gives tier
			// 1.
			if (score >= 300) {
				tier = 3;
			} else if (score >= 200) {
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
		Actor bg = AssetCache.newTextureImage("images/ui/lorviDor/pass-renyiqiu.png");
		parent.addActor(bg);
		bg.setScale(1.2f);

		// The label shows the raw experience value, so 250 displays "x250".
		AutoFitLabel count = LabelFactory.createOffsetLabel("x" + pass.getExp(), GameUtils.rgb(255, 255, 255), 100, 36);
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
		pass = LorviDorManager.getConfig();
		return pass != null && pass.isInActivityPeriod() && pass.getExp() > 20;
	}

	@Override
	public void attach(BoardHolder board) {
		board.bind(this);
	}

}
