/*
 * Shows a message in a bannered panel with an OK button that closes the dialog and opens the
 * platform store page. The exitable flag decides keepOpen and whether banner.rewardView is
 * visible.
 */
package app.game.screens;

import app.game.Layout;

import app.game.WidgetFactory;

import activity.ui.BannerPanel;

import app.ui.widget.PopupPanel;

import app.ui.widget.PressButton;

import app.ui2.BaseDialog;

import app.core.LabelFactory;

import app.text.UiText;

import ui.widget.AutoFitLabel;

import platform.Game;

import com.badlogic.gdx.scenes.scene2d.Actor;

import callback2.Listener;

public class MessageDialog extends BaseDialog {

BannerPanel banner;

public MessageDialog(String message, boolean exitable) {

keepOpen = !exitable;

banner = new BannerPanel(680, 390, UiText.upgrade, this);
content.addActor(banner);


Actor img = WidgetFactory.createSmallDialogFrame(banner.getWidth() - 40, banner.getHeight() - 40);

banner.addActor(img);
Layout.centerOn(img, banner);



AutoFitLabel label = LabelFactory.createWhiteLabel(message);
label.setAutoFit(false);
label.setFontScale(1.0f);
// The label wraps inside the frame width less 20, keeps a font scale of 1, and is then moved 60 up
// from the frame centre.
label.setSize(img.getWidth() - 20, img.getHeight());
label.setWrap(true);
banner.addActor(label);
Layout.centerOnActor(label, img);
label.moveBy(0, 60);

if (!exitable) {
banner.rewardView.setVisible(false);
}

PopupPanel button = WidgetFactory.createGreenButton(UiText.ok);
banner.addActor(button);
// Align 4 is bottom, so the button's bottom-centre sits 20 above the frame's bottom edge.
button.setPosition(banner.getWidth() / 2, img.getY() + 20, 4);


button.listener = new Listener<PressButton>() {
@Override
public void accept(PressButton pressed) {

openStore();
}
};
}

@Override
public void onActivate() {
banner.centerOn(content);
}

public void openStore() {


// Closes the dialog before handing a fixed application id to the platform.
onClickOutside();


Game.platform.openStorePage("com.example.puzzle.app");


}
}
