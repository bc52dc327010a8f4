/*
 * Builds a game-start banner from a background image, the stage icon and the stage name looked up
 * by stageIndex from MedalConfigManager. The group takes the background's size and lays both
 * children on one centre line.
 */
package app.elrivia;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.medal.MedalConfigManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Scaling;
import ui.widget.AutoFitLabel;

/**
 * Banner shown at game start with the stage icon and name.
 */
public class StartBanner extends Group {

	public StartBanner(int stageIndex) {
		setTransform(false);
		
		Actor bg = AssetCache.newAnimatedImage("images/ui/gamestart/start-kaishidi.png", 715, 89, 45, 45, 0, 0);
		addActor(bg);
		setSize(bg.getWidth(), bg.getHeight());
		// Shared centre line: half the background height plus 2.
		float rowY = bg.getHeight() / 2 + 2;
		
		Image stageIcon = MedalConfigManager.getStageIcon(stageIndex);
		String stageName = MedalConfigManager.getStageName(stageIndex);
		stageIcon.setSize(65, 65);
		stageIcon.setScaling(Scaling.fit);
		addActor(stageIcon);
		// The icon is centred at x 80; the 540-wide name label is centred 30 right of the middle.
		stageIcon.setPosition(80, rowY, 1);
		
		AutoFitLabel nameLabel = LabelFactory.createSmallColorLabel(stageName, GameUtils.rgb(171, 89, 50));
		nameLabel.setAutoFit(true);
		nameLabel.setSize(540, 70);
		addActor(nameLabel);
		nameLabel.setPosition(getWidth() / 2 + 30, rowY, 1);
	}
}
