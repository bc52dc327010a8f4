/*
 * Holds the monthly gift offer parsed from one config string. The string is kept in the MelvaZa
 * preferences under MZSET and reparsed on construction, on refresh and on each network update.
 * parse resets version, times and gifts first, so a rejected config leaves no gifts and version 0.
 * Purchases are flags keyed by version and gift id, so a new version starts with nothing bought.
 * isGiftAvailable combines all of this: a synced server clock inside [start, end) and at least one
 * unbought gift.
 */
package app.melvaza;

import app.data3.DataFiles;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.prefs2.BoolPref;
import app.prefs2.StringPref;
import app.time.ServerTime;
import app.ui3.UiBuilder;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.Array;
import game.gift.GiftData;
import reward2.Reward;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 月度礼包 (Silver Gift / Gold Gift)。网络配置 MELVAZASET:
 * "version;开始时间;结束时间;礼包;礼包..."，礼包为 "giftId,sku,price,code_count,code_count..."
 * (price 以分计)。配置原样存在 DataFiles.getMelvaZa()，每个版本的购买记录单独保存，
 * 每个礼包每个版本只能买一次。
 */
public class MelvaZaManager {
    private static MelvaZaManager instance;

    private final StringPref configStore;
    private final BoolPref buyStore;

    private int version;
    private long startTime;
    private long endTime;
    private final Array<GiftData> rewards = new Array<>();

    private MelvaZaManager() {
        Preferences store = DataFiles.getMelvaZa();
        configStore = new StringPref("MZSET", store);
        buyStore = new BoolPref("MZBuy_%s", store);
        parse(configStore.getValue());
    }

    public static MelvaZaManager getInstance() {
        if (instance == null) {
            instance = new MelvaZaManager();
        }
        return instance;
    }

    public static void updateFromMap(Map<String, String> netConfig) {
        String config = netConfig.get("MELVAZASET");
        MelvaZaManager m = getInstance();
        // Only a missing key is skipped. An empty string is stored, and parse then clears every
        // gift.
        if (config == null) {
            DebugLog.log("#月度礼包 无配置内容,跳过处理");
            return;
        }
        m.configStore.setValue(config);
        m.parse(config);
    }

    /** 活动期内, 且还有没买的礼包。 */
    public static boolean isGiftAvailable() {
        MelvaZaManager m = getInstance();
        // Without a synced server clock this is false even when gifts exist.
        if (m.rewards.size == 0 || !ServerTime.isSynced()) {
            return false;
        }
        long now = ServerTime.now();
        // The end time is exclusive: at exactly endTime the offer is closed.
        if (now < m.startTime || now >= m.endTime) {
            return false;
        }
        for (GiftData gift : m.rewards) {
            if (!m.isBought(gift.getGiftId())) {
                return true;
            }
        }
        return false;
    }

    /** 按保存的配置重新解析。 */
    public void refresh() {
        parse(configStore.getValue());
    }

    /** 调试: 从现在起开放 30 天。 */
    public void debugActivate() {
        // Only the in-memory times change. The next parse restores the configured ones.
        startTime = ServerTime.now();
        endTime = startTime + TimeUnit.DAYS.toMillis(30);
    }

    public long getRemainingTime() {
        // Never negative; it gives 0 once endTime has passed.
        return Math.max(0, endTime - ServerTime.now());
    }

    public int getVersion() {
        return version;
    }

    public Array<GiftData> getRewards() {
        return rewards;
    }

    public boolean isBought(int giftId) {
        // Version 3 and gift 2 look up the flag for "3_2".
        return buyStore.getFlag(version + "_" + giftId);
    }

    public void recordBuy(int giftId) {
        buyStore.setFlag(version + "_" + giftId, true);
    }

    private void parse(String config) {
        rewards.clear();
        version = 0;
        startTime = 0;
        endTime = 0;
        if (GameUtils.isBlank(config)) {
            return;
        }
        String[] parts = config.split(";");
        // At least four parts are needed (version, start, end and one gift), so "5;1;2" is
        // rejected.
        if (parts.length <= 3) {
            DebugLog.log("#月度礼包 配置礼包为空 >" + config);
            return;
        }
        int id = TextUtils2.parseIntOr(parts[0], 0);
        long start = TextUtils2.parseLongOr(parts[1], 0L);
        long end = TextUtils2.parseLongOr(parts[2], 0L);
        // An unparsable or zero version becomes 0 and is rejected. start == end passes but leaves
        // an empty window.
        if (id < 1 || end < 1 || start > end) {
            DebugLog.log("#月度礼包 配置错误 >" + config);
            return;
        }
        version = id;
        startTime = start;
        endTime = end;
        for (int i = 3; i < parts.length; i++) {
            String[] fields = parts[i].split(",");
            // A gift needs its id, sku, price and at least one reward item.
            if (fields.length < 4) {
                DebugLog.log("#月度礼包 礼包解析配置数量不足 :" + parts[i]);
                continue;
            }
            int giftId = TextUtils2.parseIntOr(fields[0], 0);
            String sku = fields[1];
            int price = TextUtils2.parseIntOr(fields[2], 0);
            // Every field after the price is a reward item, split on "_".
            Reward reward = UiBuilder.parseRewardArray(Arrays.copyOfRange(fields, 3, fields.length), "_");
            // An unparsable price is not rejected; it just becomes 0.
            if (giftId < 1 || sku.isEmpty()) {
                DebugLog.log("#月度礼包 礼包解析失败 :" + parts[i]);
                continue;
            }
            rewards.add(new GiftData(giftId, price, sku, reward));
        }
    }
}
