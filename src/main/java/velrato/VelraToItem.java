/*
 * Draws one offer card for a step and handles claiming it. The constructor compares
 * VelraToManager's cursor with this step's position to pick the card's look. The current step is
 * highlighted and clickable, later steps show a lock and take no touches, and earlier steps get
 * the spent background and a button that takes no touches. A click claims the reward according to
 * state (0 free, 1 rewarded ad, 2 purchase). Each path ends in a reward dialog whose close runs
 * onBuyFinished, which advances the shared cursor and, through the two callbacks, asks the owning
 * scene to slide or refresh.
 */
package velrato;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import analytics.AnalyticsEvents;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;

import app.game.AdsHelper;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SettingsFlags;
import app.game.EventTracker;
import app.game.WidgetFactory;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.game.screens.RewardDialog3;

import app.prefs.RewardEntry;

import app.report.ReportEvent;

import app.text.UiText;

import app.ui.widget.PopupPanel;

import callback2.Callback;

import platform.Game;

import game.item.DailyTask;
import game.item.PropType;

import app.ui3.LocalPrefs;

import debug.Logger;

import reward2.Reward;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import ui.widget.AutoFitLabel;

public class VelraToItem extends Group {

    /**
     * Set by the owning scene; called after a claim when more steps remain to bring in, so the row
     * can slide left.
     */
    public Callback onSlideCallback;
    /**
     * Set by the owning scene; called after a claim when no further step remains to bring in.
     */
    public Callback onEndCallback;
    Image background;
    VelraToConfig config;
    PopupPanel button;
    Image arrow;
    Image lockIcon;
    Image checkIcon;

