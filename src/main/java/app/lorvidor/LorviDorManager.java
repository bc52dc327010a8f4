/*
 * Keeps the single live pass configuration, created lazily behind static methods, plus the server
 * strings and last id cached in registry Preferences. restoreConfig rebuilds the configuration
 * from that cache, while handleNetworkConfig validates new server parameters, clears the previous
 * id's progress when the id changes, caches the strings and swaps the configuration in. A cache
 * that fails to parse is wiped so it is not retried.
 */
package app.lorvidor;

import app.data3.DataFiles;

import app.prefs2.IntCounterPref;

import app.prefs2.StringPref;

import com.badlogic.gdx.Preferences;

import debug.Logger;

import java.util.Map;

/**
 * 令牌活动 管理
 *
 */
public class LorviDorManager {
  private static LorviDorManager instance;

  LorviDorConfig config;
  private final Preferences storage;
  /**
   * 最后的配置ID
   */
  private final IntCounterPref lastIdStore;
  /**
   * 网络端配置存储
   */
  private final StringPref netSetCache, netLevelsCache;

  private LorviDorManager() {
    this.storage = DataFiles.getRegistryData();
    this.lastIdStore = new IntCounterPref("BPLID", storage);
    this.netSetCache = new StringPref("BPNSET", storage);
    this.netLevelsCache = new StringPref("BPNLVS", storage);
  }

  /**
   * 尝试重新读取本地数据
   */
  private void restoreLocalConfig() {
    int lastID = lastIdStore.getValue();
    if (lastID > 0) {
      config = new LorviDorConfig();
      // The cached strings and the id are written together by updateNetworkConfig, so a successful
      // parse is bound to that same id.
      if (config.parseConfig(netSetCache.getValue()) && config.loadLevels(netLevelsCache.getValue())) {
        config.init(lastID, storage);
        Logger.logTrace("活动配置 令牌", "读取本地配置 ID:" + config.getId());
      } else {
        Logger.logTrace("活动配置 令牌", "本地配置解析失败!重置存储数据.");
        // Wipes the cache and zeroes the id so the next start skips restoring until new server
        // data arrives.
        config = null;
        netSetCache.setValue("");
        netLevelsCache.setValue("");
        lastIdStore.setValue(0);
      }
    }
  }

  public static void clearInstance() {
    // Clears every key in the registry Preferences, including the caches here, then drops the
    // singleton so the next call builds a fresh one.
    getInstance().storage.clear();
    getInstance().storage.flush();
    instance = null;
  }

  /**
   * Rebinds the current configuration, or a blank one, to the old id so clearAllStores removes
   * that id's keys.
   */
  private void clearStoredData(int id) {
    if (config == null) {
      config = new LorviDorConfig();
      config.init(id, storage);
    }
    if (config.getId() != id)
      config.init(id, storage);
    config.clearAllStores();
  }

  public static LorviDorConfig getConfig() {
    return getInstance().config;
  }

  /** A pass is configured and the server time lies in its period. */
  public static boolean isActive() {
    LorviDorConfig config = getConfig();
    return config != null && config.isInActivityPeriod();
  }

  /**
   * A reached tier still holds its free reward, or its VIP reward once the VIP pass is bought
   * (the entry's corner icon).
   */
  public static boolean hasClaimableReward() {
    LorviDorConfig config = getConfig();
    if (config == null) {
      return false;
    }
    int exp = config.getSavedExp();
    LevelConfig[] levels = config.getLevels();
    // Stops at the first tier not yet reached; with tiers at 100 and 300 and 150 stored, only tier
    // 0 is checked.
    for (int i = 0; i < levels.length && exp >= levels[i].getLevel(); i++) {
      if (!config.isRewardClaimed(i)) {
        return true;
      }
      // The VIP claim record is vipRewardFlags, read through isVipRewardOpen.
      if (config.isVipBought() && !config.isVipRewardOpen(i)) {
        return true;
      }
    }
    return false;
  }

  private static LorviDorManager getInstance() {
    if (instance == null) {
      instance = new LorviDorManager();
    }
    return instance;
  }

  public static void restoreConfig() {
    getInstance().restoreLocalConfig();
  }

  public static void handleNetworkConfig(Map<String, String> params) {
    getInstance().updateNetworkConfig(params);
  }

  /**
   * 更新本地配置
   */
  public void updateNetworkConfig(Map<String, String> params) {
    String paramSet = params.get("LPHDSET"), paramLevels = params.get("LPHDJLPZ");
    // Both keys must be present; otherwise the call does nothing and the current configuration
    // stays.
    if (paramSet != null && paramLevels != null) {
      LorviDorConfig newConfig = new LorviDorConfig();
      // 先尝试解析
      if (newConfig.parseConfig(paramSet) && newConfig.loadLevels(paramLevels)) {
        // 存在存储过期数据
        int lastID = lastIdStore.getValue();
        // Old data is cleared before lastIdStore is overwritten, since the clear needs the
        // previous id.
        if (lastID > 0 && lastID != newConfig.getId()) {
          Logger.logTrace("活动配置 令牌", "更新网络配置,存在上次不同ID的活动数据,清理上次存储数据.");
          clearStoredData(lastID);
        }
        lastIdStore.setValue(newConfig.getId());
        netSetCache.setValue(paramSet);
        netLevelsCache.setValue(paramLevels);
        config = newConfig;
        // Binds the new configuration's stores only after the old id's keys have been removed.
        config.init(config.getId(), storage);
        Logger.logTrace("活动配置 令牌", "网络配置已存储并更新:", paramSet);
      } else {
        Logger.logTrace("活动配置 令牌", "更新网络配置...解析网络配置出错！放弃本次网络更新.");
      }

    }
  }

}
