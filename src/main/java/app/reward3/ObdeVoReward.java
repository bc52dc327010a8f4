/*
 * Shows ObdeVo stage progress on the board. hasEvent caches the GameFlow result as an AdHost for
 * ObdeVo levels, and addEvent fixes the tier at 9. setView draws three stage icons and picks the
 * label text, which attach then writes to the board label. reset consumes a life on the cached
 * host.
 */
package app.reward3;

import activity.data.BoardController;
import activity.data.BoardHolder;
import app.story.AdHost;
import app.board.GameFlow;
import app.config.LevelData;
import app.game.GameUtils;
import app.text.UiText;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.SpriteImage;
import app.core.AssetCache;

public class ObdeVoReward implements BoardController{
	
	AdHost obdeVo;
	/**
	 * Keeps this default until setView chooses a text, so attach shows it if it is called before
	 * setView.
	 */
	String label = UiText.quitLoseStarfish;

	private int tier;

	@Override
	public int getStatus() {
		return tier;
	}

	@Override
	public void reset() {
		 obdeVo.consumeLife();
	}

	@Override
	public void addEvent(LevelData cfg) {
		if(hasEvent(cfg)) {
			tier = 9;
		}else{
			tier = 0;
		}
	}

	@Override
	public int getCount() {
		return 9;
	}

	@Override
	public void setView(Group parent) {
		int curStage = obdeVo.getCurrLevelStore().getValue();
		
		if(curStage > 1) {
			label = UiText.quitLoseStarfish;
		}else {
			label = UiText.giveUpStartOver;
		}
		
		// A stored stage of 3 becomes 2 here, so icons 0 and 1 stay unshaded and icon 2 is shaded
		// with a star drawn over it.
		curStage -= 1;
		float x,y;
		x = parent.getWidth() / 2;
		y = parent.getHeight() / 2;
		for (int j = 0; j < 3; j++) {
			SpriteImage icon = new SpriteImage("images/ui/activecatstory/hd-alreno-icon.png");
			GameUtils.fitSize(icon, 100, 100);
			parent.addActor(icon);
			// With align value 1, icon 1 sits on the center, and icons 0 and 2 sit one icon width
			// to its left and right.
			icon.setPosition(x + (j - 1) * icon.getWidth(), y, 1);

			if (j < curStage) {
				icon.shaded = false;
			}else {
				icon.shaded = true;
				Actor star = AssetCache.newTextureImage("images/ui/activecatstory/hd-xx.png");
				GameUtils.scaleToHeight(star, 40);
				parent.addActor(star);
				// anchored by its bottom-right corner
				star.setPosition(icon.getRight(), icon.getY(), 20);
			}
		}
	}
	

	@Override
	public void setHolder(BoardHolder holder) {
	
	}

	@Override
	public boolean hasEvent(LevelData cfg) {
		if (!cfg.isObdeVo()) {
			return false;
		}

		obdeVo = (AdHost) GameFlow.getResult();
		
		return obdeVo != null;
		
	}

	@Override
	public void attach(BoardHolder board) {
		board.bind(this);
		board.getLabel().setText(label);
	}

}
