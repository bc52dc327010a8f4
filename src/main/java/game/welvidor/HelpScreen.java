/*
 * Static help dialog for the slot activity, laid out from the dialog's centre: a title at the top,
 * then three columns whose images sit on one row and whose wrapped captions sit on a row below,
 * with arrows between the columns. Below these come a second image with a multiplier label hung
 * under it, and a pulsing "tap to continue" label at the bottom.
 */
package game.welvidor;

import app.game.GameUtils;

import app.manager.SceneManager;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Color;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.text.UiText;

import app.ui2.BaseDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;

import ui.widget.AutoFitLabel;

public class HelpScreen extends BaseDialog {

	static final Color textColor = GameUtils.parseColor("#eae8a2");

	public HelpScreen() {
		// Writes a field on the shared scene manager rather than on this dialog.
		SceneManager.get().scale = 0.9f;
		float cx = getWidth()/2;
		Actor actor = LabelFactory.createBarLabel(UiText.fishFortune, 58, GameUtils.parseColor("#f8fa00"), 2, GameUtils.parseColor("#f9c000"));
		content.addActor(actor);
		// In libGDX the last setPosition argument is an Align mask: 1 means the centre, 2 the top
		// edge and 4 the bottom edge.
		actor.setPosition(cx,getHeight()-60,1);

		// Images sit 180 below the top and captions 130 lower still. For a height of 720, images
		// go at 540 and captions at 410.
		float h1 = getHeight()-180;
		float h2 = h1-130;

		actor = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-help1.png");
		content.addActor(actor);
		actor.setPosition(cx,h1,1);

		actor = createLabel(UiText.spinSlotForFish);
		content.addActor(actor);
		actor.setPosition(cx,h2,1);

		actor = AssetCache.newTextureImage("images/ui/help/jiantou.png");
		content.addActor(actor);
		// The arrows at ±215 fall midway between the centre column and the side columns at ±420.
		actor.setPosition(cx-215,h1,1);

		actor = AssetCache.newTextureImage("images/ui/help/jiantou.png");
		content.addActor(actor);
		actor.setPosition(cx+215,h1,1);

		actor = AssetCache.newTextureImage("images/ui/garnodor/syc-qd-guanqiatubiao.png");
		content.addActor(actor);
		actor.setPosition(cx-420,h1,1);

		actor = createLabel(UiText.beatConsecutiveLevels);
		content.addActor(actor);
		actor.setPosition(cx-420,h2,1);

		actor = AssetCache.newTextureImage("images/ui/activeLava/lava-pipei1.png");
		GameUtils.scaleToHeight(actor,150);
		content.addActor(actor);
		actor.setPosition(cx+420,h1,1);

		actor = createLabel(UiText.winRewards);
		content.addActor(actor);
		actor.setPosition(cx+420,h2,1);

		actor = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-help2.png");
		content.addActor(actor);
		// Aligned by its top edge. multiplierY is 25 below the image's bottom, so the label hangs
		// just under it.
		actor.setPosition(cx,getHeight()-385,2);
		float multiplierY = actor.getY()-30+5;

		actor = LabelFactory.createOffsetLabel(UiText.slotMultipliers, GameUtils.parseColor("#f7e79e"), 230, 46);
		content.addActor(actor);
		actor.setPosition(cx,multiplierY,1);

		actor = createLabel(UiText.tapToContinue);
		content.addActor(actor);
		actor.setPosition(cx,40,1);
		// One pulse takes 0.9 s: 0.2 s growing to 110 %, a 0.1 s hold, 0.2 s shrinking back and a
		// 0.4 s pause, repeated for as long as the actor lives.
		actor.addAction(Actions.forever(
				Actions.sequence(
						Actions.scaleTo(1.1f, 1.1f, 0.2f),
						Actions.delay(0.1f),
						Actions.scaleTo(1f, 1f, 0.2f),
						Actions.delay(0.4f))));

		GameUtils.disableChildren(content);
	}

	private AutoFitLabel createLabel(String text) {
		AutoFitLabel label = LabelFactory.createStripLabel(text, 30, textColor);
		// The fixed 290-wide wrapping box keeps captions inside their column. Column centres are
		// 420 apart and two half-widths total only 290, so neighbouring captions cannot overlap.
		label.setSize(290, 120);
		label.setWrap(true);
		return label;
	}

	@Override
	public void onActivate() {
	}
}
