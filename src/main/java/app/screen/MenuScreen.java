/*
 * Shows a loading overlay: one shared dialog with a white loading label and a small ring of fading
 * dots spinning beside it. Its show and hide animations complete at once.
 */
package app.screen;

import com.badlogic.gdx.math.MathUtils;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.text.UiText;
import app.ui2.BaseDialog;
import ui.widget.AutoFitLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.graphics.Color;

public class MenuScreen extends BaseDialog {

	private static MenuScreen instance;

	AutoFitLabel loadingLabel;
	Group orbitGroup;

	public MenuScreen() {
		keepOpen = true;
		closeOnBack = true;

		loadingLabel = LabelFactory.createWhiteLabel(UiText.loading);
		content.addActor(loadingLabel);
		mask.getColor().a = 0.8f;

		orbitGroup = buildOrbitGroup();
		content.addActor(orbitGroup);
	}

	/**
	 * Nine 4-pixel dots sit 10 pixels from the group origin, 35 degrees apart, with alpha falling
	 * from 1 to 0.1 for the last. Each dot hops 5 pixels outward and back. Its leading and
	 * trailing delays add to 2 seconds, so every cycle lasts 4.4 seconds and the hops stay 0.2
	 * seconds apart. The group turns a full circle every 2 seconds.
	 */
	public static Group buildOrbitGroup() {

		Group group = new Group();
		int count = 9;
		final float r = 10;
		for (int i = 0; i < count; i++) {
			Actor actor = AssetCache.createImage(Color.WHITE);
			actor.setSize(4, 4);
			group.addActor(actor);

			int ang = i * 35;
			float x = r * MathUtils.cosDeg(ang);
			float y = r * MathUtils.sinDeg(ang);
			actor.setPosition(x, y);
			actor.setRotation(ang);
			actor.getColor().a = 1f - i / (count - 1f) * 0.9f;

			x *= 0.5f;
			y *= 0.5f;
			float d = 0.2f;
			actor.addAction(Actions.forever(Actions.sequence(Actions.delay(d * i), Actions.moveBy(x, y, 0.2f),
					Actions.delay(2f), Actions.moveBy(-x, -y, 0.2f), Actions.delay(2f - d * i))));

		}
		group.addAction(Actions.forever(Actions.rotateBy(-360, 2f)));
		return group;
	}

	private static MenuScreen getInstance() {
		if (instance == null) {
			instance = new MenuScreen();
		}
		return instance;
	}

	public static void openMenu() {
		getInstance().hide();

	}

	public static void refreshMenu() {
		getInstance().openNow();
	}

	@Override
	protected void playHideAnimation() {
		onHideComplete();

	}

	@Override
	protected void playShowAnimation() {
		onShowComplete();
	}

	@Override
	public void onActivate() {
		// alignment values: 20 = bottom | right, 16 = right, 1 = center
		loadingLabel.setPosition(getWidth() - 50f, 70f, 20);

		// Sits 30 pixels left of the label, level with its vertical center.
		orbitGroup.setPosition(loadingLabel.getX() - 30f, loadingLabel.getY(1), 16);
	}

}
