/*
 * Shows a life-box dialog that grants lives through an opening animation. The constructor lays out
 * the table, a coin footer and the life panel. It then either plays an ad and opens the box for
 * one bought life, or opens it straight away for the free slots from ItemRules. openLifeBox spawns
 * one flying icon per life. Each icon adds a life when it lands, and pendingLifeCount lets the
 * last one end the getLife timing and close the dialog.
 */
package app.game.screens;

import app.game.Layout;

import app.game.GameUtils;

import app.game.EventTracker;

import app.game.AdsHelper;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import activity.ui.LifePanel;

import app.core.AssetCache;

import app.core.SoundManager;

import app.core.ItemRules;

import app.core.TaskManager;

import app.actor.SkeletonActor;

import app.move.CallAction;

import app.text.UiText;

import game.item.CoinWallet;

import game.item.DailyTask;

import app.vip.VipManager;

import app.report.LayerTag;

import activity.ui.CoinPanel;

import app.ui2.BaseDialog;

import app.ui.widget.PressButton;

import callback2.Listener;

import analytics.AnalyticsEvents;

import analytics.Analytics;

import config.BuildConfig;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.math.Interpolation;

import com.badlogic.gdx.math.MathUtils;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class LifeBoxScreen extends BaseDialog {

static final String LIFE_AD_PLACE = UiText.AdPlacements.buyLife;

Image background;
Color brownColor = GameUtils.rgb(142, 26, 13);

// Grants one life after a rewarded ad
Listener<PressButton> watchAdListener = new Listener<PressButton>() {
@Override
public void accept(PressButton button) {
if (AdsHelper.isInterstitialReady()) {
AdsHelper.showRewardAdResult(LIFE_AD_PLACE, new Listener<Boolean>() {
@Override
public void accept(Boolean granted) {
boolean rewarded;
if (granted != null && granted) {
DailyTask task = DailyTask.WatchAds_3_Times;
task.addOne();
VipManager.claimPadReward();
CoinWallet life = CoinWallet.Life;
rewarded = true;
life.add(1);
LifeBoxScreen.this.onClickOutside();
TaskManager.reportProgress(task, 1);
TaskManager.settleAllProgress();
EventTracker.trackWatchAd(LIFE_AD_PLACE);
} else {
rewarded = false;
}
AnalyticsEvents.logVideoAdWatch(LIFE_AD_PLACE, true, rewarded, 0, 0, 0);
}
});
return;
}
GameUtils.showNoticeDialog(UiText.noAdsNow);
}
};

// Refills lives for 120 coins
Listener<PressButton> buyLifeListener = new Listener<PressButton>() {
@Override
public void accept(PressButton button) {
CoinWallet coin = CoinWallet.Coin;
// Exactly 120 coins is enough: with 130 the player keeps 10 and gains getFreeLifeSlots lives.
if (coin.getAmount() < 120) {
GameUtils.showNoticeDialog(UiText.needMoreCoins);
return;
}
coin.consume(120);
CoinWallet.Life.add(ItemRules.getFreeLifeSlots());
LifeBoxScreen.this.onClickOutside();
EventTracker.trackBuyLifeByCoin();
}
};

SkeletonActor lifeBox;

CoinPanel footer;
LifePanel lifePanel;
int pendingLifeCount = 0;

@Override
protected void finishHide() {
super.finishHide();


}

@Override
public void onActivate() {

footer.updatePosition();
lifePanel.reposition();
lifePanel.suppressBuy();
}

public LifeBoxScreen(LayerTag footerTag, boolean payAd) {

closeOnBack = true;

Image img;
img = AssetCache.newTextureImage("images/ui/life/zhuozi.png");

background = img;
content.addActor(img);
// Align 12 is bottom-left, so the table is centred horizontally with its bottom edge at y 0.
img.setPosition(getWidth() / 2 - img.getWidth() / 2, 0, 12);






footer = CoinPanel.create(content, footerTag);
footer.syncCount();




lifePanel = LifePanel.attach(content);




// Ads are skipped in debug builds and when payAd is false, which leads to a free opening. If
// neither ad is ready, the constructor returns without opening any box.
if (!BuildConfig.debug && payAd) {


if (AdsHelper.isRewardReady()) {

AdsHelper.showRewardAdWithStats(
LIFE_AD_PLACE,
() ->
{





openLifeBox(true);

},
true, 0, 0, 0);

} else if (AdsHelper.isInterstitialReady()) {

AdsHelper.showRewardAdResult(LIFE_AD_PLACE, granted -> {

DailyTask.WatchAds_3_Times.addOne();
  

VipManager.claimPadReward();
openLifeBox(true);





AnalyticsEvents.logVideoAdWatch(LIFE_AD_PLACE, true, granted, 0, 0, 0);




});
}

return;
}







openLifeBox(false);
}

private void openLifeBox(final boolean bought) {


Analytics.begin("getLife");


lifeBox = AssetCache.loadTexture("images/dbres/life_bx.json");

content.addActor(lifeBox);
Layout.centerOnActor(lifeBox, background);
lifeBox.setAnimation(0, false);
lifeBox.moveBy(0, 170);

SoundManager.playSound("sound/se/openLifeBox.mp3");

SkeletonActor ske = lifeBox;
ske.addAction(Actions.sequence(

Actions.delay(ske.getTrackTime(0) * 0.5f),
new CallAction() {
@Override
public void invoke() {


// A bought opening grants one life; otherwise there is one per free slot, so zero free slots means
// no icons.
int n = bought ? 1 : ItemRules.getFreeLifeSlots();

// Counts down as icons land, so only the last landing sees zero.
pendingLifeCount = n;

// With nothing to grant, the timing ends but the dialog stays open.
if (n <= 0) {
Analytics.end("getLife");

return;
}

for (int i = 0; i < n; i++) {

final Image img;
img = AssetCache.newTextureImage("images/ui/life/life-shengzhijindutiao.png");
content.addActor(img);

img.setOrigin(1);
// Each icon starts 40 above the box centre, with a centred origin and a scale of 0.2.
img.setPosition(lifeBox.getX(1),
lifeBox.getY(1) + 40, 1);

img.setScale(0.2f);


float x, y;
x = MathUtils.random(-40, 40);
y = MathUtils.random(-40, 40);

float duration;
duration = 0.8f;

img.addAction(Actions.sequence(

Actions.parallel(
Actions.scaleTo(1, 1, 0.2f),
Actions.moveBy(x, y, 0.2f)
),

Actions.delay(i * 0.15f),

Actions.parallel(
Actions.moveToAligned(lifePanel.getX() + 15,
  lifePanel.getY(1), 1, duration, Interpolation.sineOut),
Actions.scaleTo(0.6f, 0.6f, duration)
),


new CallAction() {

@Override
public void invoke() {

SoundManager.playSound("sound/se/getLife.mp3");

}
},
Actions.scaleBy(0.4f, 0.4f, 0.15f),
Actions.scaleBy(-0.6f, -0.6f, 0.15f),

new CallAction() {
@Override
public void invoke() {


CoinWallet.Life.add(1);

pendingLifeCount--;
// Earlier icons stop here; only the final landing ends the timing and closes the dialog.
if (pendingLifeCount > 0)
  return;

Analytics.end("getLife");




onClickOutside();

}
},

Actions.removeActor()
));
}
}






})

);





}
}
