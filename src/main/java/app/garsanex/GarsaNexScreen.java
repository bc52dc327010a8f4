/*
 * Shows a paid gift offer dialog in one of two layouts, chosen once in the constructor from
 * GarsaNexManager.isAllBought(). If not everything is bought, it shows an offer panel with a row
 * of reward cards; otherwise it shows a daily gift panel with a countdown timer and a day purchase
 * counter. Each layout's buy button either grants the reward directly when SettingsFlags.enabled
 * is set, or goes through Game.platform.purchase. The purchase callback then shows RewardDialog3,
 * plays a sound and logs analytics. Both paths finish in onGarsaNexBought or onDayGiftBought,
 * which update GarsaNexManager and hide the dialog once nothing is left to buy.
 */
package app.garsanex;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import analytics.AnalyticsEvents;
import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.PlatformCheck;
import app.game.SettingsFlags;
import app.game.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.game.screens.RewardDialog3;
import app.prefs.RewardEntry;
import app.report.ReportEvent;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;
import app.ui.widget.ToggleButton;
import app.ui2.BaseDialog;
import callback2.Callback;
import callback2.Listener;
import callback2.BiCallback;
import platform.Game;
import game.item.CoinWallet;
import game.item.DailyTask;
import com.badlogic.gdx.graphics.Color;
import app.util.AlignUtils;
import app.util.LayoutUtils;
import reward2.Reward;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui3.LocalPrefs;
import app.ui3.UiHelper;
import task.TimedTask;
import ui.widget.AutoFitLabel;
import ui.widget.TransformGroup;

public class GarsaNexScreen extends BaseDialog {
   /**
    * Assigned only in buildVipPanel; it is read by onDayGiftBought, which only the daily gift
    * panel's button triggers.
    */
   AutoFitLabel countLabel;
   /**
    * Optional hook run after the hide animation completes; when null, hiding does nothing extra.
    */
   public Callback onHideCallback;
   /**
    * Root container for all content; each builder sizes it from its background image, and nearly
    * every other position is computed from its width and height.
    */
   Group panel;
   Color titleColor = GameUtils.rgb(255, 240, 102);
   Color titleOutlineColor = GameUtils.rgb(210, 79, 34);
   Color outlineColor = GameUtils.rgb(154, 63, 18);
   /**
    * Keeps the dialog open while tryBuyGarsaNex() returns true, and hides it as soon as that
    * returns false.
    */
   Callback onGarsaNexBought = new Callback() {
      @Override
      public void call() {
         if (!GarsaNexManager.tryBuyGarsaNex()) {
            GarsaNexScreen.this.hide();
         }
      }
   };
   /**
    * Records one day purchase, refreshes the counter as "bought/dayIndex" (for example, 2 buys
    * with dayIndex 3 reads "2/3"), then hides the dialog when no day gift remains available.
    */
   Callback onDayGiftBought = new Callback() {
      @Override
      public void call() {
         GarsaNexManager.recordDayBuy();
         GarsaNexScreen.this.countLabel.setText(GarsaNexManager.getDayBuyCount() + "/" + GarsaNexManager.getCurrentConfig().dayIndex);
         if (!GarsaNexManager.isDayGiftAvailable()) {
            GarsaNexScreen.this.hide();
         }
      }
   };

   public GarsaNexScreen() {
      this.clickable = false;
      this.closeOnBack = true;
      this.panel = Layout.newHiddenGroup();
      content.addActor(this.panel);
      // Only affects the close button's top inset: 60 for the offer panel and 80 for the daily
      // gift panel.
      boolean normalMode = true;
      if (!GarsaNexManager.isAllBought()) {
         this.buildNormalPanel();
      } else {
         this.buildVipPanel();
         normalMode = false;
      }

      // Created after the builder has run, so the button is drawn over the background and the
      // panel already has the size its position depends on.
      ToggleButton closeButton = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
      this.panel.addActor(closeButton);
      float rightInset = (float)60;
      short topInset;
      if (normalMode) {
         topInset = 60;
      } else {
         topInset = 80;
      }

      // Align value 1 centres the button on the point; for a 600x700 offer panel, its centre lands
      // at (540, 640).
      closeButton.setPosition(this.panel.getWidth() - rightInset, (float)(this.panel.getHeight() - topInset), 1);
      closeButton.setListener(clicked -> this.hide());
   }

