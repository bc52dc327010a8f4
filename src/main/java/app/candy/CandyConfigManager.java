/*
 * Keeps the candy-collecting activity's config in one lazily created instance, usable only while
 * the Candy activity is unlocked. Raw config arrives through onNetworkUpdate into the network
 * store. refresh copies it to the local store and parses it into candyData. init first reloads the
 * local copy and falls back to refresh. The updateAllowed flag lets each new network value be
 * applied once, and getCurrent and isActive read the parsed result.
 */
package app.candy;

import app.activity6.ActiveConfigManager;
import app.candy3.CandyConfigData;
import app.config.LevelData;
import app.game.GameUtils;
import app.game.TextUtils2;
import debug.Logger;
import app.prefs.ActivityType;
import app.prefs2.StringPref;
import app.time.ServerTime;

import java.util.Map;

public class CandyConfigManager {
   private static CandyConfigManager instance;
   /**
    * Parsed config; null until a parse succeeds, and set back to null when a network value fails
    * to parse.
    */
   CandyConfigData candyData;
   StringPref networkStore = new StringPref("ACTCandyNTSet", ActiveConfigManager.andmStore());
   StringPref localStore = new StringPref("ACTCandyLLSet", ActiveConfigManager.alcmStore());
   /**
    * Starts true so the first refresh runs. It is cleared once refresh reaches the network data,
    * and set again only when a non-blank network config arrives.
    */
   private boolean updateAllowed = true;

   private CandyConfigManager() {
   }

   private CandyConfigData getCandyIfUnlocked() {
      return this.isLocked() ? null : this.candyData;
   }

   private void loadLocalConfig() {
      String localData = this.localStore.getValue();
      if (GameUtils.isBlank(localData)) {
         Logger.logTrace("活动配置 收集糖果", "初始化本地数据-本地数据为空");
         this.refresh();
      } else {
         CandyConfigData newData = new CandyConfigData();
         if (newData.parseConfig(localData)) {
            this.candyData = newData;
            Logger.logTrace("活动配置 收集糖果", "初始化本地数据-", newData);
         } else {
            Logger.logTrace("活动配置 收集糖果", "初始化本地数据-出错!");
            this.refresh();
         }
      }
   }

   private void refreshFromNetwork() {
      // When locked or skipped, updateAllowed is left unchanged, so a pending network value is
      // still applied on a later refresh.
      if (this.isLocked()) {
         Logger.logTrace("活动配置 收集糖果", "本地配置更新-未解锁");
      } else if (!this.updateAllowed) {
         Logger.logTrace("活动配置 收集糖果", "本地配置更新-跳过");
      } else {
         String netData = this.networkStore.getValue();
         if (GameUtils.isBlank(netData)) {
            Logger.logTrace("活动配置 收集糖果", "本地配置更新-网络数据为空");
            this.updateAllowed = false;
         } else {
            String localData = this.localStore.getValue();
            if (netData.equals(localData)) {
               Logger.logTrace("活动配置 收集糖果", "本地配置更新-网络数据与本地配置一致");
               this.updateAllowed = false;
            } else {
               // When versions differ, e.g. network "5;..." against local "4;...", the current
               // data is reset before being replaced; "5;a" against "5;b" only replaces it.
               int netVer = this.parseVersion(netData);
               int localVer = this.parseVersion(localData);
               if (netVer != localVer && this.candyData != null) {
                  this.candyData.reset();
               }

               this.saveNetworkData(netData);
               this.updateAllowed = false;
            }
         }
      }
   }

   /**
    * Only the NEWCANDYSET entry is used; a blank one keeps the old network value and leaves the
    * flag as it is.
    */
   private void onNetworkConfig(Map<String, String> newData) {
      String networkData = newData.get("NEWCANDYSET");
      if (!GameUtils.isBlank(networkData)) {
         this.networkStore.setValue(networkData);
         Logger.logTrace("活动配置 收集糖果", "更新网络配置[", networkData, "]");
         this.updateAllowed = true;
      } else {
         Logger.logTrace("活动配置 收集糖果", "更新网络配置-配置为空");
      }
   }

   public static boolean isActive() {
      if (getCurrent() == null) {
         return false;
      } else {
         long now = ServerTime.now();
         // True only with a config, inside its active window at server time, and with its rewards
         // not all claimed.
         return !getCurrent().isActive(now) ? false : !getCurrent().allClaimed();
      }
   }

   public static CandyConfigData getCurrent() {
      return getInstance().getCandyIfUnlocked();
   }

   private int parseVersion(String str) {
      if (GameUtils.isBlank(str)) {
         return 0;
      } else {
         // the version is the number before the first ';'
         int idIndex = str.indexOf(59);
         if (idIndex < 0) {
            return 0;
         } else {
            String strId = str.substring(0, idIndex);
            // For example, "7;rest" gives 7, while blank input or input with no ';' gives 0.
            return TextUtils2.parseIntOr(strId, 0);
         }
      }
   }

   private static CandyConfigManager getInstance() {
      if (instance == null) {
         instance = new CandyConfigManager();
      }

      return instance;
   }

   public static void init() {
      getInstance().loadLocalConfig();
   }

   private boolean isLocked() {
      return !ActivityType.Candy.isUnlocked();
   }

   public static boolean isCandyEmpty(LevelData levelData) {
      // Main and champion levels count as empty when their max combo is 0 or less; no other kind
      // of level ever counts as empty.
      return levelData.isMainLevel() || levelData.isChampion() ? levelData.getMaxCombo() <= 0 : false;
   }

   public static void refresh() {
      getInstance().refreshFromNetwork();
   }

   public static void onNetworkUpdate(Map<String, String> newData) {
      if (ActivityType.Candy.isUnlocked()) {
         getInstance().onNetworkConfig(newData);
      }
   }

   /**
    * The raw string is stored locally even when it fails to parse, so the same value arriving
    * again equals the local copy and is skipped.
    */
   private void saveNetworkData(String netData) {
      this.localStore.setValue(netData);
      CandyConfigData newData = new CandyConfigData();
      if (newData.parseConfig(netData)) {
         this.candyData = newData;
         Logger.logTrace("活动配置 收集糖果", "更新网络数据到本地-", newData);
      } else {
         this.candyData = null;
         Logger.logTrace("活动配置 收集糖果", "更新网络数据到本地-网络数据解析失败[", netData, "]");
      }
   }
}
