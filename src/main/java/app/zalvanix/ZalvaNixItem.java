/*
 * Parses one tab-separated config line into a sale offer: column 0 is the id, 1 the groupKey shown
 * as the price, 2 the reward string, 3 the product sheetName, 4 and 5 a count and ratio. Each
 * parsed reward gets its report sink tagged with the id and gift events, and a single reward is
 * kept as the offer.
 */
package app.zalvanix;

import app.game.ParseUtils;
import app.game.TextUtils2;
import app.report.ReportEvent;
import app.ui3.UiBuilder;
import com.badlogic.gdx.utils.Array;
import debug.Logger;
import reward2.Reward;

import java.util.Map;

public class ZalvaNixItem {
    int id;
    String groupKey;
    public String sheetName;
    int count;
    float ratio;
    public Reward reward;

    public ZalvaNixItem(String line) {
        String cfgitems[] = line.split("	");
        id = ParseUtils.parseIntOr(cfgitems, 0, 0);
        groupKey = ParseUtils.parseStringAt(cfgitems, 1);
        sheetName = ParseUtils.parseStringAt(cfgitems, 3);
        count = ParseUtils.parseIntOr(cfgitems, 4, 0);
        ratio = ParseUtils.parseFloatOr(cfgitems, 5, 0);
        String rewardStr = ParseUtils.parseStringAt(cfgitems, 2);
        Map<String, Reward> mrs = UiBuilder.parseRewards(rewardStr);
        // With no parsed rewards the constructor returns early and reward stays null.
        if (mrs.isEmpty()) {
            Logger.logWarn("新SuperSale", "奖励配置为空:" + rewardStr);
            return;
        }
        Array<Reward> items = new Array<>();
        items.clear();
        for (Reward r : mrs.values()) {
            ReportEvent sink = r.sink;
            sink.value = id;
            sink.setEventWithParam("ZalvaNix", "ZalvaNix_Gift" + r.coins);
            r.sink.setPos("RT_ZalvaNix", "ZalvaNix id|" + id);
            items.add(r);
        }
        if (items.isEmpty()) {
            Logger.logWarn("新SuperSale", "奖励配置为空:" + rewardStr);
            return;
        }
        // Only the first reward in the map's iteration order is kept.
        reward = items.get(0);
    }

    public int getId() {
        return id;
    }

    /**
     * The limit is the number TextUtils2.parseDigits reads from sheetName; pickCurrentItem
     * compares it with the recharge count.
     */
    public int getLimit() {
        return TextUtils2.parseDigits(sheetName);
    }
}
