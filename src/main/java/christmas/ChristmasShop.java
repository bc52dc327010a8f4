/*
 * Loads the exchange shop and pack tables from tab-separated config files into ChristmasExchange's
 * lists and seeds their purchase limits, then serves items and handles buying. Shop slot 1 is the
 * daily check-in, run by ClockIn. Other shop items are paid in wallet currencies and granted
 * through a reward sequence, while packs go through the platform purchase flow. Every buy first
 * expires the event and refuses when it is closed, and a purchase lowers the stored remaining
 * count by one.
 */
package christmas;

import app.game.EventTracker;
import app.game.GameUtils;
import app.game.SequenceBuilder;
import app.game.SettingsFlags;

import app.util.ConfigUtils;

import app.prefs.RewardEntry;
import app.prefs.RewardList;

import app.game.screens.RewardDialog3;

import app.core.AssetCache;
import app.core.SoundManager;

import platform.Game;

import com.badlogic.gdx.files.FileHandle;

import app.report.ReportEvent;

import game.item.CoinWallet;
import game.item.DailyTask;

import analytics.AnalyticsEvents;

import app.ui3.LocalPrefs;

import app.text.UiText;

import callback2.Callback;

import shop.PackItem;
import shop.ShopItem;

import app.game.DebugLog;

public class ChristmasShop{
  public static boolean isRequirementMet(RewardEntry entry){
    // A zero-count or None-type cost always counts as met. Otherwise the wallet with the entry's
    // type id must hold at least the count; for example, needing 5 while holding 3 fails.
    if(entry.getCount() == 0){
      return true;
    }
    if(entry.getType() == CoinWallet.None){
      return true;
    }
    int bigger = entry.getType().getId();
    CoinWallet giftWallet = CoinWallet.fromId(bigger);
    return entry.getCount() <= giftWallet.getCount();
  }

  public static ShopItem getShopItem(int index){
    // Shop indexes start at 1, so slot 1 maps to list position 0; pack indexes below start at 0.
    ShopItem item = ChristmasExchange.shopItems.get(index - 1);
    // Once today's check-in is claimed, a fresh reward item stands in for the stored status item.
    if(index == 1 && ClockIn.isClaimedToday()){
      item = ClockIn.buildRewardItem();
    }
    // Remaining is refreshed from the persistent map on every read, so purchases made since
    // loading are reflected.
    item.setRemaining(ChristmasExchange.limitBuyMap.getValue(item.getId()));
    return item;
  }

  public static PackItem getPackItem(int index){
    PackItem item = ChristmasExchange.packItems.get(index);
    item.setRemaining(ChristmasExchange.limitBuyMap.getValue(item.getGoodsId()));
    return item;
  }

  public static String getCountdownText(){
    ChristmasExchange.closeExpired();
    if(ChristmasExchange.isOpen()){
      // Milliseconds left until the stored end time, formatted as days and hours.
      long end = ChristmasExchange.getEndTime() - GameUtils.currentTime();
      return GameUtils.formatDurationDh(end);
    }
    return UiText.end;
  }
  
  public static void loadConfigs(){
    loadShopConfig();
    loadPackConfig();
  }
  
  public static boolean isSoldOut(ShopItem item){
    // The check-in item is sold out once it can no longer be claimed; other items when none
    // remain.
    if(item.getId() == 1){
      return ClockIn.isClaimedToday() || ClockIn.isComplete();
    }
    return ChristmasExchange.limitBuyMap.getValue(item.getId()) < 1;
  }
  
