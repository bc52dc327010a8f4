/*
 * Shows a VIP daily coin box whose reward is a Coin entry sized by VipManager.getExtraLimit.
 * Tapping either the hidden coinBox hit area or the claim button runs SequenceBuilder.playStandard
 * with that reward. Its first callback records the open and refreshes the panel. refreshState sets
 * the claim text, touch and timer from the VIP state and the buy-hint flag, and a TimedTask
 * rewrites the timer label on each tick.
 */
package app.game.screens;

import app.game.Layout;

import app.game.GameUtils;

import app.game.WidgetFactory;

import app.core.AssetCache;

import app.core.LabelFactory;

import app.text.UiText;

import app.prefs.RewardEntry;

import reward2.Reward;

import game.item.CoinWallet;

import app.vip.VipManager;

import ui.widget.AutoFitLabel;

import app.ui.widget.PopupPanel;

import app.ui.widget.PressButton;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.game.SequenceBuilder;

import callback2.Callback;

import callback2.Listener;

import task.TimedTask;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

class VipDailyRewardPanel extends Group {

Reward rewardModel;
AutoFitLabel timerLabel;
Actor coinBox;
PopupPanel claimButton;
Image mapIcon;





public VipDailyRewardPanel() {
Actor img = AssetCache.newTextureImage("images/ui/vip/jinbixiangzi.png");
addActor(img);
setSize(img.getWidth(), img.getHeight());


rewardModel = new Reward();
rewardModel.sink.setEventName("VIPDailyReward");

// The count is read once at construction, so a later change in getExtraLimit does not reach this
// reward.
rewardModel.cards.add(new RewardEntry(CoinWallet.Coin, VipManager.getExtraLimit()));



timerLabel = LabelFactory.createPlainLabel("--:--");
addActor(timerLabel);
timerLabel.setFontScale(0.45f);
timerLabel.setOutline(3, GameUtils.rgb(23, 76, 159));
timerLabel.setPosition(getWidth() / 2, -40, 1);

timerLabel.addAction(new TimedTask(1) {

@Override
public void onTick() {

timerLabel.setText(GameUtils.formatDurationDh(GameUtils.startOfDay(GameUtils.currentTime()) - GameUtils.currentTime()));
}
});

Image button = AssetCache.newTextureImage("images/ui/bgbox/ty-coindi.png");

// This image serves only as the claim button's backing texture, sized 110 by 40.
button.setSize(110, 40);

// A bare Actor draws nothing, so this 100 square box is an invisible touch target centred 30 below
// the panel's middle.
coinBox = new Actor();
addActor(coinBox);
coinBox.setSize(100, 100);
coinBox.setPosition(getWidth() / 2, getHeight() / 2 - 30, 1);
coinBox.addListener(new ClickListener() {
@Override
public void clicked(InputEvent event, float x, float y) {


SequenceBuilder.playStandard(
new Callback() {
@Override
public void call() {

VipManager.recordOpen();

refreshState();

}
},
new Callback() {
@Override
public void call() {

}
},
rewardModel
);
}
});


claimButton = WidgetFactory.createGreenButtonOnTexture(UiText.get, button, 110, 40);
addActor(claimButton);


claimButton.panelContent.setOutline(0, getColor());
claimButton.panelContent.setFontColor(GameUtils.rgb(97, 48, 28));
claimButton.panelContent.setAutoFit(false);
claimButton.panelContent.setFontScale(0.45f);
// Centred 8 below the panel's bottom edge, above the timer, which sits 40 below.
claimButton.setPosition(getWidth() / 2, -8, 1);
claimButton.listener = new Listener<PressButton>() {

@Override
public void accept(PressButton button) {


SequenceBuilder.playStandard(
new Callback() {
@Override
public void call() {

VipManager.recordOpen();

refreshState();

}
},
new Callback() {
@Override
public void call() {

}
},
rewardModel
);
}
};


mapIcon = GameUtils.createMapIcon();
addActor(mapIcon);
mapIcon.setPosition(getWidth() - 5, getHeight() - 80, 1);






refreshState();
}

public void refreshState() {
// The timer is shown only for an active VIP whose buy hint is not due.
timerLabel.setVisible(false);

if (VipManager.isVipActive()) {




claimButton.panelContent.setText(UiText.get);

if (VipManager.isBuyHintDue()) {

Layout.enableTouch(claimButton);
} else {

Layout.disableTouch(claimButton);
timerLabel.setVisible(true);
}

} else {

Layout.disableTouch(claimButton);
claimButton.panelContent.setText(UiText.notVip);
}


// Runs after the VIP branch, so its touch call is the one claimButton is left with; a due hint
// also shows the map icon and the coin box.
if (VipManager.isBuyHintDue()) {
mapIcon.setVisible(true);
coinBox.setVisible(true);
Layout.enableTouch(claimButton);
} else {
mapIcon.setVisible(false);
coinBox.setVisible(false);

Layout.disableTouch(claimButton);
}
}
}