    public VelraToItem(VelraToConfig config) {
        this.config = config;
        // id is the shared cursor; idx is this step's position in the full list. indexOf gives 0
        // for an entry not in the list, so such an entry is treated as the first step.
        int id = VelraToManager.getCurrentIndex();
        int idx = VelraToManager.indexOf(config);
        this.background = AssetCache.newTextureImage(id == idx ? "images/ui/velrato/diban-1.png" : "images/ui/velrato/diban-2.png");
        this.setSize(this.background.getWidth(), this.background.getHeight());
        this.addActor(this.background);
        this.arrow = AssetCache.newTextureImage("images/ui/velrato/jiantou.png");
        this.addActor(this.arrow);
        // Align value 1 centers the arrow on the card's right edge, 50 above the middle.
        this.arrow.setPosition(this.getWidth(), this.getHeight() / 2.0F + 50.0F, 1);
        // Lays out rewards with a 20 upward offset, 45 spacing in both directions, 70-sized icons
        // and a 0.6 label scale.
        layoutRewards(this, 0.0F, 20.0F, 45.0F, 45.0F, config.getReward(), 70.0F, 0.6F);
        this.button = WidgetFactory.createGreenButtonAlt(UiText.free, 250.0F, 65.0F);
        this.addActor(this.button);
        this.button.setPosition(this.getWidth() / 2.0F, 48.0F, 1);
        this.lockIcon = AssetCache.newTextureImage("images/ui/velrato/suo.png");
        this.button.addActor(this.lockIcon);
        this.lockIcon.setPosition(this.button.getWidth() - 45.0F, this.button.getHeight() / 2.0F, 1);
        this.lockIcon.setScale(0.45F);
        // Same as id < idx: only steps after the cursor are locked, and a locked card takes no
        // touches at all.
        this.lockIcon.setVisible((id != idx && id <= idx));
        if (this.lockIcon.isVisible()) {
            Layout.disableTouch(this);
        } else {
            Layout.enableTouch(this);
        }
        this.checkIcon = GameUtils.createMapIcon();
        this.button.addActor(this.checkIcon);
        // The check badge appears only on the current step, and only when that step is free.
        this.checkIcon.setVisible((id == idx && config.isFree()));
        this.checkIcon.setPosition(this.button.getWidth() - 15.0F, this.button.getHeight() - 15.0F, 1);
        // Steps before the cursor are already claimed, so they get the spent background and the
        // button stops taking touches.
        if (id > idx) {
            this.background.setDrawable(AssetCache.getTexture("images/ui/velrato/diban-4.png"));
            Layout.disableTouch(this.button);
        }
        this.button.listener = view -> {

            // State 0 claims at once. The button is disabled first so a second tap cannot open
            // another dialog; the dialog's second callback runs onBuyFinished.
            if (config.getState() == 0) {
                Layout.disableTouch(this.button);
                RewardDialog3.createDialog(
                    ReportEvent.createWithPos("VelraTo", "VelraTo", "VelraTo", "VelraTo|"+config.getName()),
                    config.getReward().cards.entries, () -> {
                    }, () -> onBuyFinished());
                SoundManager.playSound("sound/se/buysuccsee.mp3");
            } else if (config.getState() == 1) {
                // State 1 checks isInterstitialReady before showing the rewarded ad. The reward
                // dialog opens only from the ad's callback.
                if (!AdsHelper.isInterstitialReady()) {
                    GameUtils.showNoticeDialog(UiText.noAds);
                    return;
                }
                AdsHelper.showRewardAdWithCallback(UiText.AdPlacements.velraToAds, () -> {
                    Layout.disableTouch(this.button);
                    RewardDialog3.createDialog(
                        ReportEvent.createWithPos("VelraTo", "VelraTo", "VelraTo", "VelraTo|"+config.getName()),
                        config.getReward().cards.entries, () -> {
                        }, () -> onBuyFinished());
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                }, false);
            } else if (config.getState() == 2) {
                // State 2 buys the product named by key. When SettingsFlags.enabled is set, the
                // reward is granted straight away without calling the platform.
                if (SettingsFlags.enabled) {
                    Layout.disableTouch(this.button);
                    RewardDialog3.createDialog(
                        ReportEvent.createWithPos("VelraTo", "VelraTo", "VelraTo", "VelraTo|"+config.getIndexFromKey()),
                        config.getReward().cards.entries, () -> {
                        }, () -> onBuyFinished());
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    return;
                }
                EventTracker.trackGiftClickBuy("VelraTo" + config.getIndexFromKey());
                // On a completed purchase, the dialog is marked as purchased. The order id and the
                // number from getIndexFromKey are then recorded in tracking, LocalPrefs, analytics
                // with the price, and the recharge daily task.
                Game.platform.purchase(config.getKey(), (orderId, price) -> {
                    Layout.disableTouch(this.button);
                    RewardDialog3.createDialog(
                        ReportEvent.createWithPos("VelraTo", "VelraTo", "VelraTo", "VelraTo|"+config.getIndexFromKey()),
                            config.getReward().cards.entries, () -> {
                        }, () -> onBuyFinished()).markPurchased();
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    // Tracks the count of the first reward entry only.
                    EventTracker.trackGiftBuy(config.getIndexFromKey(),config.getReward().cards.entries.get(0).getCount());
                    LocalPrefs.startStage(orderId, config.getIndexFromKey());
                    EventTracker.trackGiftDoneBuy("VelraTo" + config.getIndexFromKey());
                    AnalyticsEvents.logPurchaseActivity(orderId,config.getIndexFromKey(),price,"VelraTo", "VelraTo", 0);
                    DailyTask.Recharge_X_Count.addAmount(config.getIndexFromKey());
                }, "VelraTo");
            } else {
                Logger.logWarn("VelraTo", "LinkPack配置发生错误~~~~~~~~~~~");
            }
        };
        // The caption follows the same state codes as the listener; state 2 shows the name column
        // after a dollar sign.
        if (config.getState() == 0) {
            this.button.panelContent.setText(UiText.free);
        } else if (config.getState() == 1) {
            this.button.panelContent.setText(UiText.ads);
            // The text moves right by 10 to leave room for the video icon placed at x 60.
            this.button.panelContent.moveBy(10.0F, 0.0F);
            Actor iAds = AssetCache.newTextureImage("images/ui/ty-shipingtu.png");
            GameUtils.scaleToWidth(iAds, 50.0F);
            this.button.addActor(iAds);
            iAds.setPosition(60.0F, this.button.getHeight() / 2.0F + 5.0F, 1);
        } else if (config.getState() == 2) {
            this.button.panelContent.setText("$ " + config.getName());
        }
    }

