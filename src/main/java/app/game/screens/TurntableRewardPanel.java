/*
 * Shows the first reward of a turntable slot in a 70 square group placed at turntableY. A reward
 * with more than one card shows an animated chest with a tap bubble and an x1 label, and sets
 * rewardShown. A single card shows its counted icon, plus a label unless its type is claimable.
 */
package app.game.screens;

import app.game.GameUtils;

import com.badlogic.gdx.utils.Array;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.Group;

import app.avatar.LevelItem;

import app.actor.SkeletonActor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.widget.AutoFitLabel;

import app.core.LabelFactory;

import app.ui3.UiBuilder;

import app.prefs.RewardEntry;

import reward2.Reward;

class TurntableRewardPanel extends Group {

boolean rewardShown = false;

Array<Reward> items;

public TurntableRewardPanel(Array<Reward> rewardItemsWrap, float turntableY) {

setSize(70, 70);

items = rewardItemsWrap;


// Only element 0 is read, so the array must hold at least one reward.
if (rewardItemsWrap.get(0).cards.entries.size > 1) {
rewardShown = true;


SkeletonActor ske = AssetCache.loadTexture("images/dbres/turntablexinbaoxiang.json"
);
addActor(ske);
ske.setBounds(-0, -0, 150, 150);
ske.setOrigin(1);

ske.setScaleRootBone(true);
ske.setAnimation(4, true);
ske.setSkin(1);
float r = GameUtils.computeFitScale(220, 220, 100, 100);
ske.setScale(r);
// Shifts the chest back by 35, half of the group's 70 size.
ske.moveBy(-35, -35);


ske.addListener(UiBuilder.createBubbleListener(rewardItemsWrap.get(0)));


AutoFitLabel label = LabelFactory.createOffsetLabel("x1", GameUtils.rgb(131, 48, 21), 86, 30);
label.setAlignment(1);
addActor(label);
label.setPosition(getWidth() / 2, -30, 1);

} else {

  
RewardEntry entry = rewardItemsWrap.get(0).cards.entries.get(0);
Image img = entry.getType().buildCountIcon(entry.getCount(), 70, 70);
addActor(img);



if (!entry.getType().isClaimable()) {
AutoFitLabel label = LabelFactory.createOffsetLabel(entry.getLabel(), GameUtils.rgb(131, 48, 21), 86, 30);
label.setAlignment(1);
addActor(label);
label.setPosition(getWidth() / 2, -30, 1);
  }
}

// Transform is on, so scaling or rotating the group also applies to its children.
setTransform(true);
setY(turntableY);
}

public LevelItem createTurntable(Reward item) {


// Builds a separate LevelItem on the chest asset; the constructor does not call this method.
LevelItem level = new LevelItem(item, 2, true, "images/dbres/turntablexinbaoxiang.json");

level.setBounds(0, 0, 70, 70);
level.layoutChest(90, 90);


return level;
}

public boolean getRewardShown() {
return rewardShown;
}
}
