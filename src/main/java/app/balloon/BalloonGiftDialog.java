/*
 * Shows the hot-balloon gift popup and, from the constructor, plays its reveal at once. The popup
 * is a masked panel with digit images, a rotating effect and a gift skeleton. The reveal opens the
 * gift, fades the digits and caption, and flies one card per reward from the panel centre into a
 * row. It then swaps in a claim button, which after a rewarded ad passes doubled counts to
 * RewardDialog3 and closes. A hint label closes the popup and passes the original counts. The
 * adWatched flag links the reveal, both button listeners, the hint label and the owner that reacts
 * when the dialog hides.
 */
package app.balloon;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.AdsHelper;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.game.screens.RewardDialog3;
import app.move.CallAction;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui2.BaseDialog;

import com.badlogic.gdx.utils.Array;

import membership.TransitionType;

import game.item.CoinWallet;
import game.item.PropType;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import app.ui3.UiHelper;

import analytics.Analytics;

import ui.widget.AutoFitLabel;

import com.badlogic.gdx.math.GridPoint2;
import com.badlogic.gdx.utils.Align;

public class BalloonGiftDialog extends BaseDialog {
    Group panel;
    Array<RewardEntry> items;
    /**
     * Set true by the reveal. The hint label reads it to decide whether to pass rewards on, and
     * HotBalloonActor reads it on hide to choose between resuming and removing itself.
     */
    public boolean adWatched;
    SkeletonActor giftSkeleton;
    PopupPanel claimButton;

    PopupPanel doubleButton;
    Image digitA;
    Image digitB;
    Image digitC;
    Image digitD;
    AutoFitLabel rewardLabel;

