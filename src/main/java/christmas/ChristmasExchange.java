/*
 * Keeps the Christmas exchange event's period, its opened state and the per-item purchase limits
 * in one preferences store. Config arrives through onConfigLoaded, which parses the period.
 * gateOpen runs on each state update: it opens the event dialog once per new config id inside that
 * period, records the event as open, and later closes it when the stored end time passes.
 * ChristmasShop fills the limit map and reads isOpen.
 */
package christmas;

import app.game.Config;
import app.game.GameUtils;
import app.game.DateUtils;

import app.data3.DataFiles;

import com.badlogic.gdx.Preferences;

import app.prefs2.IntPref;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;

import com.badlogic.gdx.utils.Array;

import app.core.LevelManager;

import app.config.LevelData;

import app.ui2.BaseDialog;

import app.christmas.ChristmasSockDialog;

import callback.ActionCallback;

import analytics.Analytics;

import callback2.Callback;

import debug.Logger;

import shop.PackItem;
import shop.ShopItem;

import game.HintCenter;
import game.item.CoinWallet;

import java.util.Calendar;
import java.util.Map;

public class ChristmasExchange
{
  final static Preferences storage = DataFiles.getNapFs();
  final static StringPref netSave = new StringPref("exchange.netSave", storage);
  /**
   * Keyed per item or goods id through the %d pattern. A value of -1 means the entry was never
   * seeded from config; otherwise it is the remaining purchase count.
   */
  final static IntPref limitBuyMap = new IntPref("exchange.limitBuyMap%d", storage);
  private static final LongSinglePref openTime = new LongSinglePref("exchange.openTime", storage);
  private static final LongSinglePref endTime = new LongSinglePref("exchange.endTime", storage);
  private static final IntCounterPref activeId = new IntCounterPref("exchange.activeID", storage);
  private static final SingleBoolPref sdActiveOpen = new SingleBoolPref("exchange.sdActiveOpen", storage);
  private static int configId;
  private static long activeStart;
  private static long activeEnd;

  static{
    limitBuyMap.defaultValue = -1;
    app.util.GlobalState.tableChanged.add(ChristmasExchange::onConfigLoaded);
  }
  
  static final Array<ShopItem> shopItems = new Array<ShopItem>();
  
  static final Array<PackItem> packItems = new Array<PackItem>();
  
  public static void init()
  {
    ClockIn.tryClockIn();
    ChristmasShop.loadConfigs();
    // Slot 0 holds the check-in row that loadShopConfig adds bare, so this needs at least one
    // loaded shop row.
    shopItems.set(0, ClockIn.buildStatusItem());
    app.util.GlobalState.stateUpdated.add(ChristmasExchange::gateOpen);
    app.util.GlobalState.stateChanged.add(enabled -> CoinWallet.ChristmasStocking.setMultiplier(enabled ? 2 : 1));
  }
  
  private static void gateOpen(Callback cb){
    if(sdActiveOpen.getFlag()){
      // When the event is already open, this only checks for expiry and then continues the
      // caller's chain at once.
      closeExpired();
      cb.call();
      return;
    }
    if(shouldOpen())
    {
      // Here the callback waits until the dialog starts hiding, so the next step follows the
      // dialog's close.
      openDialog(cb);
      return;
    }
    cb.call();
  }

  private static boolean shouldOpen()
  {
    // Opens only for a config id not yet recorded as shown, once level 21 is unlocked, while now
    // lies in the inclusive window. For example, start 1000 and end 2000 accept any time from 1000
    // through 2000.
    if(configId != activeId.getValue() && !sdActiveOpen.getFlag())
    {
      if(LevelManager.isLocked(21)){
        return false;
      }
      if(activeStart <= GameUtils.currentTime() && activeEnd >= GameUtils.currentTime()){
        return true;
      }
    }
    return false;
  }

