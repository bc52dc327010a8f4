/*
 * Shop dialog that lays out purchasable items side by side in a horizontally scrolling group. The
 * items are an unbought NordaNix pack, chapter and day gifts, gift purchase items, a free-coin
 * card, and coin entries split into two rows. layoutItems builds everything from current state;
 * reloadShop, onTutorialFinished and the free-coin reward clear the group and call it again.
 * tutorialMode switches between a shortened list that ends in a ConfirmDialog and the full list.
 * Closing that dialog sets the flag and rebuilds the shop.
 */
package app.game.screens;

import app.garsanex.GarsaNexManager;

import app.ui.widget.CloseButton;
import app.ui.widget.PopupPanel;
import app.ui.widget.PressButton;

import callback2.Callback;
import callback2.Listener;

import app.config.TaskInfo;

import app.ui2.BaseDialog;

import app.game.GameUtils;
import game.HintCenter;
import app.game.Layout;
import app.game.SequenceBuilder;

import app.nordanix.GiftItemCell;
import app.nordanix.NordaNix;
import app.nordanix.NordaNixManager;

import zalnotra.GiftScene;
import zalnotra.SwitchState;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import game.item.CoinWallet;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import ui.widget.AutoFitLabel;

import debug.Logger;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.core.ShopConfig;

import app.prefs2.LongSinglePref;

import app.report.LayerTag;
import app.report.ReportEvent;

import app.prefs.ActivityType;
import app.prefs.RewardEntry;

import activity.ui.GarsaNexItem;
import activity.ui.CoinPackageItem;
import activity.ui.CoinPanel;
import activity.ui.ConfirmDialog;
import activity.ui.FreeCoinItem;
import activity.ui.GiftPurchaseItem;
import activity.ui.LifePanel;
import activity.ui.ShopGiftTimer;

import app.actor.SkeletonActor;

import app.data3.DataFiles;

import task.TimedTask;

import app.text.UiText;