    AutoFitLabel hintLabel;
    public BalloonGiftDialog(Array<RewardEntry> items){
        clickable = false;

        this.items = items;
        panel = Layout.newHiddenGroup();
        content.addActor(panel);
        adWatched = false;

        var bg = AssetCache.newTextureImage("images/ui/adriftGift/zhezhao.png");
        panel.addActor(bg);
        // The panel takes the mask image's size, so every later position computed from panel width
        // and height is relative to this image.
        panel.setSize(bg.getWidth(), bg.getHeight());

        digitA = AssetCache.newTextureImage("images/ui/adriftGift/sz1.png");
        panel.addActor(digitA);
        digitA.setPosition(panel.getWidth()/2 + 25, panel.getHeight()/2 + 100, Align.center);

        digitB = AssetCache.newTextureImage("images/ui/adriftGift/sz2.png");
        panel.addActor(digitB);
        digitB.setPosition(panel.getWidth()/2 - 40, panel.getHeight()/2 + 100, Align.center);

        var topButton = AssetCache.newTextureImage("images/ui/adriftGift/qq.png");
        panel.addActor(topButton);
        topButton.setPosition(panel.getWidth()/2, panel.getHeight(), Align.center);

        var title = AssetCache.newTextureImage("images/ui/adriftGift/biaotidi.png");
        panel.addActor(title);
        title.setPosition(panel.getWidth()/2, panel.getHeight() - 44, Align.center);

        var rotatingUiSpine = UiHelper.createRotatingEffectAt(270f, 240f, 3f);
        panel.addActor(rotatingUiSpine);
        rotatingUiSpine.setPosition(panel.getWidth()/2, panel.getHeight()/2, Align.center);

        giftSkeleton = AssetCache.loadTexture("images/dbres/zuma2_Gift.json");
        panel.addActor(giftSkeleton);
        giftSkeleton.setPosition(panel.getWidth()/2 - 5, panel.getHeight()/2, Align.center);
        giftSkeleton.setAnimation(1, true);

        digitC = AssetCache.newTextureImage("images/ui/adriftGift/sz3.png");
        panel.addActor(digitC);
        digitC.setWidth(85);
        digitC.setPosition(panel.getWidth()/2 + 3, panel.getHeight()/2 + 100, Align.center);

        digitD = AssetCache.newTextureImage("images/ui/adriftGift/sz2.png");
        panel.addActor(digitD);
        digitD.setWidth(40);
        digitD.setX(-30);
        digitD.setPosition(panel.getWidth()/2 - 5, panel.getHeight()/2 + 102, Align.center);


        rewardLabel = LabelFactory.createPlainLabel(UiText.magicChestText);
        panel.addActor(rewardLabel);
        rewardLabel.setPosition(panel.getWidth()/2, 100, Align.center);
        rewardLabel.setFontScale(0.6f);


        // Created hidden and centred over doubleButton further down, so the reveal can swap the
        // two buttons in the same spot.
        claimButton = WidgetFactory.createGreenButtonAlt(UiText.claimDouble, 270, 79);
        panel.addActor(claimButton);

        var shapImg = AssetCache.newTextureImage("images/ui/ty-shipingtu.png");
        GameUtils.scaleToWidth(shapImg, 45);
        claimButton.addActor(shapImg);
        shapImg.setPosition(60, claimButton.getHeight()/2, Align.center);


        // Shifts the caption 32 units right to clear the video icon placed at x 60 inside the
        // button.
        claimButton.panelContent.moveBy(32, 0);

        claimButton.setVisible(false);

        claimButton.panelContent.setFontScale(0.75f);

        // Does nothing when no ad is ready. After the ad, each reward is copied with its count
        // doubled, for example 3 coins become 6, and the original items array is left unchanged
        // before the dialog closes.
        claimButton.listener = button -> {
            if(AdsHelper.isInterstitialReady()){

                AdsHelper.showRewardAdWithCallback(UiText.AdPlacements.hotBalloon+"x2", ()->{

                    var reportEvent =ReportEvent.createWithPos("HotBalloon2","HotBalloon2|","HotBalloon2","HotBalloon2|");
                    Array<RewardEntry> x2items = new Array<>();
                    for(int i=0;i< items.size;i++){
                        var x2item = new RewardEntry(items.get(i).getType(), items.get(i).getCount() * 2);
                        x2items.add(x2item);
                    }
                    RewardDialog3.createWithType(reportEvent, x2items, null, ()->{}, TransitionType.None);
                    onClickOutside();
                }, false);
            }
        };

        var shiptupanel = WidgetFactory.createShipPanelSmallSized(270, 79);
        doubleButton = shiptupanel;
        panel.addActor(shiptupanel);
        doubleButton.setPosition(panel.getWidth()/2, 0, Align.center);

        // Puts the claim button exactly over the double button; only one of them is visible at a
        // time.
        Layout.centerOnActor(claimButton, doubleButton);

        // With an ad ready and no reveal yet, the ad callback repeats the playReveal steps. Once
        // adWatched is set it only logs, and otherwise it shows the no-ads notice.
        doubleButton.listener = button -> {
            if(AdsHelper.isInterstitialReady() && !adWatched){
                AdsHelper.showRewardAdWithCallback(UiText.AdPlacements.hotBalloon, () -> {
                    // same reveal sequence as playReveal()
                    if (HotBalloonManager.isFirstRewardPending()) {
                        HotBalloonManager.markFirstRewardDone();
                    }
                    // Fewer than 100 coins registers a coin trigger instead of the plain trigger.
                    if (CoinWallet.Coin.getAmount() < 100) {
                        HotBalloonManager.addCoinTrigger();
                    } else {
                        HotBalloonManager.addTrigger();
                    }
                    HotBalloonManager.recordOpenTime();
                    Analytics.begin("BalloonplayAnimation");

                    giftSkeleton.setAnimation(0, false);

                    adWatched = true;
                    claimButton.setVisible(true);
                    doubleButton.setVisible(false);
                    hintLabel.setFontScale(0.55f);
                    hintLabel.setText(UiText.claim+" x1");

                    giftSkeleton.addAction(Actions.delay(0.2f, new CallAction() {
                        @Override
                        public void invoke() {
                            digitA.addAction(Actions.alpha(0, 0.3f));
                            digitC.addAction(Actions.alpha(0, 0.3f));
                            digitB.addAction(Actions.alpha(0, 0.3f));
                            digitD.addAction(Actions.alpha(0, 0.3f));

                            rewardLabel.addAction(Actions.alpha(0, 0.3f));

                            Group[] reward = new Group[items.size];

                            for (int i=0; i<items.size; i++) {
                                var itemGroup = buildRewardCard(items.get(i));
                                panel.addActor(itemGroup);
                                reward[i] = itemGroup;
                            }

                            GameUtils.spreadX(items.size * 150, panel.getWidth()/2, panel.getHeight()/2 - 110, reward);

                            GridPoint2[] rewardPos = new GridPoint2[reward.length];

                            for (int i = 0; i < reward.length; i++) {
                                rewardPos[i] = new GridPoint2((int)reward[i].getX(Align.center), (int)reward[i].getY(Align.center));
                            }


                            for (int i = 0; i < reward.length; i++) {
                                reward[i].setPosition(panel.getWidth()/2, panel.getHeight()/2, Align.center);
                                reward[i].setScale(0.2f);
                                reward[i].addAction(Actions.parallel(
                                        Actions.scaleTo(1.0f, 1.0f, 0.35f),
                                        Actions.moveToAligned(rewardPos[i].x, rewardPos[i].y, Align.center, 0.5f)
                                ));
                            }
                        }
                    }));

                    giftSkeleton.addAction(Actions.delay(giftSkeleton.getTrackTime(0), new CallAction() {
                        @Override
                        public void invoke() {
                            giftSkeleton.setAnimation(2, true);
                            Analytics.end("BalloonplayAnimation");
                        }
                    }));
                }, false);
                return;
            }
            if(adWatched){
                DebugLog.log("\u5e7f\u544a\u53cc\u500d");
                return;
            }
            GameUtils.showNoticeDialog(UiText.noAdsNow);
        };

        // Built after the listeners that reference it but before playReveal, which rescales it and
        // changes its text. Calling playReveal earlier would reach a null label.
        hintLabel =LabelFactory.createPlainLabel(UiText.skip + ">");
        panel.addActor(hintLabel);
        hintLabel.setFontScale(0.75f);

        Layout.enableTouch(hintLabel);
        // Sits 80 units below the double button's centre.
        Layout.centerOnActorOffset(hintLabel, doubleButton, 0, -80);
        hintLabel.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Closes first; only when the reveal has run does it open RewardDialog3 with the
                // unmodified reward counts.
                onClickOutside();
                if(adWatched)
                {
                    var reportEvent =ReportEvent.createWithPos("HotBalloon","HotBalloon|","HotBalloon","HotBalloon|");
                    RewardDialog3.createWithType(reportEvent, BalloonGiftDialog.this.items, null,
                            ()->{},
                            TransitionType.None);

                }
            }
        });

        // Runs last, because the reveal touches claimButton, doubleButton and hintLabel, which
        // must all exist by then.
        playReveal();
    }

    /**
     * Builds a 100x100 group with transform enabled and a centred origin, so the reveal's 0.2-to-1
     * scale grows from the middle. The ring is added before the icon and therefore draws behind
     * it. The icon is scaled to 90 high and centred, with the count label 60 below it.
     */
    Group buildRewardCard(RewardEntry item) {
        var itemGroup = Layout.newHiddenGroup();
        itemGroup.setTransform(true);
        itemGroup.setSize(100, 100);
        itemGroup.setOrigin(Align.center);

        var itemRing = UiHelper.createRotatingEffectAt(140f, 140f, 2f);itemGroup.addActor(itemRing);
        var itemImg  = item.getType().getIcon(); itemGroup.addActor(itemImg);
        GameUtils.scaleToHeight(itemImg,90); Layout.centerOnActor(itemImg, itemGroup);
        Layout.centerOnActor(itemRing, itemImg);

        var itemCount = LabelFactory.createPlainLabel("x" + item.getCount()); itemGroup.addActor(itemCount);
        if(item.getType().getType() == PropType.TimeBuff) {
            // For time buffs, the "x" prefix is removed and "m" is appended to mark minutes.
            itemCount.setText(itemCount.getText().delete(0, 1)+"m");
        }
        itemCount.setFontScale(0.55f);
        Layout.centerOnActorOffset(itemCount, itemImg, 0, -60);
        return itemGroup;
    }


    /**
     * Updates HotBalloonManager's bookkeeping and starts the one-shot opening animation. It marks
     * the dialog as watched, swaps the buttons and relabels the hint as a x1 claim. Two actions
     * queued on the skeleton then finish the sequence.
     */
    private void playReveal() {

        // The pending first-reward flag is cleared at most once; later openings skip this.
        if (HotBalloonManager.isFirstRewardPending()) {
            HotBalloonManager.markFirstRewardDone();
        }
        if (CoinWallet.Coin.getAmount() < 100) {
            HotBalloonManager.addCoinTrigger();
        } else {
            HotBalloonManager.addTrigger();
        }
        HotBalloonManager.recordOpenTime();
        // Paired with Analytics.end in the second delayed action, once the opening animation has
        // had time to finish.
        Analytics.begin("BalloonplayAnimation");


        giftSkeleton.setAnimation(0, false);

        adWatched = true;
        claimButton.setVisible(true);
        doubleButton.setVisible(false);
        hintLabel.setFontScale(0.55f);
        hintLabel.setText(UiText.claim+" x1");

        // Fires 0.2 s after the opening starts: digits and caption fade out over 0.3 s while the
        // reward cards are built and launched.
        giftSkeleton.addAction(Actions.delay(0.2f, new CallAction() {
            @Override
            public void invoke() {
                digitA.addAction(Actions.alpha(0, 0.3f));
                digitC.addAction(Actions.alpha(0, 0.3f));
                digitB.addAction(Actions.alpha(0, 0.3f));
                digitD.addAction(Actions.alpha(0, 0.3f));

                rewardLabel.addAction(Actions.alpha(0, 0.3f));

                Group[] reward = new Group[items.size];

                for (int i=0; i<items.size; i++) {
                    var itemGroup = buildRewardCard(items.get(i));
                    panel.addActor(itemGroup);
                    reward[i] = itemGroup;
                }

                // spreadX gets a span of 150 per card, e.g. 450 for three items, at the panel's
                // horizontal centre and 110 below its middle.
                GameUtils.spreadX(items.size * 150, panel.getWidth()/2, panel.getHeight()/2 - 110, reward);

                GridPoint2[] rewardPos = new GridPoint2[reward.length];

                // The laid-out centres are stored as flight targets before the cards are moved
                // back to the panel centre.
                for (int i = 0; i < reward.length; i++) {
                    rewardPos[i] = new GridPoint2((int)reward[i].getX(Align.center), (int)reward[i].getY(Align.center));
                }


                // Each card restarts at the centre at scale 0.2. Scaling to 1 takes 0.35 s while
                // the move takes 0.5 s, so cards reach full size before they land.
                for (int i = 0; i < reward.length; i++) {
                    reward[i].setPosition(panel.getWidth()/2, panel.getHeight()/2, Align.center);
                    reward[i].setScale(0.2f);
                    reward[i].addAction(Actions.parallel(
                            Actions.scaleTo(1.0f, 1.0f, 0.35f),
                            Actions.moveToAligned(rewardPos[i].x, rewardPos[i].y, Align.center, 0.5f)
                    ));
                }

            }
        }));


        // The delay is whatever getTrackTime(0) returns right after animation 0 is set. When it
        // expires, looping animation 2 replaces the opening and the analytics timer ends.
        giftSkeleton.addAction(Actions.delay(giftSkeleton.getTrackTime(0), new CallAction() {
            @Override
            public void invoke() {
                giftSkeleton.setAnimation(2, true);
                Analytics.end("BalloonplayAnimation");
            }
        }));
    }

    /**
     * Re-centres the panel 20 units below the dialog's centre each time the dialog activates.
     */
    @Override
    public void onActivate() {
        Layout.centerOnActorOffset(panel, this, 0, -20);
    }

}
