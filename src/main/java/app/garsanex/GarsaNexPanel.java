/*
 * Builds the gift popup, which shows one of two layouts. While `GarsaNexManager.isAllBought()` is
 * false it shows the beginner gift; after that it shows the current day gift from
 * `getCurrentConfig()`. Each layout adds one buy button. When `SettingsFlags.enabled` is set the
 * button grants the reward at once through `RewardDialog3`; otherwise it goes through
 * `Game.platform.purchase`, and the callback runs tracking before handing off. The button then
 * calls `onClaimed` (beginner) or `onTick` (day). Those callbacks remove the panel and notify the
 * owner once nothing more can be bought. The `timerLabel` field is shared between layout code and
 * `onTick`, and is only set once `createCountdownRow` has run.
 */
package app.garsanex;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import analytics.AnalyticsEvents;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import callback2.Callback;
import game.item.CoinWallet;
import game.item.DailyTask;
import app.text.UiText;
import platform.Game;
import app.ui.widget.PopupPanel;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.game.screens.RewardDialog3;
import app.actor.SkeletonActor;
import app.ui3.LocalPrefs;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SettingsFlags;
import app.game.TextUtils2;
import app.game.WidgetFactory;
import ui.widget.AutoFitLabel;
import ui.widget.TransformGroup;

public class GarsaNexPanel extends Group {
    /**
     * Set by `createCountdownRow`. Each call replaces the field with a new label, and `onTick`
     * checks it for null before updating the text.
     */
    AutoFitLabel timerLabel;
    Callback onClaimed;
    /**
     * Runs after a day gift is granted. It first refreshes the "limit bought/dayIndex" text, then
     * records the buy, then removes the panel and calls the owner if `isDayGiftAvailable()` now
     * returns false.
     */
    Callback onTick;
    /**
     * May be null. Both callbacks read this field when they run rather than when they are created,
     * so assigning it after building them still works.
     */
    Callback closeCallback;

