/*
 * Builds a gift popup from LoseGiftManager's reward list. It has a board image with a close button
 * and a title, one LoseGiftDialog per reward laid out in a row, and a remaining-time label that a
 * TimedTask refreshes while the offer is opening.
 */
package app.game.screens;

import app.game.Layout;

import app.game.GameUtils;

import app.core.AssetCache;

import app.core.LabelFactory;

import app.text.UiText;

import app.activity4.LoseGiftManager;

import app.ui.touch.ClickableButton;

import app.ui2.BaseDialog;

import app.ui.turntable.RewardEntry;

import ui.widget.AutoFitLabel;

import com.badlogic.gdx.utils.Array;

import task.TimedTask;

import callback2.Listener;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

public class LoseGiftPopup extends BaseDialog {


Group popup;


@Override
public void onActivate() {

}

public LoseGiftPopup() {

clickable = false;
closeOnBack = true;

Actor img;

popup = Layout.newHiddenGroup();

img = AssetCache.newTextureImage("images/ui/loseGift/lose-libaodibanda.png");
// The popup takes the board image's size, so every later offset is measured against that board.
popup.setSize(img.getWidth(), img.getHeight());
content.addActor(popup);
popup.setPosition(getWidth() / 2, getHeight() / 2, 1);

popup.addActor(img);

img = AssetCache.newTextureImage("images/ui/loseGift/lose-libao-guanbi.png");
// The close image's right edge sits 3 in from the board's right, and its bottom sits 155 below the
// board's top.
img.setPosition(popup.getWidth() - img.getWidth() - 3,
popup.getHeight() - 155);
popup.addActor(img);

img.addListener(new ClickableButton(new Listener<Actor>() {
@Override
public void accept(Actor event) {


LoseGiftPopup.this.onClickOutside();
}
}));

AutoFitLabel label;

label = LabelFactory.createPlainLabel(UiText.mysteriousGift);
popup.addActor(label);
label.setAlignment(1);
label.setFontScale(0.7f);
label.setPosition(popup.getWidth() / 2,
popup.getHeight() - 35, 1);
label.setColor(GameUtils.rgb(164, 7, 9));



Array<RewardEntry> rewards = LoseGiftManager.getGifts();
LoseGiftDialog dialogs[];

dialogs = new LoseGiftDialog[rewards.size];


int i;
for (i = 0; i < rewards.size; i++) {

// Dialogs are numbered from 1, so the first reward gets number 1 and showDiscount(1).
dialogs[i] = new LoseGiftDialog(rewards.get(i), i + 1);
popup.addActor(dialogs[i]);



dialogs[i].showDiscount(i + 1);
}


// Spreads the dialogs across the board width less 140, centred 5 right of the middle.
GameUtils.spreadX(popup.getWidth() - 140,
popup.getWidth() / 2 + 5, popup.getHeight() / 2, dialogs);


label = LabelFactory.createShadowLabel(LoseGiftManager.getRemainingText());

popup.addActor(label);
label.setAlignment(1);
label.setScale(0.5f);
label.setPosition(popup.getWidth() / 2,
popup.getHeight() / 2 +
  240, 1);


final Actor currentLabel = label;

currentLabel.addAction(new TimedTask(1) {

@Override
public void onTick() {

// Outside the opening state the label keeps its last text.
if (LoseGiftManager.isOpening()) {

((AutoFitLabel) currentLabel).setText(LoseGiftManager.getRemainingText());
}
}
});
}
}
