/*
 * Prepares a rank-medal stage badge. hasEvent filters levels by eligibility and a zero max combo,
 * then caches the medal activity and the player's stage for the level type. It picks the stage
 * images through setImages. addEvent maps that stage to a tier, setView draws the chosen image and
 * reset does nothing.
 */
package app.reward3;

import activity.data.BoardController;
import activity.data.BoardHolder;
import app.config.LevelData;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.medal.MedalActivity;
import app.medal.MedalConfigManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class RankBadgeReward implements BoardController {

	MedalActivity rankData;
	int rankLevel;
	private int tier;

	String imagePath;
	String frameName;

	/**
	 * Stage 1 selects stageIcon1 with stageIcon2 as frame, and stage 2 selects stageIcon2 and
	 * stageIcon3. Any other value selects stageIcon3 and stageIcon4.
	 */
	private void setImages(int type) {

		if (type == 1) {
			imagePath = MedalConfigManager.stageIcon1;
			frameName = MedalConfigManager.stageIcon2;
		} else if (type == 2) {
			imagePath = MedalConfigManager.stageIcon2;
			frameName = MedalConfigManager.stageIcon3;
		} else {
			imagePath = MedalConfigManager.stageIcon3;
			frameName = MedalConfigManager.stageIcon4;
		}

	}

	@Override
	public int getStatus() {
		return tier;
	}

	@Override
	public void reset() {

	}

	@Override
	public void addEvent(LevelData cfg) {
		if (hasEvent(cfg)) {

			// The mapping runs inverted: stage 1 gives tier 3, stage 2 gives tier 2, and other
			// values give tier 1.
			if (rankLevel == 1) {
				tier = 3;
			} else if (rankLevel == 2) {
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
		return 4;
	}

	@Override
	public void setView(Group parent) {
		Image bg = AssetCache.newTextureImage(imagePath);
		GameUtils.scaleToHeight(bg, parent.getHeight() - 40);

		parent.addActor(bg);

		Layout.centerOn(bg, parent);

	}

	@Override
	public void setHolder(BoardHolder holder) {
		holder.bind(this);
	}

	@Override
	public boolean hasEvent(LevelData cfg) {
		if (!MedalConfigManager.isLevelEligible(cfg)) {
			return false;
		}
		if (cfg.getMaxCombo() > 0) {
			return false;
		}

		rankData = MedalConfigManager.getActivity();
		if (rankData != null && rankData.joinedInTime()) {
			rankLevel = rankData.getLevelEntry().getValue(cfg.getLevelTypeKey());
			// Stages above 3 stop here, so setImages only receives values up to 3, while rankLevel
			// keeps the rejected value.
			if (rankLevel > 3) {
				return false;
			}
			setImages(rankLevel);
		}
		// the stage images are prepared, but this reward is never offered
		return false;
	}

	@Override
	public void attach(BoardHolder board) {
		board.bind(this);
	}

}
