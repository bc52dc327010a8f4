/*
 * Builds a help dialog for the medal race: a header, a description, a row of four stage icons from
 * MedalConfigManager with their score limits, and two explanation labels. Every position is
 * derived from the dialog's size at construction. A transparent, screen-sized actor forwards any
 * tap to onClickOutside, and onActivate recentres the content.
 */
package app.elrivia;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.medal.MedalConfigManager;
import app.text.UiText;
import app.ui2.BaseDialog;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import ui.widget.AutoFitLabel;

/**
 * Help dialog for the medal race activity, showing the four stage icons
 * with their score limits.
 */
public class MedalRaceScreen extends BaseDialog {

	Color textColor = GameUtils.rgb(246, 247, 223);

	public MedalRaceScreen() {
		// Darkens the backdrop to 90 percent opacity.
		mask.getColor().a = 0.9f;

		// Header title.
		Actor header = AssetCache.newTextureImage("images/ui/elrivia/Medal race.png");
		content.addActor(header);
		header.setPosition(getWidth() / 2, getHeight() - 55, 2);

		AutoFitLabel passHint = LabelFactory.createSmallLabel(UiText.medalRaceDesc);
		passHint.shrinkToHeight(40);
		passHint.setFontColor(textColor);
		passHint.setWidth(1000);
		passHint.setWrap(true);
		content.addActor(passHint);
		passHint.setPosition(getWidth() / 2, header.getY() - 20, 2);

		// Medal reward row (4 tiers).
		Group rewardRow = buildRewardRow();
		content.addActor(rewardRow);
		// Right-aligned (16), so the row ends 100 px right of the dialog centre.
		rewardRow.setPosition(getWidth() / 2 + 100, getHeight() / 2, 16);

		// Score value label above reward row.
		AutoFitLabel scoreInfo = LabelFactory.createSmallLabel(UiText.medalValueText);
		scoreInfo.shrinkToHeight(38);
		scoreInfo.setFontColor(textColor);
		scoreInfo.setWidth(rewardRow.getWidth());
		scoreInfo.setWrap(true);
		content.addActor(scoreInfo);
		// Top-aligned under the row's horizontal centre, 30 below its bottom.
		scoreInfo.setPosition(rewardRow.getX(1), rewardRow.getY() - 30, 2);

		// Help icon and explanation.
		Actor helpIcon = AssetCache.newTextureImage("images/ui/elrivia/jp-help.png");
		content.addActor(helpIcon);
		// Left edge 220 px right of the centre, beside the row's right end.
		helpIcon.setPosition(getWidth() / 2 + 220, getHeight() / 2, 8);

		AutoFitLabel comparisonInfo = LabelFactory.createSmallLabel(UiText.activityRewardIntroduction);
		comparisonInfo.shrinkToHeight(38);
		comparisonInfo.setFontColor(textColor);
		comparisonInfo.setWidth(400);
		comparisonInfo.setWrap(true);
		content.addActor(comparisonInfo);
		comparisonInfo.setPosition(helpIcon.getX(1), helpIcon.getY() - 30, 2);

		// Bottom hint.
		AutoFitLabel hintLabel = LabelFactory.createPlainLabel(UiText.tapToClaim);
		hintLabel.setSizeAndScale(230, 35);
		content.addActor(hintLabel);
		hintLabel.setPosition(getWidth() / 2, 20, 4);

		// Added last, so it is hit first among content children and catches taps anywhere on
		// screen.
		Actor fullArea = new Actor();
		content.addActor(fullArea);
		GameUtils.fitToScreen(fullArea);
		Layout.centerOnActor(fullArea, content);

		// Allow player to dismiss dialog by tapping anywhere.
		fullArea.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClickOutside();
			}
		});
	}


	private void addRewardSlot(Group parent, float centerX, Image reward, int score) {
		// Add a single reward tier with icon overlay and score.
		parent.addActor(reward);
		// The icon is scaled to 120 high with its top at the row's top. The 45x45 score icon sits
		// at the bottom, 30 left of the slot centre.
		GameUtils.scaleToHeight(reward, 120);
		reward.setPosition(centerX, parent.getHeight(), 2);

		Actor scoreIcon = AssetCache.newTextureImage(MedalConfigManager.rankIcon);
		parent.addActor(scoreIcon);
		scoreIcon.setSize(45, 45);
		scoreIcon.setPosition(centerX - 30, 0, 4);

		AutoFitLabel scoreLabel = LabelFactory.createSmallLabel(score + "");
		scoreLabel.setFontColor(textColor);
		scoreLabel.setSizeAndScale(70, 40);
		scoreLabel.setAlignment(8);
		scoreLabel.setOutline(2, GameUtils.rgb(182, 38, 0));
		parent.addActor(scoreLabel);
		// Left-aligned 2 px right of the score icon and vertically centred on it.
		scoreLabel.setPosition(scoreIcon.getRight() + 2, scoreIcon.getY(1), 8);
	}

	private Group buildRewardRow() {
		// Layout four medal reward tiers.
		Group rewardRow = Layout.newHiddenGroup();
		rewardRow.setSize(640, 180);
		// Each slot is 160 wide, so the centres fall at 80, 240, 400 and 560.
		float slotWidth = rewardRow.getWidth() / 4;

		for (int i = 0; i < 4; i++) {
			float centerX = i * slotWidth + slotWidth / 2;
			Image reward = MedalConfigManager.getStageIcon(i);
			int score = MedalConfigManager.getStageLimit(i);
			addRewardSlot(rewardRow, centerX, reward, score);
		}

		return rewardRow;
	}

	@Override
	public void onActivate() {
		Layout.centerOn(content, this);
	}
}