    /**
     * Runs when the reward dialog closes. The cursor moves first, so hasMoreRewards already sees
     * the next step. For example, with 10 steps and the cursor now at 6, 6 + 3 < 10 is true and
     * the row slides; at 7 it is false, and onEndCallback refreshes the cards instead.
     */
    private void onBuyFinished() {
        VelraToManager.advanceCursor();
        // The card takes touches again; the button keeps the disabled state set by the click.
        this.setTouchable(Touchable.enabled);
        // Sets the origin to the center (align 1) so the shrink below scales toward the middle of
        // the card.
        this.setOrigin(1);
        this.background.setDrawable(AssetCache.getTexture("images/ui/velrato/diban-4.png"));
        if (VelraToManager.hasMoreRewards()) {
            if (this.onSlideCallback != null) {
                this.onSlideCallback.call();
            }
            // The claimed card shrinks to a tenth over 0.3 s, then fades out over 0.5 s; its actor
            // stays in the group.
            this.addAction(Actions.sequence(
                    Actions.scaleTo(0.1F, 0.1F, 0.3F),
                    Actions.alpha(0.0F, 0.5F)));
        } else if (this.onEndCallback != null) {
            this.onEndCallback.call();
        }
    }

    /**
     * Returns the step whose id equals this step's order column, or the first step when none
     * matches. The scene builds the next card from this.
     */
    public VelraToConfig getReward() {
        return VelraToManager.findReward(this.config);
    }

    public void hideArrow() {
        this.arrow.setVisible(false);
    }