    public GarsaNexPanel(Callback closeCallback) {
        // Runs after the beginner gift is claimed; when tryBuyGarsaNex returns false the panel
        // removes itself and notifies the owner.
        onClaimed = new Callback() {
            @Override
            public void call() {
                if (!GarsaNexManager.tryBuyGarsaNex()) {
                    GarsaNexPanel.this.addAction(Actions.removeActor());
                    if (GarsaNexPanel.this.closeCallback != null) {
                        GarsaNexPanel.this.closeCallback.call();
                    }
                }
            }
        };
        this.onTick = new Callback() {
            @Override
            public void call() {
                if (GarsaNexPanel.this.timerLabel != null) {
                    GarsaNexPanel.this.timerLabel.setText(UiText.limit + " " + GarsaNexManager.getDayBuyCount() + "/" + GarsaNexManager.getCurrentConfig().dayIndex);
                }
                GarsaNexManager.recordDayBuy();
                if (!GarsaNexManager.isDayGiftAvailable()) {
                    GarsaNexPanel.this.addAction(Actions.removeActor());
                    if (GarsaNexPanel.this.closeCallback != null) {
                        GarsaNexPanel.this.closeCallback.call();
                    }
                }
            }
        };
        this.closeCallback = closeCallback;
        // The beginner layout is used until everything in that offer is bought; the day-gift
        // layout is used afterwards.
        if (!GarsaNexManager.isAllBought()) {
            // The beginner reward is assumed to have at least one card entry. Lines below read
            // both the first and the last entry.
            Reward beginnerReward = GarsaNexManager.getReward();
            Actor bg = AssetCache.newTextureImage("images/ui/garsaNex/fh-sc-diban.png");
            this.setSize(bg.getWidth(), bg.getHeight());
            this.addActor(bg);
            AutoFitLabel title = LabelFactory.createPlainLabel(UiText.beginnersGift);
            this.addActor(title);
            title.setFontScale(0.45f);
            title.setFontColor(GameUtils.rgb(119, 45, 3));
            title.setPosition(this.getWidth() - 120.0f, this.getHeight() - 30.0f, 1);
            this.addGiftButton(beginnerReward, true);
            // `createCountdownRow` must run before `timerLabel` is used on the next lines, since
            // it is what assigns the field.
            Group countdownGroup = this.createCountdownRow();
            this.addActor(countdownGroup);
            this.timerLabel.setText(UiText.onlyOne);
            countdownGroup.moveBy(53.0f, 103.0f);
            Actor reward = AssetCache.newTextureImage("images/ui/vip/lb-jinbidui-1.png");
            this.addActor(reward);
            reward.setPosition(this.getWidth() / 2.0f - 220.0f, this.getHeight() / 2.0f, 1);
            reward.setScale(0.5f);
            // The "x" count shows the first card entry. For entries with counts 500 then 3, this
            // label reads "x500".
            AutoFitLabel speedTitle = LabelFactory.createPlainLabel("x" + beginnerReward.cards.entries.get(0).getCount());
            this.addActor(speedTitle);
            speedTitle.setFontScale(0.5f);
            speedTitle.setFontColor(GameUtils.rgb(238, 241, 218));
            speedTitle.setOutline(1, GameUtils.rgb(181, 114, 46));
            Layout.centerOnActor(speedTitle, reward);
            speedTitle.moveBy(0.0f, -40.0f);
            Actor speedImage = AssetCache.newTextureImage("images/ui/garsaNex/ad.png");
            this.addActor(speedImage);
            speedImage.setSize(0.5f * speedImage.getWidth(), 0.5f * speedImage.getHeight());
            speedImage.setPosition(this.getWidth() / 2.0f - 140.0f, this.getHeight() / 2.0f, 1);
            // The last card entry's count fills the watch-ads text. With the same example entries
            // it becomes 3, while "x500" shows above.
            int speedTitles = beginnerReward.cards.entries.get(beginnerReward.cards.entries.size - 1).getCount();
            Group lockTitle = this.createVipIcon(beginnerReward);
            this.addActor(lockTitle);
            lockTitle.setTransform(true);
            lockTitle.setScale(0.5f);
            lockTitle.setPosition(this.getWidth() / 2.0f - 53.0f, this.getHeight() / 2.0f + 30.0f, 1);
            AutoFitLabel other = LabelFactory.createPlainLabel(TextUtils2.format(UiText.watchAdsForOtherAwards, speedTitles));
            this.addActor(other);
            other.setFontScale(0.35f);
            other.setFontColor(GameUtils.rgb(255, 240, 255));
            other.setPosition(this.getWidth() / 2.0f, 21.0f, 1);
            // These six values are passed only by position to `GameUtils.showRankLabels`, and are
            // fixed for the beginner layout.
            int countOffY = 5;
            int countSpacingY = -15;
            int countBorderX = 25;
            int countBorderY = 25;
            int countFontSize = 40;
            float countScaleX = 0.4f;
            GameUtils.showRankLabels(this, countOffY, countSpacingY, countBorderX, countBorderY, beginnerReward, countFontSize, countScaleX);
        } else {
            DayGiftRow currentConfig = GarsaNexManager.getCurrentConfig();
            // `isCard` is true when the day reward has a VIP member. It picks the background
            // image, shifts the button 10 left and the reward image 25 left, adds the VIP icon,
            // and switches the tip to the formatted text.
            boolean isCard = GameUtils.hasVipMember(currentConfig.reward);
            Actor bg = AssetCache.newTextureImage(isCard ? "images/ui/garsaNex/fh-mr-diban2.png" : "images/ui/garsaNex/fh-mr-diban.png");
            this.setSize(bg.getWidth(), bg.getHeight());
            this.addActor(bg);
            this.addDayGiftButton(currentConfig, isCard);
            Group countdownGroup = this.createCountdownRow();
            this.addActor(countdownGroup);
            // The label starts as "limit N/M". N is `getDayBuyCount()` and M is the current row's
            // `dayIndex`, the same text `onTick` writes after each buy.
            this.timerLabel.setText(UiText.limit + " " + GarsaNexManager.getDayBuyCount() + "/" + GarsaNexManager.getCurrentConfig().dayIndex);
            countdownGroup.moveBy(53.0f, 103.0f);
            // The same skeleton file is loaded twice. Animation 1 sits over the countdown, and
            // animation 0 (added below) sits over the reward image.
            SkeletonActor clockAnim = AssetCache.loadTexture("images/dbres/zuma2_los.json");
            this.addActor(clockAnim);
            clockAnim.setAnimation(1, true);
            Layout.centerOnActor(clockAnim, countdownGroup);
            clockAnim.moveBy(-2.0f, 8.0f);
            AutoFitLabel titleLabel = LabelFactory.createPlainLabel(UiText.dailyGift);
            this.addActor(titleLabel);
            titleLabel.setFontScale(0.55f);
            titleLabel.setOutline(2, GameUtils.rgb(0, 0, 0));
            titleLabel.setPosition(this.getWidth() - 120.0f, this.getHeight() - 30.0f, 1);
            Actor reward = AssetCache.newTextureImage("images/ui/vip/lb-jinbidui-1.png");
            this.addActor(reward);
            reward.setPosition(this.getWidth() / 2.0f - 145.0f + (float) (isCard ? -25 : 0), this.getHeight() / 2.0f + 8.0f, 1);
            reward.setScale(0.5f);
            SkeletonActor coinAnim = AssetCache.loadTexture("images/dbres/zuma2_los.json");
            this.addActor(coinAnim);
            coinAnim.setAnimation(0, true);
            Layout.centerOnActor(coinAnim, reward);
            coinAnim.moveBy(0.0f, -20.0f);
            AutoFitLabel rewardCount = LabelFactory.createPlainLabel("x" + currentConfig.reward.cards.entries.get(0).getCount());
            this.addActor(rewardCount);
            rewardCount.setFontScale(0.6f);
            rewardCount.setFontColor(GameUtils.rgb(255, 248, 96));
            rewardCount.setOutline(1, GameUtils.rgb(174, 91, 97));
            Layout.centerOnActor(rewardCount, reward);
            rewardCount.moveBy(0.0f, -40.0f);
            // `cross` stays 1 unless `isCard` is true. The non-card branch never formats the tip,
            // so the 1 is unused there.
            int cross = 1;
            if (isCard) {
                cross = currentConfig.reward.cards.entries.get(currentConfig.reward.cards.entries.size - 1).getCount();
                Group bannerIcon = this.createVipIcon(currentConfig.reward);
                this.addActor(bannerIcon);
                bannerIcon.setTransform(true);
                bannerIcon.setScale(0.5f);
                bannerIcon.setPosition(this.getWidth() / 2.0f - 53.0f, this.getHeight() / 2.0f + 30.0f, 1);
            }
            AutoFitLabel tip = LabelFactory.createPlainLabel(isCard ? TextUtils2.format(UiText.watchAdsForOtherAwards, cross) : UiText.watchAdsForOtherAwards);
            this.addActor(tip);
            tip.setFontScale(0.35f);
            tip.setFontColor(GameUtils.rgb(116, 36, 136));
            tip.setPosition(this.getWidth() / 2.0f, 21.0f, 1);
            // 5 with the VIP icon shown, -30 without
            int titleOffY = isCard ? 35 : 0;
            titleOffY -= 30;
            // Widened to float for the first argument of `showRankLabels`. With a VIP card it is
            // 5, otherwise -30.
            float picMargin = titleOffY;
            int picSize = -15;
            int picGap = 25;
            int picEdge = 25;
            int picQty = 40;
            float picFontSize = 0.4f;
            GameUtils.showRankLabels(this, picMargin, picSize, picGap, picEdge, currentConfig.reward, picQty, picFontSize);
        }
    }

