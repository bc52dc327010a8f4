/*
 * Gives the account button a 360 by 83 blue panel, a colored label and a Facebook icon. The label
 * switches between the log-out text and the Facebook text depending on whether a Facebook id is
 * saved.
 */
package app.screens;

import app.game.Layout;
import app.game.GameUtils;
import app.game.WidgetFactory;

import app.core.LabelFactory;
import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.text.UiText;

import ui.widget.AutoFitLabel;

public class FacebookAccountScreen extends AccountScreen {
    AutoFitLabel accountLabel;

    public FacebookAccountScreen() {
        float panelWidth = 360.0f;
        float height = 83.0f;

        contentGroup.setSize(panelWidth, height);
        contentGroup.setDrawable(WidgetFactory.createBlueTexture(panelWidth, height).getDrawable());
        fitToContent();

        // The label is made here with the current state because the view refresh in the super
        // constructor ran before accountLabel existed.
        String labelText = currentAccountText();
        accountLabel = LabelFactory.createColoredLabel(labelText, GameUtils.rgb(0x19, 0x54, 0x95));
        accountLabel.setAutoFit(true);
        accountLabel.setSize(205, 50);
        accountLabel.setAlignment(8);
        Layout.disableTouch(accountLabel);
        attachContent(accountLabel, 0, 5);
        accountLabel.setAlpha(128.0f);
        accountLabel.moveBy(0.0f, -3.0f);

        Actor icon = AssetCache.newTextureImage("images/ui/setting/sz-facebook.png");
        addActor(icon);
        Layout.disableTouch(icon);
        // Alignment 1 is center in libGDX, so the icon is centered at x 70, halfway up the panel.
        icon.setPosition(70, getHeight() / 2, 1);
    }

	private String currentAccountText() {
		return hasSavedUser() ? UiText.logOut : UiText.facebook;
	}

	@Override
	protected void showLoggedOut() {
		// The null check covers the call from the super constructor, which comes before the label
		// is created.
		if (accountLabel != null) {
			accountLabel.setText(UiText.facebook);
		}
	}

	@Override
	protected void showLoggedIn() {
		if (accountLabel != null) {
			accountLabel.setText(UiText.logOut);
		}
	}
}
