/*
 * Builds a 220 by 50 strip holding a clock animation, a VIP-time title and a value label, and
 * keeps the value text current from VipManager through a repeating TimedTask.
 */
package app.game.screens;

import app.game.GameUtils;

import app.actor.SkeletonActor;

import app.core.LabelFactory;

import app.text.UiText;

import app.vip.VipManager;

import ui.widget.AutoFitLabel;

import app.ui3.UiHelper;

import task.TimedTask;

import com.badlogic.gdx.scenes.scene2d.Group;

class CoinCounterPanel extends Group {

AutoFitLabel valueLabel;

public CoinCounterPanel() {

setSize(220, 50);

AutoFitLabel title;
SkeletonActor img;

img = (SkeletonActor) UiHelper.createClockAnimation();
addActor(img);
img.setScaleRootBone(true);
img.setScale(0.6f);
// With a height of 50 the clock is centred at (20, 25), left of the title centred at (88, 25) and
// the value centred at (175, 25).
img.setPosition(getHeight() / 2 - 5, getHeight() / 2, 1);




title = LabelFactory.createPlainLabel(UiText.vipTime);
addActor(title);
title.setFontScale(0.4f);
title.setPosition(getWidth() / 2 - 22, getHeight() / 2, 1);
title.setFontColor(GameUtils.rgb(255, 215, 3));


valueLabel = LabelFactory.createPlainLabel(UiText.notVip);
addActor(valueLabel);
valueLabel.setPosition(getWidth() / 2 + 65, getHeight() / 2, 1);
valueLabel.setFontScale(0.4f);



refreshColor();



valueLabel.addAction(new TimedTask(1) {

@Override
public void onTick() {
// While VIP is inactive the text is left alone, so it keeps the not-VIP string or the last
// remaining time it showed.
if (VipManager.isVipActive())
  valueLabel.setText(VipManager.getVipRemainingText());
}
});
}

public void refreshColor() {
((AutoFitLabel) valueLabel).setFontColor(VipManager.isVipActive() ? GameUtils.rgb(255, 255, 255) : GameUtils.rgb(60, 250, 83));
}
}
