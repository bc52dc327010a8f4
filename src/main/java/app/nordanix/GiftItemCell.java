/*
 * Builds one purchasable gift-pack card with a title, description, item row, a price button and,
 * when buyLimit is positive, a second struck-through amount. Pressing the button runs onAction.
 * When SettingsFlags.enabled is set, the pack is granted directly; otherwise the purchase goes
 * through Game.platform.purchase. Both paths record the buy in NordaNixManager, show the reward
 * dialog, disable the button and replace its text with the purchased label. In single mode, a
 * countdown tied to NordaNixManager's end time disables the button once the list has expired.
 */
package app.nordanix;

import callback2.BiCallback;
import callback2.Listener;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.SoundManager;
import app.game.EventTracker;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SettingsFlags;
import app.game.TextUtils2;
import app.game.screens.RewardDialog3;
import analytics.AnalyticsEvents;
import com.badlogic.gdx.graphics.Color;
import platform.Game;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.report.ReportEvent;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.ui3.LocalPrefs;
import app.ui3.UiHelper;
import app.text.UiText;
import app.time.ServerTime;
import activity.ui.RankBasePanel;
import ui.widget.AutoFitLabel;

public class GiftItemCell extends RankBasePanel {
   /**
    * Pack whose id, items, price, sku and level drive both the layout and the purchase.
    */
   NordaNix pack;
   AutoFitLabel statusLabel;
   /**
    * Passed unchanged to AnalyticsEvents.logPurchase after a platform purchase.
    */
   String source;

   public GiftItemCell(NordaNix pack, boolean isSingleMode, String source) {
      this.pack = pack;
      this.source = source;
      String title = UiText.telleVo + " " + pack.getId();
      this.buildTitle(title, pack.getDesc());
      this.layoutItems(pack.getItems());
      // Price is stored in hundredths and shown with two decimals, so 499 becomes "$4.99".
      String priceText = TextUtils2.format("$%.2f", pack.getPrice() * 0.01F);
      this.buildActionButton(priceText);
      // The button's own label is kept so that onAction can replace the price text with the
      // purchased text.
      this.statusLabel = this.actionButton.panelContent;
      if (isSingleMode) {
         this.createCountdown(new Listener<AutoFitLabel>() {
            @Override
            public void accept(AutoFitLabel label) {
               long serverNow = ServerTime.now();
               long deadline = NordaNixManager.getEndTime();
               // Once server time passes the list's end time, the label shows the end text and the
               // button stops taking touches. Before that, it shows the remaining time as hours,
               // minutes and seconds.
               if (deadline < serverNow) {
                  label.setText(UiText.end);
                  Layout.disableTouch(GiftItemCell.this.actionButton);
               } else {
                  label.setText(GameUtils.formatDurationHms(deadline - serverNow));
               }
            }
         });
      }

      // buyLimit is formatted the same way as the price and drawn just above the button, since
      // align 4 is bottom, with a tilted white bar across it. A value of 0 or less skips all of
      // this.
      if (pack.getBuyLimit() > 0) {
         String original = TextUtils2.format("$%.2f", pack.getBuyLimit() * 0.01F);
         AutoFitLabel priceLabel = LabelFactory.createPlainLabel(original);
         priceLabel.setAutoFit(false);
         priceLabel.setFontScale(0.6F);
         priceLabel.setOutline(1, Color.BLACK);
         Layout.snapToSize(priceLabel);
         this.addActor(priceLabel);
         priceLabel.setPosition(this.getWidth() / 2.0F, this.actionButton.getTop() - 2.0F, 4);
         // tilted line drawn across the original price
         Actor line = AssetCache.createImage(Color.WHITE);
         line.setSize(priceLabel.getWidth() + 20.0F, 2.0F);
         line.setOrigin(1);
         line.setRotation(-5.0F);
         this.addActor(line);
         Layout.centerOnActor(line, priceLabel);
      }

   }

   @Override
   protected void onAction() {
      if (SettingsFlags.enabled) {
         // In the direct branch there is no platform call, so the buy is recorded at once and the
         // report carries the pack price.
         NordaNixManager.recordBuy(this.pack.getId(), 1);
         ReportEvent report = ReportEvent.createWithPos("", "", "SellList", "TESTShopGiftTelleVoTest|" + this.pack.getPrice());
         RewardDialog3.showDefault(report, this.pack.getItems());
         SoundManager.playSound("sound/se/buysuccsee.mp3");
         Layout.disableTouch(this.actionButton);
         this.statusLabel.setText(UiText.purchased);
      } else {
         EventTracker.trackGiftClickBuy("ListSell" + this.pack.getPrice());
         // The buy is recorded first in the callback so that canShow and the list treat the pack
         // as bought. The reward dialog, sound, tracking, LocalPrefs and analytics calls follow,
         // and then the button is disabled.
         Game.platform.purchase(this.pack.getSku(), new BiCallback<String, String>() {
            @Override
            public void accept(String paymentSerialNumber, String orderInfo) {
               NordaNixManager.recordBuy(GiftItemCell.this.pack.getId(), 1);
               ReportEvent purchaseReport = ReportEvent.createWithPos("ListSell", orderInfo, "SellList", "ShopGiftSellList|" + GiftItemCell.this.pack.getPrice());
               purchaseReport.value = NordaNixManager.getListId();
               RewardDialog3.showDefault(purchaseReport, GiftItemCell.this.pack.getItems()).markPurchased();
               SoundManager.playSound("sound/se/buysuccsee.mp3");
               EventTracker.trackGiftBuy(GiftItemCell.this.pack.getPrice(), GiftItemCell.this.pack.getCoinTotal());
               LocalPrefs.startStage(paymentSerialNumber, GiftItemCell.this.pack.getPrice());
               EventTracker.trackGiftDoneBuy("ListSell" + GiftItemCell.this.pack.getPrice());
               Layout.disableTouch(GiftItemCell.this.actionButton);
               GiftItemCell.this.statusLabel.setText(UiText.purchased);
               AnalyticsEvents.logPurchase(paymentSerialNumber, GiftItemCell.this.pack.getPrice(), orderInfo, "ListSell", GiftItemCell.this.source);
            }
         }, "TelleVoBox");
      }

   }

   @Override
   protected Image createHeaderIcon() {
      // The header image is chosen by the pack level, which getLevel keeps between 1 and 6.
      return AssetCache.newTextureImage(UiHelper.giftImagePath(this.pack.getLevel()));
   }
}