import app.ui3.UiHelper;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;
import platform.Game;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ShopScreen extends BaseDialog {
   /**
    * Holds the time, in the units of GameUtils.currentTime(), that free-coin cooldowns are measured from.
    * Readiness needs more than 1800000 (30 minutes in ms) since then.
    */
   public static LongSinglePref freeCoinTimer = new LongSinglePref("SFCBPT", DataFiles.getSecureConfigData());
   /**
    * One entry per non-coin shop item; when items are skipped, the entries past the placed ones
    * stay null.
    */
   GiftPurchaseItem[] slots;
   FreeCoinItem freeCoinCard;
   /**
    * How many non-coin items layoutItems leaves out; 0 in tutorial mode.
    */
   int skipCount = 0;
   /**
    * Passed to each FreeCoinItem. It grants a coin amount picked by ShopConfig through the reward
    * sequence with no delay. rewardHit rebuilds the shop with the same steps as reloadShop, and
    * flyComplete resets the daily gift state and refreshes hints.
    */
   public Callback freeCoinCallback = new Callback() {
      @Override
      public void call() {
         ReportEvent event = ReportEvent.create("Shop", "FreeCoin");
         event.setPos("Shop", "ShopFreeCoinGet");
         Callback flyComplete = new Callback() {
            @Override
            public void call() {
               ShopGiftTimer.resetDailyState();
               HintCenter.refresh();
            }
         };
         Callback rewardHit = new Callback() {
            @Override
            public void call() {
               ShopScreen.this.shopContent.clear();
               ShopScreen.this.layoutItems();
               ShopScreen.this.shopScroll.layout();
            }
         };
         Array<RewardEntry> rewards = SequenceBuilder.collectNonNull(
                 new RewardEntry(CoinWallet.Coin, ShopConfig.pickFreeCoinReward()));
         SequenceBuilder.buildSequence(
                 0.0F, flyComplete, rewardHit, event, rewards);
      }
   };
   LayerTag profile;
   boolean tutorialMode;
   AutoFitLabel hintLabel;
   Group shopContent;
   ScrollPane shopScroll;
   CoinPanel topBar;
   LifePanel bottomBar;
   CloseButton closeButton;
   PopupPanel moreButton;

   public ShopScreen(LayerTag profile) {
      super();
      this.closeOnBack = true;
      this.profile = profile;
      this.tutorialMode = false;
      this.mask.getColor().a = 0.8F;
      this.hintLabel = LabelFactory.createColorLabel(UiText.shop, GameUtils.rgb(57, 41, 15));
      this.hintLabel.setFontScale(1.0F);
      this.content.addActor(this.hintLabel);
      this.hintLabel.setFontColor(GameUtils.rgb(255, 240, 102));
      this.hintLabel.setOutline(1, GameUtils.rgb(255, 89, 58));
      final SkeletonActor shopTip = AssetCache.loadTexture("images/dbres/shop_tishi.json");
      // On iOS the tip is built but never added to content, so it is not drawn.
      if (Gdx.app.getType() != Application.ApplicationType.iOS) {
         this.content.addActor(shopTip);
      }

      shopTip.setAnimation(0, true);
      shopTip.setPosition(this.getWidth() / 2.0F, this.getHeight() - 80.0F, 1);
      // Once a second: when the player is a buyer, hide the tip and stop the task; otherwise show it
      // again if hidden.
      shopTip.addAction(new TimedTask(1.0F) {
         @Override
         public void onTick() {
            if (Game.instance.getStats().isBuyer()) {
               shopTip.setVisible(false);
               this.finished = true;
            } else if (!shopTip.isVisible()) {
               shopTip.setVisible(true);
            }
         }
      });
      // The group's height matches the pane's before layoutItems, which places the item row
      // relative to half that height.
      this.shopContent = Layout.newHiddenGroup();
      this.shopScroll = new ScrollPane(this.shopContent);
      this.content.addActor(this.shopScroll);
      this.shopScroll.setSize(this.getWidth(), this.getHeight());
      this.shopContent.setHeight(this.shopScroll.getHeight());
      this.layoutItems();
      this.topBar = CoinPanel.create(this, profile);
      this.bottomBar = LifePanel.attach(this);
      this.closeButton = new CloseButton(this);
      this.content.addActor(this.closeButton);

      Image btn = UiHelper.createNode(150.0F, 60.0F);
      this.moreButton = new PopupPanel(btn, UiHelper.createLabelText("More"));
      Logger.logTrace("Shop", "是否显示额外礼包列表:", SwitchState.getInstance().isEnabled());
      // The more button is added and wired only when debug is enabled or the switch is on;
      // otherwise it stays hidden and is never added.
      if (!GameUtils.isDebugEnabled() && !SwitchState.getInstance().isEnabled()) {
         this.moreButton.setVisible(false);
      } else {
         this.content.addActor(this.moreButton);
         this.moreButton.listener = new Listener<PressButton>() {
            @Override
            public void accept(PressButton btn) {
               new GiftScene().show();
            }
         };
      }
   }

   /**
    * Clearing first keeps the rebuild from stacking new items over old ones; layout then lets the
    * pane pick up the new size.
    */
   private void reloadShop() {
      this.shopContent.clear();
      this.layoutItems();
      this.shopScroll.layout();
   }

   private void layoutItems() {
      // rowY sits 35 below the content's middle; alignment 8 puts an item's left edge at x,
      // vertically centered on y.
      float rowY = this.shopContent.getHeight() / 2.0F - 35.0F;
      float rowStartX;
      if (NordaNixManager.isAvailable()) {
         Array<NordaNix> packs = NordaNixManager.getPacks();
         NordaNix activePack = null;

         // Scans from the last pack down and keeps the first with no purchase, so the
         // highest-indexed unbought pack is shown; when all are bought, none is.
         for (int i = packs.size - 1; i >= 0; i--) {
            NordaNix pack = packs.get(i);
            if (NordaNixManager.getBuyCount(pack.getId()) < 1) {
               activePack = pack;
               break;
            }
         }

         if (activePack != null) {
            Actor zalvaNix = new GiftItemCell(activePack, true, "ClickTelleVo");
            this.shopContent.addActor(zalvaNix);
            zalvaNix.setPosition(40.0F, rowY, 8);
            // Later items start 100 past the pack's right edge: a 200-wide pack gives a rowStartX
            // of 300.
            rowStartX = zalvaNix.getWidth() + 60.0F + 40.0F;
         } else {
            rowStartX = 40.0F;
         }
      } else {
         rowStartX = 40.0F;
      }

      float currentX = rowStartX;
      boolean hasChapterGift = false;
      boolean hasDayGift = false;
      if (ActivityType.GarsaNex.isUnlocked() && !GarsaNexManager.isAllBought()) {
         hasChapterGift = true;
         final ShopScreen self = this;
         Actor chapterGift = new GarsaNexItem(false, this.profile, new Callback() {
            @Override
            public void call() {
               self.reloadShop();
            }
         });
         this.shopContent.addActor(chapterGift);
         chapterGift.setPosition(currentX, rowY, 8);
         // Each placed item moves x forward by its width plus a 50 gap.
         currentX += chapterGift.getWidth() + 50.0F;
      }

      if (ActivityType.GarsaNex.isUnlocked() && GarsaNexManager.isDayGiftShowing()) {
         hasDayGift = true;
         Actor dayGift = new GarsaNexItem(true, this.profile, new Callback() {
            @Override
            public void call() {
               ShopScreen.this.reloadShop();
            }
         });
         this.shopContent.addActor(dayGift);
         dayGift.setPosition(currentX, rowY, 8);
         currentX += dayGift.getWidth() + 50.0F;
      }

      Array<TaskInfo> shopItems = ShopConfig.getNonCoinItemsStatic();
      this.slots = new GiftPurchaseItem[shopItems.size];
      this.skipCount = 0;
      // number of shop items left out when not in tutorial mode
      if (!this.tutorialMode) {
         if (hasChapterGift && hasDayGift) {
            this.skipCount = 5;
         } else if (!hasChapterGift && !hasDayGift) {
            this.skipCount = 3;
         } else {
            this.skipCount = 4;
         }
      }

      // Outside tutorial mode, indexes shift by 1, or by 2 when a gift is shown. With 10 items and
      // no gifts, i runs 0 to 6 and indexes 1 to 7, leaving out items 0, 8 and 9. If there are
      // fewer items than the skip count, the loop does not run.
      for (int i = 0; i < shopItems.size - this.skipCount; i++) {
         int index = i;
         if (!this.tutorialMode) {
            if (hasChapterGift || hasDayGift) {
               index = i + 2;
            } else {
               index = i + 1;
            }
         }

         GiftPurchaseItem slot = new GiftPurchaseItem(
                 shopItems.get(index), index+1, this.profile);
         this.shopContent.addActor(slot);
         slot.setPosition(currentX, rowY, 8);
         this.slots[i] = slot;
         currentX += slot.getWidth() + 50.0F;
      }

      if (this.tutorialMode && ShopGiftTimer.shouldShowGift() && this.isFreeCoinReady()) {
         this.freeCoinCard = new FreeCoinItem(this.freeCoinCallback);
         this.shopContent.addActor(this.freeCoinCard);
         this.freeCoinCard.setPosition(currentX, rowY, 8);
         currentX += this.freeCoinCard.getWidth() + 50.0F;
      }

      // Before the cooldown passes, the card is placed with an untouchable claim button. A
      // once-a-second task shows the remaining time and, after more than 30 minutes, enables the
      // button, shows the free text and stops. With 1000000 ms elapsed, it shows 800000 ms
      // remaining.
      if (ShopGiftTimer.shouldShowGift() && !this.isFreeCoinReady()) {
         this.freeCoinCard = new FreeCoinItem(this.freeCoinCallback);
         this.shopContent.addActor(this.freeCoinCard);
         this.freeCoinCard.setPosition(currentX, rowY, 8);
         currentX += this.freeCoinCard.getWidth() + 50.0F;
         Layout.disableTouch(this.freeCoinCard.getClaimButton());
         this.freeCoinCard.getClaimButton().panelContent.addAction(new TimedTask(1.0F) {
            @Override
            public void onTick() {
               long now = GameUtils.currentTime();
               if (now - ShopScreen.freeCoinTimer.getValue() > 1800000L) {
                  this.finished = true;
                  Layout.enableTouch(ShopScreen.this.freeCoinCard.getClaimButton());
                  ShopScreen.this.freeCoinCard.getClaimButton().panelContent.setText(UiText.free);
               } else {
                  ShopScreen.this.freeCoinCard.getClaimButton().panelContent.setText(GameUtils.formatTimeShort(1800000L - (now - ShopScreen.freeCoinTimer.getValue())));
               }
            }
         });
      }

      Array<Actor> extraItems = new Array<>();
      Array<TaskInfo> extraTasks = ShopConfig.getCoinItemsStatic();

      // Outside tutorial mode, coin item 0 gets a package, index 1 becomes a ConfirmDialog that
      // finishes the tutorial on close, and the rest are dropped. In tutorial mode, every coin
      // item gets a package. Each entry is nudged 5 units down.
      for (int i = 0; i < extraTasks.size; i++) {
         if (this.tutorialMode || i != 1) {
            if (!this.tutorialMode && i <= 1) {
               CoinPackageItem extraPackage = new CoinPackageItem(extraTasks.get(i), i+1, this.profile);
               extraItems.add(extraPackage);
               extraPackage.moveBy(0.0F, -5.0F);
            } else if (this.tutorialMode) {
               CoinPackageItem extraPackage = new CoinPackageItem(extraTasks.get(i), i+1, this.profile);
               extraItems.add(extraPackage);
               extraPackage.moveBy(0.0F, -5.0F);
            }
         } else {
            ConfirmDialog dialog = new ConfirmDialog() {
               @Override
               protected void onCloseClicked() {
                  ShopScreen.this.onTutorialFinished();
               }
            };
            extraItems.add(dialog);
            dialog.moveBy(0.0F, -5.0F);
            final Actor tag = GameUtils.createRedDot();
            dialog.addActor(tag);
            // The red dot shows while the gift should show and the free-coin cooldown has passed.
            tag.setVisible(ShopGiftTimer.shouldShowGift() && this.isFreeCoinReady());
            tag.setPosition(dialog.getWidth() / 2.0F + 40.0F, dialog.getHeight() / 2.0F + 10.0F, 1);
         }
      }

      // items up to splitIndex go to the upper row, the rest to the lower row
      int splitIndex = extraItems.size / 2 - 1 + extraItems.size % 2;
      // splitIndex is size/2 - 1 + size%2. With 5 items it is 2, so items 0 to 2 go up and items 3
      // and 4 go down. With 4 items it is 1, giving two per row.
      float pos = currentX;
      float maxWidth = currentX;

      for (int i = 0; i < extraItems.size; i++) {
         Actor item = extraItems.get(i);
         this.shopContent.addActor(item);
         // Alignment 10 is top-left and 12 is bottom-left, so the lower row hangs 25 below rowY
         // and the upper row sits 25 above it.
         if (i > splitIndex) {
            item.setPosition(pos, rowY - 25.0F, 10);
         } else {
            item.setPosition(pos, rowY + 25.0F, 12);
         }

         pos += item.getWidth() + 50.0F;
         if (maxWidth < pos) {
            maxWidth = pos;
         }

         // After the last upper item, x resets so the lower row also starts at currentX; maxWidth
         // keeps the furthest right edge, trailing gap included.
         if (i == splitIndex) {
            pos = currentX;
         }
      }

      this.shopContent.setSize(maxWidth, this.shopScroll.getHeight());
      // When the content is narrower than the pane, the pane moves right by half the spare width
      // so the items appear centered.
      if (this.shopContent.getWidth() < this.shopScroll.getWidth()) {
         this.shopScroll.setPosition((this.getWidth() - maxWidth) / 2.0F, 0.0F);
      } else {
         this.shopScroll.setPosition(0.0F, 0.0F);
      }

      // Calling toBack on each child in index order reverses the draw order: [A, B, C] becomes [C,
      // B, A], so items added earlier draw over later ones.
      for (int i = 0; i < this.shopContent.getChildren().size; i++) {
         this.shopContent.getChildren().get(i).toBack();
      }
   }

   private boolean isFreeCoinReady() {
      // True only when more than 30 minutes have passed: 1800001 ms elapsed is ready, but exactly
      // 1800000 is not.
      return GameUtils.currentTime() - freeCoinTimer.getValue() > 1800000L;
   }

   public static ShopScreen open(LayerTag profile) {
      ShopScreen screen = new ShopScreen(profile);
      screen.show();
      return screen;
   }

   /**
    * Setting the flag before the rebuild makes layoutItems place the full list.
    */
   private void onTutorialFinished() {
      this.tutorialMode = true;
      this.shopContent.clear();
      this.layoutItems();
      this.shopScroll.layout();
   }

   @Override
   public void onActivate() {
      // The close button's right edge sits 15 from the dialog's right side, vertically centered on
      // the title. The more button's right edge sits 20 left of the close button.
      this.shopScroll.setSize(this.getWidth(), this.getHeight());
      this.topBar.updatePosition();
      this.topBar.syncCount();
      this.bottomBar.reposition();
      this.bottomBar.refreshState();
      this.hintLabel.setPosition(this.getWidth() / 2.0F, this.getHeight() - 40.0F, 1);
      this.closeButton.setPosition(this.getWidth() - 15.0F, this.hintLabel.getY(1), 16);
      if (this.moreButton != null) {
         this.moreButton.setPosition(this.closeButton.getX() - 20.0F, this.closeButton.getY(1), 16);
      }
   }

   @Override
   protected void onShowComplete() {
      super.onShowComplete();
   }
}
