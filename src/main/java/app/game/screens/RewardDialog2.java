/*
 * Shows a reward list under a title: as one large popup when it has a single entry, or as a row of
 * icon cards otherwise. The claim button grants every entry, runs onClaim, clears keepOpen, closes
 * the dialog and reports the entries through ReportHelper.
 */
package app.game.screens;

import app.game.Layout;

import app.game.GameUtils;

import app.game.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.LabelFactory;

import app.text.UiText;

import app.prefs.RewardList;

import app.prefs.RewardEntry;

import app.prefs.RewardItem;

import activity.ui.RewardItemPopup;

import app.ui.widget.PopupPanel;

import app.ui.widget.PressButton;

import app.ui2.BaseDialog;

import app.report.ReportHelper;

import ui.widget.AutoFitLabel;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.utils.Array;

import callback2.Callback;

import callback2.Listener;

import com.badlogic.gdx.scenes.scene2d.Group;

public class RewardDialog2 extends BaseDialog {

public RewardDialog2(final RewardList rewards, final Callback onClaim) {
closeOnBack = true;
keepOpen = true;


AutoFitLabel title = LabelFactory.createSmallColorLabel(UiText.newBooster, GameUtils.rgb(254, 189, 9));
title.setFontScale(1.4f);
title.resetSize();
content.addActor(title);
title.setPosition(getWidth() / 2, getHeight() - 40, 2);








Array<RewardEntry> items = rewards.entries;

// An empty list also takes the grid branch and builds no cards.
if (items.size == 1) {
showSingleReward(items.get(0));
} else {
showRewardGrid(rewards);
}



PopupPanel claim = WidgetFactory.createGreenButton(UiText.claim);
content.addActor(claim);
claim.setPosition(getWidth() / 2, 60, 4);

claim.listener = new Listener<PressButton>() {
@Override
public void accept(PressButton button) {

// Claiming grants each reward on top of what the player holds.
for (RewardEntry reward : rewards.entries) {
reward.getType().grant(reward.getCount());

}







onClaim.call();

// keepOpen is set true in the constructor and cleared only here, just before onClickOutside.
keepOpen = false;
onClickOutside();

ReportHelper.reportAppUpdate(rewards.entries);
}
};
}

private void showRewardGrid(RewardList reward) {

int cardCount = reward.entries.size;
Group[] groups = new Group[cardCount];
for (int i = 0; i < cardCount; i++) {

Group group = Layout.newHiddenGroup();
RewardEntry item = reward.entries.get(i);


groups[i] = group;
content.addActor(group);
// Each card is 120 square, with a 110 icon centred in it.
group.setSize(120, 120);


Image icon = item.getType().buildSizedIcon(110, 110);
group.addActor(icon);
Layout.centerOn(icon, group);


AutoFitLabel label = LabelFactory.createSmallOffsetLabel(item.getLabel(), Color.WHITE, 100, 30);
label.setOutline(1, Color.BLACK);
label.setAlignment(16);
group.addActor(label);
// Align 20 is bottom-right, so the right-aligned label sits against the card's bottom-right corner
// at (120, 0).
label.setPosition(group.getWidth(), 0.0f, 20);
}


// The cards are spread across 600 units, centred on the dialog.
GameUtils.spreadX(600, getWidth() / 2, getHeight() / 2, groups);
}

private void showSingleReward(RewardEntry reward) {

RewardItem item = reward.getType();
int count = reward.getCount();


// Builds a new entry from the type and count rather than passing on the list's own entry.
RewardEntry entry = new RewardEntry(item, count);
RewardItemPopup box = new RewardItemPopup(entry, 0);
content.addActor(box);



box.setPosition(getWidth() / 2, getHeight() / 2 + 75, 1);





AutoFitLabel label = LabelFactory.createPlainLabel(item.getKey());

label.setSize(490, 127);

label.setWrap(true);
label.setFontScale(1.0f);
content.addActor(label);
// Align 2 is top, so the 490 by 127 wrapped text starts 30 below the popup's bottom edge.
label.setPosition(getWidth() / 2, box.getY() - 30, 2);
}

@Override
public void onActivate() {
}

@Override
public boolean onClickOutside() {

return super.onClickOutside();
}
}
