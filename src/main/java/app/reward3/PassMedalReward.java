/*
 * Grades the lucky-ball win count as a medal reward. hasEvent reads
 * LuckyBallConfig.hasBombsStatic, and addEvent maps the clamped win count to tiers 0 to 3. setView
 * draws a translucent image under the medal for the next win level, and reset calls
 * LuckyBallConfig.resetBomb.
 */
package app.reward3;

import activity.data.BoardController;
import activity.data.BoardHolder;
import app.config.LevelData;
import app.core.AssetCache;
import app.game.Layout;
import app.game.TextUtils2;
import reward.LuckyBallConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public class PassMedalReward implements BoardController {

	private int tier;

	@Override
	public int getStatus() {
		return tier;
	}

	@Override
	public void reset() {
		LuckyBallConfig.resetBomb();
	}

	@Override
	public void addEvent(LevelData cfg) {
		if (hasEvent(cfg)) {
			int score = LuckyBallConfig.getWinCountClamped();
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
		Actor guangxiao = AssetCache.newTextureImage("images/ui/passreward/guangxiao.png");
		parent.addActor(guangxiao);
		// The first image is drawn at 60 percent alpha, under the medal that is added after it.
		guangxiao.getColor().a = 0.6f;
		Layout.centerOn(guangxiao, parent);

		int index = LuckyBallConfig.getWinCountClamped();
		// Picks the next medal file but never goes past the maximum: with a maximum of 3, 1 win
		// loads xunzhang-2 and 3 wins stay on xunzhang-3.
		if (index >= LuckyBallConfig.getMaxLevel()) {
			index = LuckyBallConfig.getMaxLevel();
		} else {
			index += 1;
		}

		Actor medal = AssetCache.newTextureImage(TextUtils2.format("images/ui/passreward/xunzhang-%d.png", index));
		medal.setScale(0.8f);
		parent.addActor(medal);
		Layout.centerOn(medal, parent);
	}

	@Override
	public void setHolder(BoardHolder holder) {
		holder.bind(this);
	}

	@Override
	public boolean hasEvent(LevelData cfg) {
		return LuckyBallConfig.hasBombsStatic();
	}

	@Override
	public void attach(BoardHolder board) {
		board.bind(this);
	}

}
