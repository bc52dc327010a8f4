/*
 * Offers the butterfly-level reward. hasEvent accepts only butterfly levels whose GameFlow result
 * is present, and addEvent then fixes the tier at 3. attach binds the controller, sets the board
 * label to the return-to-first-level text and moves it 30 units down. setView lays out its images
 * and labels without reading any activity state.
 */
package app.reward3;

import activity.data.BoardController;
import activity.data.BoardHolder;
import app.butterfly.ButterflyActivity;
import app.manager.ButterflyManager;
import app.board.GameFlow;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ButterflyLevelReward implements BoardController {
	private int tier;

	@Override
	public int getStatus() {
		return tier;
	}

	@Override
	public void reset() {
		ButterflyManager.resetSavedCounts();
	}

	@Override
	public void addEvent(LevelData cfg) {
		if (hasEvent(cfg)) {
			// Every qualifying butterfly level gets the top tier, with no grading by count.
			tier = 3;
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
		Actor bg = AssetCache.newTextureImage("images/ui/butterfly/hd-guanka-anniu1.png");
		parent.addActor(bg);
		// Align value 1 centers the button image 100 units left of the parent's middle, and the
		// icon panel below mirrors it 100 units to the right.
		bg.setPosition(parent.getWidth() / 2 - 100, parent.getHeight() / 2, 1);

		Image icon = AssetCache.newTextureImage("images/ui/butterfly/hd-yeziicon.png");
		// The icon is scaled to 10 units more than the button's height before the panel wraps it.
		GameUtils.scaleToHeight(icon, bg.getHeight() + 10);

		PopupPanel panel = new PopupPanel(icon, LabelFactory.createPlainLabel(-1));
		parent.addActor(panel);
		panel.setPosition(parent.getWidth() / 2 + 100, parent.getHeight() / 2, 1);

		AutoFitLabel count = LabelFactory.createOutlineLabel("");
		count.setText("1");
		parent.addActor(count);
		count.setPosition(bg.getX() + bg.getWidth() / 2 - count.getWidth() / 2, bg.getY() + 30);
	}

	@Override
	public void setHolder(BoardHolder holder) {
	}

	@Override
	public boolean hasEvent(LevelData cfg) {
		if (!cfg.isButterFly()) {
			return false;
		}
		// Casts the stored result to ButterflyActivity, and the reward applies only when that
		// result is non-null.
		ButterflyActivity result = (ButterflyActivity) GameFlow.getResult();
		return result != null;
	}

	@Override
	public void attach(BoardHolder board) {
		board.bind(this);
		AutoFitLabel label = board.getLabel();
		label.setText(UiText.returnToFirstLevel);
		float y = label.getY() - 30;
		label.setY(y);
	}

}