  private static void loadShopConfig(){
    FileHandle txt = AssetCache.getFileHandle("config/Christmas2022shop.txt");
    // A missing file is only logged here. readString then throws inside the try, and the catch
    // prints the error.
    if(!txt.exists()){
      DebugLog.error("#Christmas2022shop_txt# _loadConfig faild! > file[" + txt.path() + "] not found!");
    }
    try{
      String raw = txt.readString();
      String[] lines = raw.split("\n");
      // Data starts at index 2, after two header lines. Each line is trimmed, which also drops a
      // trailing carriage return, and is then split on tabs.
      for(int i = 2; i < lines.length; i++){
        String line = lines[i];
        String[] cols = line.trim().split("\t");
        ShopItem item = new ShopItem();
        item.setId(ConfigUtils.parseInt(cols[1]));
        // The check-in row carries only its id; init later replaces it in slot 0 with ClockIn's
        // status item.
        if(item.getId() == 1){
          ChristmasExchange.shopItems.add(item);
          continue;
        }
        int limit = ConfigUtils.parseInt(cols[5]);
        // The first load seeds the limit from column 5. After that the stored count wins, so
        // purchases persist across launches; for example, a config limit of 3 and two buys leave
        // 1.
        if(ChristmasExchange.limitBuyMap.getValue(item.getId()) == -1){
          ChristmasExchange.limitBuyMap.setValue(item.getId(), limit);
        }
        else{
          limit = ChristmasExchange.limitBuyMap.getValue(item.getId());
        }
        item.setRemaining(limit);
        RewardList a = new RewardList();
        // The cost is two currency-and-amount pairs from columns 6 to 9, and the rewards follow
        // from column 10.
        a.addAll(ConfigUtils.parseEntry(cols[6], cols[7]), ConfigUtils.parseEntry(cols[8], cols[9]));
        item.setCost(a);
        RewardList b = ConfigUtils.parseFrom(cols, 10);
        item.setRewards(b);
        ChristmasExchange.shopItems.add(item);
      }
      // Flushed once after the loop. A row that throws ends the load at that row and skips this
      // flush.
      ChristmasExchange.limitBuyMap.store.flush();
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }
  
  private static void loadPackConfig(){
    FileHandle txt = AssetCache.getFileHandle("config/Christmas2022pack.txt");
    if(!txt.exists()){
      DebugLog.error("#Christmas2022pack_txt# _loadConfig faild! > file[" + txt.path() + "] not found!");
    }
    try{
      String raw = txt.readString();
      String[] lines = raw.split("\n");
      // One header line. The columns are id, goods, image, goods id, limit, then rewards from
      // column 5. Pack limits are keyed by the goods id.
      for(int i = 1; i < lines.length; i++){
        String line = lines[i];
        String[] cols = line.trim().split("\t");
        int id = ConfigUtils.parseInt(cols[0]);
        String goods = cols[1];
        String img = cols[2];
        int gid = ConfigUtils.parseInt(cols[3]);
        int limit = ConfigUtils.parseInt(cols[4]);
        if(ChristmasExchange.limitBuyMap.getValue(gid) == -1){
          ChristmasExchange.limitBuyMap.setValue(gid, limit);
        }
        else{
          limit = ChristmasExchange.limitBuyMap.getValue(gid);
        }
        RewardList b = ConfigUtils.parseFrom(cols, 5);
        PackItem item = new PackItem(id, goods, img, gid, limit, b);
        ChristmasExchange.packItems.add(item);
      }
      ChristmasExchange.limitBuyMap.store.flush();
    }
    catch(Exception e){
      e.printStackTrace();
    }
  }
  
  public static void buyItem(ShopItem item, Callback callback){
    ChristmasExchange.closeExpired();
    if(!ChristmasExchange.isOpen()){
      GameUtils.showNoticeDialog("Activity ended!");
      return;
    }
    // The check-in item bypasses the limit map; ClockIn.claimReward gates it with its own daily
    // flag.
    if(ChristmasExchange.limitBuyMap.getValue(item.getId()) < 1 && item.getId() != 1){
      GameUtils.showNoticeDialog("Reach the upper limit!");
      return;
    }
    if(item.getId() == 1){
      ClockIn.claimReward(item, callback);
      return;
    }
    // pay the cost in the item's currencies
    for(RewardEntry e : item.getCost().entries){
      ((CoinWallet)e.getType()).consume(e.getCount());
    }
    // Currencies are taken before the rewards are shown. The limit drops and the callback runs
    // inside the sequence's first callback, not when buyItem returns.
    SequenceBuilder.buildSequence(0.0F, () -> {
        ChristmasExchange.limitBuyMap.addValue(item.getId(), -1);
        callback.call();
      },
      () -> {}, new ReportEvent("ChristmasShop", item.getId() + ""),
      item.getRewards().entries
    );
  }
  
  public static void buyPack(PackItem item, Callback callback){
    ChristmasExchange.closeExpired();
    if(!ChristmasExchange.isOpen()){
      GameUtils.showNoticeDialog("Activity ended!");
      return;
    }
    // With this flag set, the pack is granted without a platform purchase and its limit drops at
    // once.
    if(SettingsFlags.enabled){
      RewardDialog3.createDialog(ReportEvent.createWithPos("christmas2022", "ExchangeShop", "ExchangeShop", "ExchangeShopGift" + "|" + item.getGoodsId()), item.getRewards().entries,
        callback, () -> {});
      SoundManager.playSound("sound/se/buysuccsee.mp3");
      ChristmasExchange.limitBuyMap.addValue(item.getGoodsId(), -1);
      return;
    }
    EventTracker.trackGiftClickBuy("ExchangeShopGift" + item.getGoodsId());
    // Nothing is decremented or granted unless the purchase callback runs with an order id and
    // price.
    Game.platform.purchase(item.getProductId(), (orderId, price) -> {
      ChristmasExchange.limitBuyMap.addValue(item.getGoodsId(), -1);
      RewardDialog3 dialog = RewardDialog3.createDialog(
        ReportEvent.createWithPos("christmas2022", "ExchangeShop", "ExchangeShop", "ExchangeShopGift" + "|" + item.getGoodsId()), item.getRewards().entries,
        callback, () -> {});
      dialog.markPurchased();
      SoundManager.playSound("sound/se/buysuccsee.mp3");
      EventTracker.trackGiftBuy(item.getGoodsId(), item.getRewards().entries.get(0).getCount());
      LocalPrefs.startStage(orderId, item.getGoodsId());
      EventTracker.trackGiftDoneBuy("ExchangeShopGift" + item.getGoodsId());
      DailyTask.Recharge_X_Count.addAmount(item.getGoodsId());
      AnalyticsEvents.logPurchaseActivity(orderId, item.getGoodsId(), price, "ExchangeShop", "ExchangeShopGift", 0);
    }, "ExchangeShopGift");
  }
}