   private void buildVipPanel() {
      // This reference is captured by the button listener and the purchase callback, so later
      // purchases read this object instead of calling getCurrentConfig() again.
      final DayGiftRow dayGift = GarsaNexManager.getCurrentConfig();
      Actor background = AssetCache.newTextureImage("images/ui/garsaNex/mr-diban.png");
      this.panel.addActor(background);
      // The panel takes the background's size, and every following offset is measured against it.
      this.panel.setSize(background.getWidth(), background.getHeight());
      AutoFitLabel titleLabel = LabelFactory.createPlainLabel(UiText.dailyGift);
      this.panel.addActor(titleLabel);
      titleLabel.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() - 42.0F, 1);
      titleLabel.setFontScale(0.9F);
      titleLabel.setFontColor(this.titleColor);
      titleLabel.setOutline(1, this.titleOutlineColor);
      SkeletonActor mascot = (SkeletonActor)UiHelper.createClockAnimation();
      this.panel.addActor(mascot);
      mascot.setScaleRootBone(true);
      mascot.setScale(0.67F);
      mascot.setPosition(this.panel.getWidth() / 2.0F - 60.0F, this.panel.getHeight() / 2.0F + 100.0F, 1);
      Color timerColor = Color.WHITE;
      final AutoFitLabel timerLabel = LabelFactory.createColorLabel("99:99:99", timerColor);
      this.panel.addActor(timerLabel);
      timerLabel.setFontScale(0.6F);
      // The timer is centred on the mascot and then shifted 90 to the right, so it sits beside the
      // clock rather than on top of it.
      Layout.centerOnActor(timerLabel, mascot);
      timerLabel.moveBy(90.0F, 0.0F);
      // refreshes the countdown once per second
      timerLabel.addAction(new TimedTask(1.0F) {
         @Override
         public void onTick() {
            // The label shows the formatted difference between endTime and now whenever endTime is
            // positive, and the end text otherwise.
            long endTime = GameUtils.startOfDay(GameUtils.currentTime());
            if (endTime > 0L) {
               timerLabel.setText(GameUtils.formatDurationDh(endTime - GameUtils.currentTime()));
            } else {
               timerLabel.setText(UiText.end);
            }

         }
      });
      // The button face shows getDesc() as the price; getTitle() appears above it with a strike
      // line, and getIcon() feeds the discount badge.
      PopupPanel buyButton = WidgetFactory.createGreenButtonAlt("$" + dayGift.getDesc(), 277.0F, 71.0F);
      this.panel.addActor(buyButton);
      buyButton.setPosition(this.panel.getWidth() / 2.0F, 60.0F, 1);
      buyButton.panelContent.setFontScale(0.75F);
      buyButton.panelContent.moveBy(0.0F, -10.0F);
      buyButton.listener = new Listener<PressButton>() {
         @Override
         public void accept(PressButton pressed) {
            // When the flag is set, the reward is shown and onDayGiftBought runs straight away,
            // with no platform purchase and no gift tracking calls.
            if (SettingsFlags.enabled) {
               RewardDialog3.showDefault(ReportEvent.createWithPos("BeginGift", "BeginnerDayGift", "BeginnerDayGift", "BeginnerDayGift|" + GarsaNexManager.getProductIndex()), dayGift.getReward().cards.entries);
               SoundManager.playSound("sound/se/buysuccsee.mp3");
               GarsaNexScreen.this.onDayGiftBought.call();
            } else {
               EventTracker.trackGiftClickBuy("BeginnerDayGift" + dayGift.getDay());
               Game.platform.purchase(dayGift.getRewardKey(), new BiCallback<String, String>() {
                  @Override
                  public void accept(String orderId, String payload) {
                     // The steps run in this order: show the reward, play the sound, log the
                     // tracking and analytics events, then call onDayGiftBought last, because that
                     // call may hide the dialog.
                     RewardDialog3.showDefault(ReportEvent.createWithPos("BeginGift", "BeginnerDayGift", "BeginnerDayGift", "BeginnerDayGift|" + dayGift.getDay()), dayGift.getReward().cards.entries).markPurchased();
                     SoundManager.playSound("sound/se/buysuccsee.mp3");
                     // The reported amount is the count of the first card entry, so this callback
                     // reads entries.get(0).
                     EventTracker.trackGiftBuy(dayGift.getDay(), dayGift.getReward().cards.entries.get(0).getCount());
                     LocalPrefs.startStage(orderId, dayGift.getDay());
                     EventTracker.trackGiftDoneBuy("BeginnerDayGift" + dayGift.getDay());
                     DailyTask.Recharge_X_Count.addAmount(dayGift.getDay());
                     AnalyticsEvents.logPurchaseActivity(orderId, dayGift.getDay(), payload, "BeginnerDayGift", "BeginnerDay_Gift", 0);
                     GarsaNexScreen.this.onDayGiftBought.call();
                  }
               }, "BeginnerDayGift");
            }

         }
      };
      AutoFitLabel originalPriceLabel = LabelFactory.createPlainLabel("$" + dayGift.getTitle());
      buyButton.addActor(originalPriceLabel);
      originalPriceLabel.setFontScale(0.55F);
      originalPriceLabel.setOutline(1, GameUtils.rgb(4, 118, 27));
      originalPriceLabel.setPosition(buyButton.getWidth() / 2.0F, 50.0F, 1);
      Image strikeLine = AssetCache.newTextureImage("images/ui/vip/lb-hengxian.png");
      buyButton.addActor(strikeLine);
      Layout.centerOnActor(strikeLine, originalPriceLabel);
      // Transform is enabled and the origin is centred so that startPulse scales the badge around
      // its middle rather than its lower-left corner.
      Group discountBadge = Layout.newHiddenGroup();
      buyButton.addActor(discountBadge);
      discountBadge.setTransform(true);
      Actor badgeImage = AssetCache.newTextureImage("images/ui/vip/lb-hua.png");
      discountBadge.setSize(badgeImage.getWidth(), badgeImage.getHeight());
      discountBadge.addActor(badgeImage);
      // The badge's centre is placed 20 in from the button's right edge and 10 down from its top,
      // so it overhangs the corner.
      discountBadge.setPosition(buyButton.getWidth() - 20.0F, buyButton.getHeight() - 10.0F, 1);
      discountBadge.setOrigin(1);
      this.startPulse(discountBadge);
      AutoFitLabel discountLabel = LabelFactory.createOffsetLabel(dayGift.getIcon() + "%\nOFF", GameUtils.rgb(255, 255, 255), 60.0F, 40.0F);
      discountBadge.addActor(discountLabel);
      discountLabel.setFontScale(0.35F);
      discountLabel.setFontColor(GameUtils.rgb(252, 251, 225));
      Layout.centerOnActor(discountLabel, badgeImage);
      Actor coinPile = AssetCache.newTextureImage("images/ui/vip/lb-jinbidui-1.png");
      this.panel.addActor(coinPile);
      coinPile.setPosition(this.panel.getWidth() / 2.0F - 130.0F, this.panel.getHeight() / 2.0F - 35.0F, 1);
      SkeletonActor giftAnimation = AssetCache.loadTexture("images/dbres/daily_gift.json");
      this.panel.addActor(giftAnimation);
      giftAnimation.setAnimation(0, true);
      giftAnimation.setPosition(this.panel.getWidth() / 2.0F + 50.0F, this.panel.getHeight() / 2.0F - 15.0F, 1);
      AutoFitLabel amountLabel = LabelFactory.createPlainLabel("x" + dayGift.getReward().cards.entries.get(0).getCount());
      this.panel.addActor(amountLabel);
      amountLabel.setFontScale(0.9F);
      amountLabel.setOutline(2, this.outlineColor);
      // The amount is centred on the coin pile and then dropped 80 below it.
      Layout.centerOnActor(amountLabel, coinPile);
      amountLabel.moveBy(0.0F, -80.0F);
      GameUtils.layoutRankLabels(this.panel, 130.0F, -60.0F, 55.0F, 55.0F, dayGift.getReward(), 90.0F, 0.6F, timerColor, this.outlineColor, 2);
      AutoFitLabel progressTitle = LabelFactory.createPlainLabel(UiText.day);
      this.panel.addActor(progressTitle);
      progressTitle.setFontScale(0.4F);
      progressTitle.setOutline(3, this.outlineColor);
      progressTitle.setPosition(128.0F, this.panel.getHeight() - 225.0F, 1);
      // Kept in countLabel so that onDayGiftBought can rewrite the same "bought/dayIndex" text
      // after each purchase.
      AutoFitLabel countText = LabelFactory.createPlainLabel(GarsaNexManager.getDayBuyCount() + "/" + GarsaNexManager.getCurrentConfig().dayIndex);
      this.countLabel = countText;
      this.panel.addActor(countText);
      countText.setFontScale(0.5F);
      countText.setPosition(128.0F, this.panel.getHeight() - 250.0F, 1);
      countText.setText(GarsaNexManager.getDayBuyCount() + "/" + GarsaNexManager.getCurrentConfig().dayIndex);
      countText.setOutline(3, this.outlineColor);
   }

   /**
    * Builds the offer layout: a title, a subtitle, a daily refresh hint, a buy button with struck
    * original price and pulsing discount badge, a gift animation, and a platform-dependent row of
    * reward cards.
    */
   private void buildNormalPanel() {
      Actor background = AssetCache.newTextureImage("images/ui/garsaNex/sc-diban-2.png");
      this.panel.addActor(background);
      this.panel.setSize(background.getWidth(), background.getHeight());
      AutoFitLabel titleLabel = LabelFactory.createPlainLabel(UiText.specialOffer);
      this.panel.addActor(titleLabel);
      titleLabel.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() - 38.0F, 1);
      titleLabel.setFontScale(0.95F);
      titleLabel.setFontColor(this.titleColor);
      titleLabel.setOutline(1, this.titleOutlineColor);
      AutoFitLabel subtitleLabel = LabelFactory.createPlainLabel(UiText.instantRewards);
      this.panel.addActor(subtitleLabel);
      subtitleLabel.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() / 2.0F + 115.0F, 1);
      subtitleLabel.setFontScale(0.5F);
      subtitleLabel.setFontColor(GameUtils.rgb(133, 43, 9));
      AutoFitLabel hintLabel = LabelFactory.createPlainLabel(UiText.refreshDaily);
      this.panel.addActor(hintLabel);
      hintLabel.setFontColor(GameUtils.rgb(226, 209, 240));
      hintLabel.setPosition(this.panel.getWidth() / 2.0F, 100.0F, 1);
      hintLabel.setFontScale(0.4F);
      // The button shows getBannerName() as the price, getDescription() is the struck original
      // price, and getTitle() becomes the badge percentage.
      PopupPanel buyButton = WidgetFactory.createGreenButtonAlt("$" + GarsaNexManager.getBannerName(), 277.0F, 71.0F);
      this.panel.addActor(buyButton);
      buyButton.setPosition(this.panel.getWidth() / 2.0F, 30.0F, 1);
      buyButton.panelContent.setFontScale(0.75F);
      buyButton.panelContent.moveBy(0.0F, -10.0F);
      buyButton.listener = new Listener<PressButton>() {
         @Override
         public void accept(PressButton pressed) {
            // Mirrors the daily gift panel's flow, but uses getProductKey() and getProductIndex(),
            // and ends in onGarsaNexBought.
            if (SettingsFlags.enabled) {
               RewardDialog3.showDefault(ReportEvent.createWithPos("BeginGift", "GarsaNex", "GarsaNex", "GarsaNex|" + GarsaNexManager.getProductIndex()), GarsaNexManager.getReward().cards.entries);
               SoundManager.playSound("sound/se/buysuccsee.mp3");
               GarsaNexScreen.this.onGarsaNexBought.call();
            } else {
               EventTracker.trackGiftClickBuy("GarsaNex" + GarsaNexManager.getProductIndex());
               Game.platform.purchase(GarsaNexManager.getProductKey(), new BiCallback<String, String>() {
                  @Override
                  public void accept(String orderId, String payload) {
                     // onGarsaNexBought runs after all logging because it may hide the dialog.
                     RewardDialog3.showDefault(ReportEvent.createWithPos("BeginGift", "GarsaNex", "GarsaNex", "GarsaNex|" + GarsaNexManager.getProductIndex()), GarsaNexManager.getReward().cards.entries).markPurchased();
                     SoundManager.playSound("sound/se/buysuccsee.mp3");
                     EventTracker.trackGiftBuy(GarsaNexManager.getProductIndex(), GarsaNexManager.getReward().cards.entries.get(0).getCount());
                     LocalPrefs.startStage(orderId, GarsaNexManager.getProductIndex());
                     EventTracker.trackGiftDoneBuy("GarsaNex" + GarsaNexManager.getProductIndex());
                     DailyTask.Recharge_X_Count.addAmount(GarsaNexManager.getProductIndex());
                     AnalyticsEvents.logPurchaseActivity(orderId, GarsaNexManager.getProductIndex(), payload, "GarsaNex", "Beginner_Gift", 0);
                     GarsaNexScreen.this.onGarsaNexBought.call();
                  }
               }, "GarsaNex");
            }

         }
      };
      AutoFitLabel originalPriceLabel = LabelFactory.createPlainLabel("$" + GarsaNexManager.getDescription());
      buyButton.addActor(originalPriceLabel);
      originalPriceLabel.setOutline(1, GameUtils.rgb(4, 118, 27));
      originalPriceLabel.setFontScale(0.55F);
      originalPriceLabel.setPosition(buyButton.getWidth() / 2.0F, 50.0F, 1);
      Image strikeLine = AssetCache.newTextureImage("images/ui/vip/lb-hengxian.png");
      buyButton.addActor(strikeLine);
      Layout.centerOnActor(strikeLine, originalPriceLabel);
      Group discountBadge = Layout.newHiddenGroup();
      buyButton.addActor(discountBadge);
      discountBadge.setTransform(true);
      Actor badgeImage = AssetCache.newTextureImage("images/ui/vip/lb-hua.png");
      discountBadge.setSize(badgeImage.getWidth(), badgeImage.getHeight());
      discountBadge.setPosition(buyButton.getWidth() - 20.0F, buyButton.getHeight() - 10.0F, 1);
      discountBadge.addActor(badgeImage);
      discountBadge.setOrigin(1);
      this.startPulse(discountBadge);
      AutoFitLabel discountLabel = LabelFactory.createOffsetLabel(GarsaNexManager.getTitle() + "%\nOFF", GameUtils.rgb(255, 255, 255), 60.0F, 40.0F);
      discountBadge.addActor(discountLabel);
      discountLabel.setFontScale(0.35F);
      discountLabel.setFontColor(GameUtils.rgb(252, 251, 225));
      Layout.centerOnActor(discountLabel, badgeImage);
      SkeletonActor giftAnimation = AssetCache.loadTexture("images/dbres/daily_gift.json");
      giftAnimation.setAnimation(1, true);
      giftAnimation.setPosition(0.0F, 0.0F, 1);
      // The animation sits at the holder's origin, and the holder is placed 13 above the panel
      // centre and scaled to 0.72 horizontally, which narrows the animation without changing its
      // height.
      Group animationHolder = new Group();
      this.panel.addActor(animationHolder);
      this.panel.setTransform(true);
      animationHolder.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() / 2.0F + 13.0F);
      animationHolder.addActor(giftAnimation);
      animationHolder.setScale(0.72F, 1.0F);
      Reward reward = GarsaNexManager.getReward();
      Table cardRow = new Table();
      // On iOS the row has three cards (item, count, icon) with 20 left padding between them.
      // Other platforms get four cards (count, item, ad text, icon) with 5 padding. The first card
      // always gets 0 padding.
      if (PlatformCheck.isIOS()) {
         this.addItemCard(cardRow, reward, 0.0F);
         this.addCountCard(cardRow, reward, 20.0F);
         this.addIconCard(cardRow, reward, 20.0F);
      } else {
         this.addCountCard(cardRow, reward, 0.0F);
         this.addItemCard(cardRow, reward, 5.0F);
         this.addTextCard(cardRow, 5.0F);
         this.addIconCard(cardRow, reward, 5.0F);
      }

      // pack gives the table its preferred size from its cells before it is aligned, so the
      // alignment sees the real row width.
      cardRow.pack();
      LayoutUtils.alignToOffset(this.panel, cardRow, 0.0F, -42.0F);
   }

   /**
    * The count card is 170 wide, while the other cards are 140; it shows the coin pile, the gift
    * animation and "x" plus the first entry's count.
    */
   private void addCountCard(Table row, Reward reward, float padding) {
      Group card = Layout.newHiddenGroup();
      LayoutUtils.fitTo(card, AssetCache.newAnimatedImage("images/ui/garsaNex/sc-diban-3.png", 170.0F, 180.0F, 13, 13, 13, 13));
      Image coinPile = AssetCache.newTextureImage("images/ui/vip/lb-jinbidui-1.png");
      AlignUtils.fitSize(coinPile, 0.7F);
      LayoutUtils.alignToOffset(card, coinPile, 0.0F, 10.0F);
      SkeletonActor giftAnimation = AssetCache.loadTexture("images/dbres/daily_gift.json");
      card.addActor(giftAnimation);
      Layout.centerOnActorOffset(giftAnimation, coinPile, 170.0F, 40.0F);
      giftAnimation.setAnimation(0, true);
      AutoFitLabel amountLabel = LabelFactory.createPlainLabel("x" + reward.cards.entries.get(0).getCount());
      card.addActor(amountLabel);
      amountLabel.setFontScale(0.9F);
      amountLabel.setOutline(2, this.outlineColor);
      Layout.centerOnActor(amountLabel, coinPile);
      amountLabel.moveBy(0.0F, -60.0F);
      // Each card is appended to the same table row, and padding is applied only on its left.
      row.add(card).padLeft(padding);
   }

   /**
    * This card shows the ad image with the watch-ads text centred 60 below it; it uses no reward
    * data.
    */
   private void addTextCard(Table row, float padding) {
      Group card = Layout.newHiddenGroup();
      LayoutUtils.fitTo(card, AssetCache.newAnimatedImage("images/ui/garsaNex/sc-diban-3.png", 140.0F, 180.0F, 13, 13, 13, 13));
      Image adImage = AssetCache.newTextureImage("images/ui/garsaNex/ad.png");
      LayoutUtils.alignToOffset(card, adImage, 0.0F, 10.0F);
      AutoFitLabel textLabel = LabelFactory.createPlainLabel(UiText.watchAdsForFree);
      card.addActor(textLabel);
      textLabel.setFontScale(0.5F);
      textLabel.setOutline(2, this.outlineColor);
      Layout.centerOnActor(textLabel, adImage);
      textLabel.moveBy(0.0F, -60.0F);
      row.add(card).padLeft(padding);
   }

   private void addIconCard(Table row, Reward reward, float padding) {
      Group card = Layout.newHiddenGroup();
      LayoutUtils.fitTo(card, AssetCache.newAnimatedImage("images/ui/garsaNex/sc-diban-3.png", 140.0F, 180.0F, 13, 13, 13, 13));
      Actor iconHolder = new Group();
      iconHolder.setPosition(this.panel.getWidth() / 2.0F, this.panel.getHeight() / 2.0F + 13.0F);
      iconHolder.setScale(0.72F, 1.0F);
      // The reward labels are laid out directly inside this card using smaller sizes and scale
      // than the daily gift panel's own call.
      GameUtils.layoutRankLabels(card, 0.0F, -16.0F, 35.0F, 35.0F, reward, 55.0F, 0.45F, Color.WHITE, this.outlineColor, 2);
      LayoutUtils.alignToIndex(card, iconHolder, 1);
      row.add(card).padLeft(padding);
   }

   /**
    * The VIP badge is offset by (20, 40) inside a 140-wide card; when the reward has no VIP entry,
    * the card shows only its background.
    */
   private void addItemCard(Table row, Reward reward, float padding) {
      Group card = Layout.newHiddenGroup();
      LayoutUtils.fitTo(card, AssetCache.newAnimatedImage("images/ui/garsaNex/sc-diban-3.png", 140.0F, 180.0F, 13, 13, 13, 13));
      Actor vipBadge = this.buildVipBadge(reward);
      card.addActor(vipBadge);
      vipBadge.moveBy(20.0F, 40.0F);
      row.add(card).padLeft(padding);
   }

   /**
    * Returns an empty, zero-size group when no entry matches. Otherwise it returns the icon, a
    * tilted entry label, a particle effect raised 50 above centre, and a VIP caption 60 below the
    * icon.
    */
   private Group buildVipBadge(Reward reward) {
      Group badge = Layout.newHiddenGroup();
      RewardEntry vipEntry = null;

      // the first reward entry of VIP type, if any
      for(int i = 0; i < reward.cards.entries.size; ++i) {
         // Entries are compared by type id, and the first VIP entry wins because the loop breaks
         // on the first match.
         if (reward.cards.entries.get(i).getType().getId() == CoinWallet.Vip.getId()) {
            vipEntry = reward.cards.entries.get(i);
            break;
         }
      }

      if (vipEntry != null) {
         Actor vipIcon = AssetCache.newTextureImage("images/ui/vip/VIPtubiao.png");
         badge.addActor(vipIcon);
         vipIcon.setScale(1.0F);
         badge.setSize(vipIcon.getWidth(), vipIcon.getHeight());
         Group tiltedGroup = Layout.newHiddenGroup();
         badge.addActor(tiltedGroup);
         // Transform must be on for the -15 degree rotation to apply to the label inside.
         tiltedGroup.setTransform(true);
         tiltedGroup.setRotation(-15.0F);
         AutoFitLabel entryLabel = LabelFactory.createPlainLabel(vipEntry.getLabel());
         tiltedGroup.addActor(entryLabel);
         entryLabel.setFontScale(0.5F);
         entryLabel.setFontColor(GameUtils.rgb(245, 250, 250));
         entryLabel.setOutline(4, GameUtils.rgb(90, 72, 210));
         entryLabel.moveBy(-5.0F, 15.0F);
         TransformGroup particles = AssetCache.newSpriteImage("images/particles/daygift/Daily_gift");
         badge.addActor(particles);
         particles.start();
         Layout.centerOnActor(particles, badge);
         particles.moveBy(0.0F, 50.0F);
         // Spaces are removed from the entry label, so an entry labelled "7 Day" produces the VIP
         // text followed by " 7Day".
         AutoFitLabel vipLabel = LabelFactory.createPlainLabel(UiText.vip + " " + vipEntry.getLabel().replace(" ", ""));
         vipLabel.setFontScale(0.7F);
         vipLabel.setOutline(2, this.outlineColor);
         badge.addActor(vipLabel);
         Layout.centerOnActor(vipLabel, vipIcon);
         vipLabel.moveBy(0.0F, -60.0F);
      }

      return badge;
   }

   /**
    * Scales up by 0.2 over 0.35 s and back down by 0.2 over 0.35 s, repeating forever. Because
    * both steps are relative, a badge starting at scale 1 swings between 1.0 and 1.2 on a 0.7 s
    * cycle.
    */
   private void startPulse(Actor target) {
      float shrink = -0.2F;
      float duration = 0.35F;
      target.addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.2F, 0.2F, duration), Actions.scaleBy(shrink, shrink, duration))));
   }

   @Override
   protected void onHideComplete() {
      // The base completion runs first; the external hook runs only after that, and only if it is
      // set.
      super.onHideComplete();
      Callback callback = this.onHideCallback;
      if (callback != null) {
         callback.call();
      }

   }

   @Override
   public void onActivate() {
      // The panel is re-centred on the dialog each time the dialog is activated.
      Layout.centerOnActor(this.panel, this);
   }
}
