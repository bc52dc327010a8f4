/*
 * Grades the energy-boost speed-up for the board. hasEvent requires a matching level and
 * canSpeedUp2, and addEvent maps EnergyBoostConfig's current level to tiers 0 to 3. setView
 * previews the next level's icon and rate, and reset delegates to EnergyBoostConfig.reset.
 */
package app.reward3;

import activity.data.BoardController;
import activity.data.BoardHolder;
import app.activity2.EnergyBoostConfig;
import app.config.LevelData;
import app.core.LabelFactory;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;

public class LevelStarReward implements BoardController {
	private int tier;

	@Override
	public int getStatus() {
		return tier;
	}

	@Override
	public void reset() {
		EnergyBoostConfig.reset();
	}

	@Override
	public void addEvent(LevelData data) {
		if (hasEvent(data)) {
			int score = EnergyBoostConfig.getCurrentLevel();

			// Level 3 or higher gives tier 3, level 2 gives tier 2, and level 1 or below gives
			// tier 1.
			if (score >= 3) {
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
		// Both the icon and the rate label use the level after the current one, so a current level
		// of 2 shows level 3.
		Actor frame = EnergyBoostConfig.createStatusIcon(EnergyBoostConfig.getCurrentLevel() + 1);
		parent.addActor(frame);

		AutoFitLabel label = LabelFactory.createWhiteLabel(EnergyBoostConfig.formatRate(EnergyBoostConfig.getCurrentLevel() + 1));
		label.refresh();
		parent.addActor(label);
		Layout.centerOn(frame, parent);

		// label hangs by its top edge from the icon's bottom
		label.setPosition(parent.getWidth() / 2, frame.getY(), 2);

	}

	@Override
	public void setHolder(BoardHolder holder) {
		holder.bind(this);

	}

	@Override
	public boolean hasEvent(LevelData cfg) {
		if (!EnergyBoostConfig.matches(cfg)) {
			return false;
		}
		return EnergyBoostConfig.canSpeedUp2();
	}

	@Override
	public void attach(BoardHolder board) {
		board.bind(this);
	}

}