    private void addGiftButton(Reward reward, boolean isVip) {
        // The button text is "$" plus `getBannerName()`. Position alignment 1 is libGDX
        // `Align.center`, and `isVip` moves the button 10 units left.
        final PopupPanel popup = WidgetFactory.createGreenButtonAlt("$" + GarsaNexManager.getBannerName(), 188.0f, 50.0f);
        this.addActor(popup);
        popup.setPosition(this.getWidth() - 120.0f + (float) (isVip ? -10 : 0), this.getHeight() / 2.0f - 20.0f, 1);
        popup.panelContent.setFontScale(0.55f);
        popup.panelContent.moveBy(0.0f, -8.0f);
        // A click after everything is bought only shows a notice. Otherwise `onBuy` runs first,
        // then the reward is granted directly or through the platform purchase.
        popup.listener = clicked -> {
            if (GarsaNexManager.isAllBought()) {
                GameUtils.showNoticeDialog("Purchased!");
            } else {
                GarsaNexPanel.this.onBuy();
                if (SettingsFlags.enabled) {
                    // The direct path skips all purchase tracking and goes straight to the dialog,
                    // the sound and `onClaimed`.
                    RewardDialog3.showDefault(ReportEvent.createWithPos("BeginGift", "GarsaNex", "BeginnerDayGift", "GarsaNex|" + GarsaNexManager.getProductIndex()), reward.cards.entries);
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    GarsaNexPanel.this.onClaimed.call();
                } else {
                    EventTracker.trackGiftClickBuy("GarsaNex" + GarsaNexManager.getProductIndex());
                    // The callback receives `orderId` and `payload`. It shows and marks the
                    // dialog, plays the sound, and records tracking, local prefs, the daily task
                    // and analytics, all keyed by `getProductIndex()`. `onClaimed` is called last,
                    // so the panel can only be removed after the dialog is up.
                    Game.platform.purchase(GarsaNexManager.getProductKey(), (orderId, payload) -> {
                        RewardDialog3 dialog = RewardDialog3.showDefault(ReportEvent.createWithPos("BeginGift", "GarsaNex", "GarsaNex", "GarsaNex|" + GarsaNexManager.getProductIndex()), reward.cards.entries);
                        dialog.markPurchased();
                        SoundManager.playSound("sound/se/buysuccsee.mp3");
                        EventTracker.trackGiftBuy(GarsaNexManager.getProductIndex(), reward.cards.entries.get(0).getCount());
                        LocalPrefs.startStage(orderId, GarsaNexManager.getProductIndex());
                        EventTracker.trackGiftDoneBuy("GarsaNex" + GarsaNexManager.getProductIndex());
                        DailyTask.Recharge_X_Count.addAmount(GarsaNexManager.getProductIndex());
                        AnalyticsEvents.logPurchaseActivity(orderId, GarsaNexManager.getProductIndex(), payload, "GarsaNex", "Beginner_Gift", 0);
                        GarsaNexPanel.this.onClaimed.call();
                    }, "GarsaNex");
                }
            }
        };
        // A second price line sits above the button text at y=38. A divider image, shortened by
        // 50, is centred over it.
        AutoFitLabel priceLabel = LabelFactory.createPlainLabel("$" + GarsaNexManager.getDescription());
        popup.addActor(priceLabel);
        priceLabel.setFontScale(0.4f);
        priceLabel.setPosition(popup.getWidth() / 2.0f, 38.0f, 1);
        Actor divider = AssetCache.newTextureImage("images/ui/vip/lb-hengxian.png");
        popup.addActor(divider);
        divider.setWidth(divider.getWidth() - 50.0f);
        Layout.centerOnActor(divider, priceLabel);
        // The badge is a transform group centred on its own origin, so the pulse scaling affects
        // its children around the centre of the top-right corner.
        Group badge = Layout.newHiddenGroup();
        popup.addActor(badge);
        badge.setTransform(true);
        Actor badgeBg = AssetCache.newTextureImage("images/ui/vip/lb-hua.png");
        badge.setSize(badgeBg.getWidth(), badgeBg.getHeight());
        badge.addActor(badgeBg);
        badge.setPosition(popup.getWidth() - 20.0f, popup.getHeight() - 10.0f, 1);
        badge.setOrigin(1);
        this.addPulseAnimation(badge);
        // The badge text is `getTitle()` followed by "%" and "OFF" on a second line.
        AutoFitLabel badgeLabel = LabelFactory.createOffsetLabel(GarsaNexManager.getTitle() + "%\nOFF", GameUtils.rgb(255, 255, 255), 60.0f, 40.0f);
        badge.addActor(badgeLabel);
        badgeLabel.setFontScale(0.35f);
        badgeLabel.setFontColor(GameUtils.rgb(252, 251, 225));
        Layout.centerOnActor(badgeLabel, badgeBg);
    }