  public static boolean claimClockIn(){
    boolean ok = ClockIn.claimToday();
    if(ok){
      shopItems.set(0, ClockIn.buildStatusItem());
    }
    return ok;
  }

  private static void openDialog(Callback callback){
    // The id and flag are stored and flushed before the dialog opens, so a restart during the
    // dialog does not open the same config again.
    activeId.setValue(configId);
    sdActiveOpen.setFlag(true);
    openTime.setValue(activeStart);
    endTime.setValue(activeEnd);
    storage.flush();
    // The hub's entry shows from now on, not only from the hub's next build.
    HintCenter.refresh();
    Analytics.begin("ChristmasExchangeDlg is open.");
    BaseDialog d = new ChristmasSockDialog().openNow();
    d.addAction(new ActionCallback(ActionCallback.Phase.HideCalled){
      @Override
      public void run(BaseDialog dialog){
        Analytics.end("ChristmasExchangeDlg pop end.");
        callback.call();
      }
    });
  }

  public static boolean isOpen()
  {
    return sdActiveOpen.getFlag();
  }

  public static boolean isItemAvailable(LevelData levelData){
    return isOpen() &&
      (!LevelManager.isCleared(levelData.getLevelId()) || levelData.isChampion());
  }

  public static int getItemState(LevelData levelData){
    if(!isItemAvailable(levelData)){
      return 0;
    }
    // Returns 0 when unavailable, 2 for difficult levels and 1 otherwise. ChristmasStockingEffect
    // grants this number of stockings.
    return levelData.isDifficult() ? 2 : 1;
  }

  private static void onConfigLoaded(Map<String,String> config){
    Logger.logTrace("活动配置 圣诞2022圣诞兑换","收到配置[" + config.get("ExchangeActive") + "]");
    String s = config.get("ExchangeActive");
    if(!GameUtils.isBlank(s)){
      // A fresh non-blank value is persisted, so a later launch that gets none falls back to it.
      netSave.setValue(s);
      storage.flush();
    }
    else{
      Logger.logTrace("活动配置 圣诞2022圣诞兑换","读取本地配置[" + netSave.getValue() + "]");
      s = netSave.getValue();
    }
    // With this flag set, a generated 14-day period replaces whatever was received or saved.
    if(Config.rewardDone){
      Logger.logTrace("活动配置 圣诞2022圣诞兑换","Debug开启[" + (s = buildPeriodString()) + "]");
    }
    // While an event is open, the period parsed earlier is left unchanged.
    if(GameUtils.isBlank(s) || sdActiveOpen.getFlag()){
      return;
    }
    Logger.logTrace("活动配置 圣诞2022圣诞兑换","收到配置[" + s + "]");
    // format: id;startMillis;endMillis
    String[] cmd = s.split(";");
    // For 3;1000;2000 this gives configId 3 and a window from 1000 to 2000. Too few fields or
    // non-numeric parts throw out of this method.
    configId = Integer.parseInt(cmd[0]);
    activeStart = Long.parseLong(cmd[1]);
    activeEnd = Long.parseLong(cmd[2]);
  }

  // period starting now and lasting 14 days
  private static String buildPeriodString(){
    long now = GameUtils.currentTime();
    Calendar cal = Calendar.getInstance();
    cal.setTime(DateUtils.toDate(now));
    String nowStr = String.valueOf(cal.getTimeInMillis());
    // Calendar.add rolls over months and years, so the end lands 14 calendar days after now.
    cal.add(Calendar.DAY_OF_YEAR, 14);
    String endStr = String.valueOf(cal.getTimeInMillis());
    // The generated config always uses id 1.
    return "" + 1 + ";" + nowStr + ";" + endStr;
  }

  public static long getEndTime(){
    return endTime.getValue();
  }

  static void closeExpired(){
    // Only the open flag is cleared. activeId keeps the last id, so shouldOpen will not reopen
    // that same config.
    if(endTime.getValue() < GameUtils.currentTime()){
      sdActiveOpen.setFlag(false);
    }
  }
}
