/*
 * Keeps the current gift-pack list, its start and end times and the per-pack buy counts, behind a
 * lazily created single instance reached through static methods. loadConfig parses a
 * semicolon-separated list config. When the list id differs from the stored one, stored buy counts
 * are cleared before the new id is saved. canShow combines the packs, the server-time window and
 * the buy counts to decide whether the list is offered.
 */
package app.nordanix;

import app.game.DebugLog;
import app.game.TextUtils2;
import com.badlogic.gdx.utils.Array;
import app.data3.DataFiles;
import app.prefs2.IntCounterPref;
import app.prefs2.IntPref;
import com.badlogic.gdx.Preferences;
import app.tormero.GameLog;
import app.time.ServerTime;

public class NordaNixManager {
   private static NordaNixManager instance;
   long startTime;
   long endTime;
   /**
    * Persistent list id, used to detect when a new list replaces the previous one.
    */
   IntCounterPref listIdStore;
   /**
    * Per-pack buy counts, read and written by pack id.
    */
   IntPref buyCountStore;
   Array<NordaNix> packs;
   /**
    * When true, a null or empty config also empties the pack list; when false, the previous packs
    * stay.
    */
   public static boolean clearOnEmpty = true;

   public NordaNixManager() {
      this.listIdStore = new IntCounterPref("SLSellListID", DataFiles.getRankData());
      this.buyCountStore = new IntPref("SLSellListBuy_%s", DataFiles.getRankData());
      this.packs = new Array<>();
   }

   private void parseConfig(String configStr) {
      if (configStr != null && !configStr.isEmpty()) {
         // Packs are cleared before any validation, so a non-empty config that fails a later check
         // leaves no packs and canShow then returns false.
         this.packs.clear();
         String[] parts = configStr.split(";");
         // The config needs a list id, start, end and at least one pack record, so it must have
         // more than three parts.
         if (parts.length <= 3) {
            DebugLog.log("#礼包列表 列表解析数量为空！>" + configStr);
         } else {
            DebugLog.log("#礼包列表 获取列表配置:" + configStr);
            int id = TextUtils2.parseIntOr(parts[0], 0);
            if (id < 1) {
               DebugLog.log("#礼包列表 ID解析失败! :" + parts[0]);
            } else {
               this.startTime = TextUtils2.parseLongOr(parts[1], 0L);
               this.endTime = TextUtils2.parseLongOr(parts[2], 0L);
               // End must be at least 1 and not before start; otherwise no packs are loaded.
               if (this.endTime >= 1L && this.startTime <= this.endTime) {
                  this.resetIfListChanged(id);
                  int i = 3;

                  while(i < parts.length) {
                     NordaNix pack = NordaNix.parse(parts[i], false);
                     // Bad pack records are skipped so that one error does not drop the rest of
                     // the list.
                     if (pack == null) {
                        DebugLog.log("#礼包列表 解析礼包[" + i + "]出错!");
                        ++i;
                     } else {
                        DebugLog.log("#礼包列表 增加礼包:" + parts[i]);
                        this.packs.add(pack);
                        ++i;
                     }
                  }

                  if (this.packs.isEmpty()) {
                     DebugLog.log("#礼包列表 无解析成功礼包!");
                  }
               } else {
                  DebugLog.log("#礼包列表 时间配置错误!! startTime[" + this.startTime + "] endTime[" + this.endTime + "]");
               }
            }
         }
      } else {
         DebugLog.log("#礼包列表 无配置内容,跳过处理");
         if (clearOnEmpty) {
            this.packs.clear();
         }
      }
   }

   private void resetIfListChanged(int listId) {
      int storedId = this.listIdStore.getValue();
      // A stored id of 0 means nothing has been saved yet, so the first list never clears counts;
      // any later change of id does.
      if (storedId > 0 && storedId != listId) {
         this.clearBuyRecords();
      }

      if (storedId != listId) {
         this.listIdStore.setValue(listId);
      }

   }

   private void clearBuyRecords() {
      try {
         Preferences store = DataFiles.getRankData();

         // Removes keys for pack ids 0 through 10 only, using the same prefix as buyCountStore's
         // key pattern.
         for(int i = 0; i <= 10; ++i) {
            String key = "SLSellListBuy_" + i;
            store.remove(key);
         }

         store.flush();
      } catch (Exception e) {
         e.printStackTrace();
         GameLog.send("ClearException|SellList|" + e.getMessage());
      }

   }

   public static long getEndTime() {
      return getInstance().endTime;
   }

   public static int getBuyCount(int packId) {
      return getInstance().buyCountStore.getValue(packId);
   }

   public static int getListId() {
      return getInstance().listIdStore.getValue();
   }

   public static Array<NordaNix> getPacks() {
      return getInstance().getPackList();
   }

   private static NordaNixManager getInstance() {
      if (instance == null) {
         instance = new NordaNixManager();
      }

      return instance;
   }

   public static boolean isAvailable() {
      return getInstance().canShow();
   }

   /**
    * Sets the count rather than adding to it; the callers shown pass 1.
    */
   public static void recordBuy(int packId, int count) {
      getInstance().buyCountStore.setValue(packId, count);
   }

   public static void loadConfig(String configContent) {
      getInstance().parseConfig(configContent);
   }

   public boolean canShow() {
      if (this.packs.isEmpty()) {
         return false;
      } else if (!ServerTime.isSynced()) {
         return false;
      } else {
         long now = ServerTime.now();
         // The window is inclusive at both ends.
         if (now < this.startTime) {
            return false;
         } else if (now > this.endTime) {
            return false;
         } else {
            // available while at least one pack has not been bought
            for(int i = 0; i < this.packs.size; ++i) {
               if (getBuyCount(this.packs.get(i).getId()) <= 0) {
                  return true;
               }
            }

            return false;
         }
      }
   }

   public Array<NordaNix> getPackList() {
      return this.packs;
   }
}
