/*
 * Shows a seven-day check-in dialog. It builds one card per day from DailyCheckConfig and marks
 * each card past, today or upcoming relative to currentDay, which is derived from persisted
 * GameKeys. Two buttons claim today's card: a plain claim, and a doubled claim that requires a
 * rewarded ad. The claimNormalKey and claimDoubleKey flags decide which buttons and which bubble
 * are visible, both when the dialog is built and after each claim. handleClaim hands the work to
 * the card and then records progress in its callbacks.
 */
package app.reward2;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.data3.GameKeys;
import app.game.CoinItems;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.game.AdsHelper;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.prefs.RewardEntry;
import app.prefs2.SingleBoolPref;
import app.text.UiText;
import ui.widget.AutoFitLabel;
import app.ui.touch.ClickableButton;
import app.ui.widget.PopupPanel;
import app.ui2.BaseDialog;
import game.item.CoinWallet;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.dailyreward.DailyProgressPanel;
import ui.dailyreward.DailyRewardCard;
import ui.dailyreward.WideDailyRewardCard;

public class DailyCheckDialog
        extends BaseDialog {
    static final RewardEntry[][] dayRewardTable = new RewardEntry[][]{
            {CoinItems.create(CoinWallet.Coin, 30)},
            {CoinItems.create(CoinWallet.GPLightning, 1)},
            {CoinItems.create(CoinWallet.GPFireBall, 1)},
            {CoinItems.create(CoinWallet.GSPC_Paused, 1)},
            {CoinItems.create(CoinWallet.GSPC_LandMine, 2)},
            {CoinItems.create(CoinWallet.GSPC_Rainbow, 1)},
            {
                    CoinItems.create(CoinWallet.Coin, 60),
                    CoinItems.create(CoinWallet.GPLightning, 1),
                    CoinItems.create(CoinWallet.GSPC_Paused, 1),
                    CoinItems.create(CoinWallet.GSPC_LandMine, 1)
            }
    };
    DailyProgressPanel hintPanel;
    DailyRewardCard[] dayItems = new DailyRewardCard[7];
    /**
     * Index from 0 to 6 of today's card; initDayItems clamps it into that range.
     */
    int currentDay;
    Group background;
    PopupPanel claimButton;
    PopupPanel replayButton;
    Image tagImage;
    Image bubble;
    AutoFitLabel bubbleText;

    public DailyCheckDialog() {
        this.closeOnBack = true;
        this.keepOpen = true;
        // Runs before any GameKeys value below is read by initDayItems or initButtons.
        GameKeys.checkDailyLogin();
        this.background = Layout.newHiddenGroup();
        Actor bgTexture = AssetCache.newTextureImage("images/ui/daycheck/diban.png");
        this.background.addActor(bgTexture);
        this.background.setSize(bgTexture.getWidth(), bgTexture.getHeight());
        content.addActor(this.background);
        // initDayItems must come before initButtons, which reads dayItems[currentDay].
        initDayItems();
        initTip();
        initButtons();
        AutoFitLabel titleLable =
                LabelFactory.createColorLabel(UiText.dailyReward, GameUtils.rgb(255, 254, 201));
        content.addActor(titleLable);
        titleLable.setAlignment(1);
        titleLable.setFontScale(0.9F);
        titleLable.setOutline(2, GameUtils.rgb(157, 56, 26));
        titleLable.setPosition(getWidth() / 2.0F, getHeight() - 70.0F, 1);
        Actor close = AssetCache.newTextureImage("images/ui/bgbox/ty-guanbi.png");
        this.background.addActor(close);
        close
                .setPosition(this.background.getWidth() - 15.0F, this.background.getHeight() - 52.0F, 1);
        // Tapping the close image simply hides the dialog.
        close.addListener(new ClickableButton(actor -> hide()));

    }

    private void handleClaim(boolean isDouble) {
        // Captures whether today was already claimed before this claim, so that the second
        // callback advances the progress panel only on the day's first claim.
        boolean old = GameKeys.claimNormalKey.getFlag();
        this.dayItems[this.currentDay].claimReward(isDouble, () -> {
            SingleBoolPref pref = GameKeys.claimNormalKey;
            // Progress is written only by the first claim of a day. For example, with currentDay 2
            // this sets dailyDay to 3, stamps the login time and adds one to dailyDayPro. A
            // doubled claim after a plain claim skips this block.
            if (!pref.getFlag()) {
                pref.setFlag(true);
                GameKeys.dailyDay.setValue(this.currentDay + 1);
                GameKeys.lastLoginKey.setValue(GameUtils.currentTime());
                GameKeys.dailyDayPro.increment(1);
            }
            // After a plain claim, the plain button and the tag hide, the ad button moves to the
            // centre, and the extra-rewards bubble points at it.
            if (!isDouble) {
                this.bubbleText.setVisible(true);
                this.bubble.setVisible(true);
                this.replayButton.setVisible(false);
                this.tagImage.setVisible(false);
                this.claimButton.setPosition(this.background.getWidth() / 2.0F, 25.0F, 1);
                // the last day offers no doubling afterwards
                if (this.currentDay == 6) {
                    GameKeys.claimDoubleKey.setFlag(true).flush();
                    GameKeys.needsRefresh = false;
                    this.bubbleText.setVisible(false);
                    this.bubble.setVisible(false);
                }
            }
            // A doubled claim marks the day fully done, disables both buttons and tweens the ad
            // button back to normal scale.
            if (isDouble) {
                EventTracker.trackDailyCheckReward();
                GameKeys.claimDoubleKey.setFlag(true).flush();
                GameKeys.needsRefresh = false;
                Layout.disableTouch(this.claimButton);
                Layout.disableTouch(this.replayButton);
                this.claimButton.clearActions();
                this.claimButton.addAction(Actions.scaleTo(1.0F, 1.0F, 0.35F));
            }
        }, () -> {
            // This second callback lets the dialog close again once the claim has finished.
            this.keepOpen = false;
            if (!old) {
                this.hintPanel.advanceDay();
            }
        });
    }

    private void initButtons() {
        this.claimButton = WidgetFactory.createShipPanelSized(234.0F, 76.0F);
        this.background.addActor(this.claimButton);
        this.claimButton.setPosition(this.background.getWidth() / 2.0F + 150.0F, 25.0F, 1);
        this.claimButton.panelContent.setFontScale(0.7F);
        this.claimButton.panelContent.moveBy(-10.0F, 5.0F);
        GameUtils.applyPressEffect(this.claimButton);
        // claimButton is the ad-backed double claim. Its rewards are doubled only when no plain
        // claim came first; after a plain claim, handleClaim(true) just finishes the day.
        this.claimButton.listener = actor -> {
            if (AdsHelper.isInterstitialReady()) {
                AdsHelper.showRewardAdWithCallback(UiText.AdPlacements.dailyAd, () -> {
                    if (this.currentDay >= 0 && this.currentDay < this.dayItems.length) {
                        if (!GameKeys.claimNormalKey.getFlag()) {
                            this.dayItems[this.currentDay].doubleRewards();
                        }
                        handleClaim(true);
                    } else {
                        hide();
                    }
                }, false);
            } else {
                GameUtils.showNoticeDialog(UiText.noAds);
            }
        };
        this.tagImage = AssetCache.newTextureImage("images/ui/common/ty-fanbeibiaoqian.png");
        this.claimButton.addActor(this.tagImage);
        this.tagImage.setPosition(this.claimButton.getWidth() - 15.0F,
                this.claimButton.getHeight() - 15.0F, 1);
        this.replayButton =
                WidgetFactory.createGreenButtonSized(UiText.claim, 234.0F, 76.0F);
        this.background.addActor(this.replayButton);
        this.replayButton.setPosition(this.background.getWidth() / 2.0F - 150.0F, 25.0F, 1);
        this.replayButton.panelContent.setOutlineWidth(0);
        this.replayButton.panelContent.setShadow(0.0F, -2.0F, GameUtils.rgba(0, 0, 0, 80));
        this.replayButton.panelContent.setFontScale(0.65F);
        this.replayButton.listener = actor -> {
            // An out-of-range day only closes the dialog.
            if (this.currentDay >= 0 && this.currentDay < this.dayItems.length) {
                handleClaim(false);
            } else {
                hide();
            }
        };
        this.bubble = AssetCache.newTextureImage("images/ui/daycheck/qipao.png");
        this.background.addActor(this.bubble);
        // The bubble is placed relative to the ad button and the bubble text relative to the
        // bubble, so both follow the ad button's current spot.
        Layout.centerOnActorOffset(this.bubble, this.claimButton, 90.0F, 35.0F);
        this.bubbleText = LabelFactory.createPlainLabel(UiText.getExtraRewards);
        this.background.addActor(this.bubbleText);
        this.bubbleText.setFontScale(0.6F);
        Layout.centerOnActorOffset(this.bubbleText, this.bubble, 8.0F, 0.0F);
        this.bubble.setVisible(false);
        this.bubbleText.setVisible(false);
        // Restores the button state when the dialog reopens after claims made earlier today.
        if (GameKeys.claimNormalKey.getFlag()) {
            this.replayButton.setVisible(false);
            this.bubbleText.setVisible(true);
            this.bubble.setVisible(true);
            this.tagImage.setVisible(false);
            this.claimButton.setPosition(this.background.getWidth() / 2.0F, 25.0F, 1);
            if (GameKeys.claimDoubleKey.getFlag()) {
                this.bubbleText.setVisible(false);
                this.bubble.setVisible(false);
                Layout.disableTouch(this.claimButton);
            }
        }
        // initDayItems sets vipActive only for the first six cards. When today's reward lacks it,
        // the ad button hides and the plain button moves to the centre.
        if (!this.dayItems[this.currentDay].getReward().vipActive) {
            this.claimButton.setVisible(false);
            this.replayButton.setX(this.background.getWidth() / 2.0F, 1);
        }
    }

    private RewardEntry[] getDayRewards(int day) {
        // Card indexes are 0-based and config days are 1-based, so card 0 reads day 1.
        return DailyCheckConfig.getRewards(day + 1);
    }

    private void initDayItems() {
        // When today is already claimed, one is taken off so the card just claimed stays current.
        // For example, dailyDay 3 gives card 3 if unclaimed and card 2 if claimed. A result of 7
        // or more, or below 0, resets to card 0.
        this.currentDay = GameKeys.dailyDay.getValue() - (GameKeys.claimNormalKey.getFlag() ? 1 : 0);
        if (this.currentDay >= 7) {
            this.currentDay = 0;
        } else if (this.currentDay < 0) {
            this.currentDay = 0;
        }
        for (int i = 0; i < this.dayItems.length; i++) {
            Reward reward = new Reward();
            reward.sink.setEventWithParam("DailyCheck", "Day_" + (i + 1));
            reward.sink.setPos(UiText.AdPlacements.dailyCheck, "Daily|" + this.currentDay);
            reward.cards.addAll(getDayRewards(i));
            // 0 = today, -1 = past day, 1 = upcoming day
            int type = 0;
            if (i == this.currentDay) {
                type = 0;
            } else if (i < this.currentDay) {
                type = -1;
            } else if (i > this.currentDay) {
                type = 1;
            }
            DailyRewardCard item;
            // The first six cards form a grid of three columns and two rows. The seventh is a wide
            // card with its right edge 50 units in from the background's right edge (align 16).
            if (i < 6) {
                item = new DailyRewardCard(reward, i + 1, type, this);
                reward.vipActive = true;
            } else {
                item = new WideDailyRewardCard(reward, i + 1, type, this);
            }
            this.background.addActor(item);
            if (i < 6) {
                // Column spacing is 168 units from x 48; for example, i = 4 lands in column 1 at x
                // 216 on the lower row, 210 units below the upper one.
                float x = i % 3 * 168 + 48;
                float y = this.background.getHeight() / 2.0F - 75.0F;
                if (i > 2) {
                    y -= 210.0F;
                }
                item.setPosition(x, y);
            } else {
                item.setPosition(this.background.getWidth() - 50.0F,
                        this.background.getHeight() / 2.0F - 78.0F, 16);
            }
            // Every card, the wide one included, is raised 40 units after placement.
            item.moveBy(0.0F, 40.0F);
            this.dayItems[i] = item;
        }
    }

    private void initTip() {
        this.hintPanel = new DailyProgressPanel();
        content.addActor(this.hintPanel);
        this.hintPanel.setPosition(getWidth() / 2.0F, getHeight() - 172.0F, 1);
    }

    @Override
    public void onActivate() {
        // Re-centres the background on each activation, so it follows the dialog's current size.
        Layout.centerOn(this.background, this);
        this.background.moveBy(0.0F, 0.0F);
    }
}