    /**
     * Mirrors `addGiftButton` for a day-gift row, with a few differences. There is no "all bought"
     * check. The product key is `getRewardKey()`. Tracking is indexed by `getDay()` instead of the
     * product index. Completion calls `onTick`.
     */
    private void addDayGiftButton(final DayGiftRow dayConfig, boolean isVip) {
        // The button text is "$" plus the row's `desc`, and the small label above uses its
        // `title`.
        final PopupPanel popup = WidgetFactory.createGreenButtonAlt("$" + dayConfig.getDesc(), 188.0f, 50.0f);
        this.addActor(popup);
        popup.setPosition(this.getWidth() - 120.0f + (float) (isVip ? -10 : 0), this.getHeight() / 2.0f - 20.0f, 1);
        popup.panelContent.setFontScale(0.55f);
        popup.panelContent.moveBy(0.0f, -8.0f);
        popup.listener = clicked -> {
            // `onBuy` runs before any reward is granted, on both the direct and the purchase path.
            GarsaNexPanel.this.onBuy();
            if (SettingsFlags.enabled) {
                RewardDialog3.showDefault(ReportEvent.createWithPos("BeginGift", "BeginnerDayGift", "BeginnerDayGift", "BeginnerDayGift|" + dayConfig.getDay()), dayConfig.getReward().cards.entries);
                SoundManager.playSound("sound/se/buysuccsee.mp3");
                GarsaNexPanel.this.onTick.call();
            } else {
                EventTracker.trackGiftClickBuy("BeginnerDayGift" + dayConfig.getDay());
                // The purchase callback records the same set of events as the beginner button. It
                // uses the day number for tracking, prefs, daily task and analytics, then calls
                // `onTick` to update the limit text and possibly close the panel.
                Game.platform.purchase(dayConfig.getRewardKey(), (orderId, payload) -> {
                    RewardDialog3 dialog = RewardDialog3.showDefault(ReportEvent.createWithPos("BeginGift", "BeginnerDayGift", "BeginnerDayGift", "BeginnerDayGift|" + dayConfig.getDay()), dayConfig.getReward().cards.entries);
                    dialog.markPurchased();
                    SoundManager.playSound("sound/se/buysuccsee.mp3");
                    EventTracker.trackGiftBuy(dayConfig.getDay(), dayConfig.getReward().cards.entries.get(0).getCount());
                    LocalPrefs.startStage(orderId, dayConfig.getDay());
                    EventTracker.trackGiftDoneBuy("BeginnerDayGift" + dayConfig.getDay());
                    DailyTask.Recharge_X_Count.addAmount(dayConfig.getDay());
                    AnalyticsEvents.logPurchaseActivity(orderId, dayConfig.getDay(), payload, "BeginnerDayGift", "BeginnerDay_Gift", 0);
                    GarsaNexPanel.this.onTick.call();
                }, "BeginnerDayGift");
            }
        };
        AutoFitLabel titleLabel = LabelFactory.createPlainLabel("$" + dayConfig.getTitle());
        popup.addActor(titleLabel);
        titleLabel.setFontScale(0.4f);
        titleLabel.setPosition(popup.getWidth() / 2.0f, 38.0f, 1);
        Actor divider = AssetCache.newTextureImage("images/ui/vip/lb-hengxian.png");
        popup.addActor(divider);
        divider.setWidth(divider.getWidth() - 50.0f);
        Layout.centerOnActor(divider, titleLabel);
        Group badge = Layout.newHiddenGroup();
        popup.addActor(badge);
        badge.setTransform(true);
        Actor badgeBg = AssetCache.newTextureImage("images/ui/vip/lb-hua.png");
        badge.setSize(badgeBg.getWidth(), badgeBg.getHeight());
        badge.addActor(badgeBg);
        badge.setPosition(popup.getWidth() - 20.0f, popup.getHeight() - 10.0f, 1);
        badge.setOrigin(1);
        // Here only the background image pulses, so the percentage label keeps its size.
        this.addPulseAnimation(badgeBg);
        // The percentage text on this badge comes from the row's `icon` column.
        AutoFitLabel badgeLabel = LabelFactory.createOffsetLabel(dayConfig.getIcon() + "%\nOFF", GameUtils.rgb(255, 255, 255), 60.0f, 40.0f);
        badge.addActor(badgeLabel);
        badgeLabel.setFontScale(0.35f);
        badgeLabel.setFontColor(GameUtils.rgb(252, 251, 225));
        Layout.centerOnActor(badgeLabel, badgeBg);
    }