    /**
     * Places icons by entry count: one large icon, two side by side, three as two on top with one
     * centered below, or four in a 2x2 grid. Entries past the fourth are not drawn, and zero
     * entries draw nothing. A count label sits at each icon's lower right, except for a lone coin
     * reward, whose icon shows the count itself.
     */
    public void layoutRewards(Group group, float centerOffsetX, float centerOffsetY, float colMargin, float rowMargin, Reward rewards, float iconSize, float iconScale) {
        int count = rewards.cards.entries.size;
        if (count == 1) {
            for (int i = 0; i < count; ++i) {
                RewardEntry payload = rewards.cards.entries.get(i);
                Actor icon = null;
                // A lone coin reward gets a 120 icon that draws its own count; any other lone
                // reward gets a 110 icon. iconSize is not used in this case.
                if (payload.getType().isCoinType()) {
                    icon = payload.getType().buildCountIcon(payload.getCount(), 120.0F, 120.0F);
                } else {
                    icon = payload.getType().buildSizedIcon(110.0F, 110.0F);
                }
                group.addActor(icon);
                // Centered, then lifted by centerOffsetY plus 25; with the constructor's 20, that
                // is 45 above the middle.
                icon.setPosition(group.getWidth() / 2.0F + centerOffsetX, group.getHeight() / 2.0F + centerOffsetY + 25.0F, 1);
                if (payload.getType().isCoinType()) continue;
                AutoFitLabel label = LabelFactory.createPlainLabel("x" + payload.getCount());
                group.addActor(label);
                if (payload.getType().getType() == PropType.TimeBuff) {
                    // For time buffs the label shows the minutes ("5m") in place of "x5".
                    label.setText(label.getText().substring(1) + "m");
                }
                label.setFontScale(iconScale);
                label.setFontColor(GameUtils.rgb(149, 61, 19));
                Layout.centerOnActor(label, icon);
                // After centering on the icon, the label moves to the icon's lower-right corner:
                // half the width right minus 10, and half the height down plus 5.
                label.moveBy(icon.getWidth() / 2.0F - 10.0F, -(icon.getHeight() / 2.0F) + 5.0F);
            }
        } else if (count == 2) {
            for (int i = 0; i < count; ++i) {
                RewardEntry payload = rewards.cards.entries.get(i);
                Actor icon = payload.getType().buildSizedIcon(iconSize, iconSize);
                group.addActor(icon);
                // Even indexes go left and odd indexes go right. With colMargin 45 the two icons
                // sit 90 apart, 40 above the middle with the constructor's offsets.
                icon.setPosition(group.getWidth() / 2.0F + (i % 2 == 0 ? -colMargin : colMargin) + centerOffsetX,
                        group.getHeight() / 2.0F + 20.0F + centerOffsetY, 1);
                AutoFitLabel label = LabelFactory.createPlainLabel("x" + rewards.cards.entries.get(i).getCount());
                group.addActor(label);
                if (rewards.cards.entries.get(i).getType().getType() == PropType.TimeBuff) {
                    label.setText(label.getText().substring(1) + "m");
                }
                label.setFontScale(iconScale);
                label.setFontColor(GameUtils.rgb(149, 61, 19));
                Layout.centerOnActor(label, icon);
                label.moveBy(icon.getWidth() / 2.0F - 10.0F, -(icon.getHeight() / 2.0F) + 5.0F);
            }

        } else if (count == 3) {
            for (int i = 0; i < count; ++i) {
                RewardEntry payload = rewards.cards.entries.get(i);
                Actor icon = payload.getType().buildSizedIcon(iconSize, iconSize);
                group.addActor(icon);
                // The row comes from i / 2 with integer division: i 0 and 1 sit rowMargin above,
                // and i 2 sits rowMargin below. Left or right follows parity.
                icon.setPosition(group.getWidth() / 2.0F + (i % 2 == 0 ? -colMargin : colMargin) + centerOffsetX,
                        group.getHeight() / 2.0F + 20.0F + (Math.floor(i / 2) == 0.0D ? rowMargin : -rowMargin) + centerOffsetY,
                        1);
                // The third icon starts bottom-left and moves right by colMargin, which centers it
                // under the two above.
                if (i == count - 1) {
                    icon.moveBy(colMargin, 0.0F);
                }
                AutoFitLabel label = LabelFactory.createPlainLabel("x" + payload.getCount());
                group.addActor(label);
                if (payload.getType().getType() == PropType.TimeBuff) {
                    label.setText(label.getText().substring(1) + "m");
                }
                label.setFontScale(iconScale);
                label.setFontColor(GameUtils.rgb(149, 61, 19));
                Layout.centerOnActor(label, icon);
                label.moveBy(icon.getWidth() / 2.0F - 10.0F, -(icon.getHeight() / 2.0F) + 5.0F);
            }

        } else if (count >= 4) {
            // Draws only the first four entries, in the same 2x2 grid as the three-entry case.
            for (int i = 0; i < 4; ++i) {
                RewardEntry payload = rewards.cards.entries.get(i);
                Actor icon = payload.getType().buildSizedIcon(iconSize, iconSize);
                group.addActor(icon);
                icon.setPosition(group.getWidth() / 2.0F + (i % 2 == 0 ? -colMargin : colMargin) + centerOffsetX,
                        group.getHeight() / 2.0F + 20.0F + (Math.floor(i / 2) == 0.0D ? rowMargin : -rowMargin) + centerOffsetY,
                        1);
                AutoFitLabel label = LabelFactory.createPlainLabel("x" + rewards.cards.entries.get(i).getCount());
                if (rewards.cards.entries.get(i).getType().getType() == PropType.TimeBuff) {
                    label.setText(label.getText().substring(1) + "m");
                }
                group.addActor(label);
                label.setFontScale(iconScale);
                label.setFontColor(GameUtils.rgb(149, 61, 19));
                Layout.centerOnActor(label, icon);
                label.moveBy(icon.getWidth() / 2.0F - 10.0F, -(icon.getHeight() / 2.0F) + 5.0F);
            }
        }
    }


    public void showArrow() {
        this.arrow.setVisible(true);
    }

    /**
     * Reapplies the constructor's cursor comparison after the cursor moves, updating the
     * highlight, badge and lock. For a step before the cursor, the spent background replaces the
     * one set just above.
     */
    public void refresh() {
        int id = VelraToManager.getCurrentIndex();
        int idx = VelraToManager.indexOf(this.config);
        this.checkIcon.setVisible((id == idx && this.config.isFree()));
        this.background.setDrawable(AssetCache.getTexture(id == idx ? "images/ui/velrato/diban-1.png" : "images/ui/velrato/diban-2.png"));
        this.lockIcon.setVisible((id != idx && id <= idx));
        if (this.lockIcon.isVisible()) {
            Layout.disableTouch(this);
        } else {
            Layout.enableTouch(this);
        }
        if (id > idx) {
            this.background.setDrawable(AssetCache.getTexture("images/ui/velrato/diban-4.png"));
            Layout.disableTouch(this.button);
        }
    }
}
