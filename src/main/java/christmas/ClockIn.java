/*
 * Tracks the exchange's 14-day check-in in the same preferences store as ChristmasExchange: the
 * stored day number, the date of the last day roll and whether today's reward was claimed.
 * claimToday rolls over to a new calendar day by clearing the claimed flag. claimReward grants the
 * current day's row and advances the day. Rewards and kinds per day come from a config table
 * loaded once in the static block.
 */
package christmas;

import app.game.GameUtils;
import app.game.SequenceBuilder;

import app.core.AssetCache;

import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;

import app.prefs.RewardEntry;
import app.prefs.RewardList;

import app.report.ReportEvent;

import game.item.CoinWallet;

import com.badlogic.gdx.Preferences;

import com.badlogic.gdx.files.FileHandle;

import callback2.Callback;

import app.data2.DataHolder;
import shop.ShopItem;

import app.util.ConfigUtils;

import app.game.DebugLog;

public class ClockIn
{
  private static final Preferences storage = ChristmasExchange.storage;
  /**
   * The next day to claim. It starts at 1, grows by one per claim, and above 14 the check-in is
   * complete.
   */
  private static final IntCounterPref clockInDay = new IntCounterPref("ClockInDay", storage);
  private static final LongSinglePref clockInDate = new LongSinglePref("ClockInDate", storage);
  private static final SingleBoolPref clockInClaim = new SingleBoolPref("ClockInClaim", storage);
  static final DataHolder rewardConfig;

  static{
    clockInDay.defaultValue = 1;
    // Loaded once when the class loads; it is null if the file could not be read or parsed.
    rewardConfig = loadConfig();
  }

  public static int getDayCount(){
    // Capped so the day index stays within the 14 configured rows. The value 15 reached after the
    // last claim still shows day 14.
    return Math.min(clockInDay.getValue(), 14);
  }
  
  public static ShopItem buildRewardItem()
  {
    ShopItem item = new ShopItem();
    item.setId(1);
    int count = getDayCount();
    // Day n uses table row n-1.
    item.setRewards(rewardConfig.getItemStore().get(count - 1));
    item.setKind(rewardConfig.getIntStore().get(count - 1));
    // Remaining 0 marks the item as already taken. The cost is two zero-count entries, which
    // ChristmasShop.isRequirementMet treats as met.
    item.setRemaining(0);
    RewardList b = RewardList.of(new RewardEntry(CoinWallet.fromId(0), 0),
      new RewardEntry(CoinWallet.fromId(0), 0));
    item.setCost(b);
    return item;
  }
  
  public static ShopItem buildStatusItem()
  {
    ShopItem item = new ShopItem();
    item.setId(1);
    item.setRewards(rewardConfig.getItemStore().get(getDayCount() - 1));
    item.setKind(rewardConfig.getIntStore().get(getDayCount() - 1));
    // Remaining is 1 while today's claim is open and 0 after it.
    if(isClaimedToday()){
      item.setRemaining(0);
    }
    else{
      item.setRemaining(1);
    }
    RewardList b = RewardList.of(new RewardEntry(CoinWallet.fromId(0), 0),
      new RewardEntry(CoinWallet.fromId(0), 0));
    item.setCost(b);
    return item;
  }
  
  public static void tryClockIn()
  {
    claimToday();
  }
  
  public static boolean claimToday()
  {
    // On the same calendar day as the last roll nothing changes, and false is returned.
    if(GameUtils.isSameDay(clockInDate.getValue()))
    {
      return false;
    }
    clockInDate.setValue(GameUtils.currentTime());
    // A new day reopens the claim. The day counter advances only in claimReward, so days without a
    // claim do not count.
    clockInClaim.setFlag(false);
    storage.flush();
    return true;
  }
  
  public static boolean isClaimedToday()
  {
    return clockInClaim.getFlag();
  }
  
  public static boolean isComplete()
  {
    // Becomes true after the 14th claim, once the counter has passed 14.
    return clockInDay.getValue() > 14;
  }
  
  private static DataHolder loadConfig()
  {
    FileHandle txt = AssetCache.getFileHandle("config/ChristmasExchange2022.txt");
    if(!txt.exists()){
      DebugLog.error("#christmas2022_txt# _loadConfig faild! > file[" + txt.path() + "] not found!");
    }
    try
    {
      String raw = txt.readString();
      String[] lines = raw.split("\n");
      DataHolder table = new DataHolder();
      // Rows from index 1 follow one header line. Column 4 is the kind, rewards start at column 5,
      // and row order is day order.
      for(int i = 1; i < lines.length; i++)
      {
        String line = lines[i];
        String[] cols = line.trim().split("\t");
        table.getIntStore().add(ConfigUtils.parseInt(cols[4]));
        table.getItemStore().add(ConfigUtils.parseFrom(cols, 5));
      }
      return table;
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }
  
  public static void claimReward(ShopItem item, Callback callback)
  {
    // At most one claim is allowed per rolled day.
    if(isClaimedToday())
    {
      GameUtils.showNoticeDialog("Reached the upper limit today");
      return;
    }
    SequenceBuilder.buildSequence(0.0F, () -> {
        // The claim is recorded only in the sequence's first callback, where the flag, the day
        // counter and the flush happen together before the caller's callback runs.
        clockInClaim.setFlag(true);
        clockInDay.increment(1);
        storage.flush();
        callback.call();
      },
      () -> {},
      new ReportEvent("ChristmasShop", item.getId() + ""),
      item.getRewards().entries
    );
  }
}