    /**
     * Creates a fresh empty label, stores it in the shared `timerLabel`, and wraps it in a group
     * rotated 45 degrees. Transform is enabled so the rotation is applied when drawing.
     */
    private Group createCountdownRow() {
        Group container = Layout.newHiddenGroup();
        this.timerLabel = LabelFactory.createPlainLabel("");
        this.timerLabel.setFontScale(0.35f);
        container.addActor(this.timerLabel);
        container.setTransform(true);
        container.setRotation(45.0f);
        return container;
    }

    /**
     * Scans the reward's card entries for the first one whose type id matches `CoinWallet.Vip`. If
     * none matches, the group is returned empty with zero size.
     */
    private Group createVipIcon(Reward reward) {
        Group container = Layout.newHiddenGroup();
        RewardEntry vipCard = null;
        for (int i = 0; i < reward.cards.entries.size; ++i) {
            if (reward.cards.entries.get(i).getType().getId() != CoinWallet.Vip.getId()) continue;
            vipCard = reward.cards.entries.get(i);
            break;
        }
        if (vipCard != null) {
            Actor cardBg = AssetCache.newTextureImage("images/ui/vip/VIPtubiao.png");
            container.addActor(cardBg);
            cardBg.setScale(1.3f);
            container.setSize(cardBg.getWidth(), cardBg.getHeight());
            Group cardLabel = Layout.newHiddenGroup();
            container.addActor(cardLabel);
            cardLabel.setTransform(true);
            // The inner group tilts the entry's label -15 degrees over the icon image, which is
            // scaled 1.3.
            cardLabel.setRotation(-15.0f);
            AutoFitLabel nameLabel = LabelFactory.createPlainLabel(vipCard.getLabel());
            cardLabel.addActor(nameLabel);
            nameLabel.setFontScale(0.65f);
            nameLabel.setFontColor(GameUtils.rgb(245, 250, 250));
            nameLabel.moveBy(-5.0f, 10.0f);
            // A particle sprite is started, centred on the container, then raised by 50.
            TransformGroup sparkle = AssetCache.newSpriteImage("images/particles/daygift/Daily_gift");
            container.addActor(sparkle);
            sparkle.start();
            Layout.centerOnActor(sparkle, container);
            sparkle.moveBy(0.0f, 50.0f);
        }
        return container;
    }

    private void addPulseAnimation(Actor target) {
        // Grows by 0.2 over 0.35 s, then shrinks by 0.2 over 0.35 s, forever. A scale of 1.0
        // therefore cycles 1.0→1.2→1.0 every 0.7 s with no drift.
        target.addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.2f, 0.2f, 0.35f), Actions.scaleBy(-0.2f, -0.2f, 0.35f))));
    }

    // Purchase hook; the base version is not meant to be called.
    protected void onBuy() {
        throw null;
    }

}
