/*
 * Parses one tab-separated shop row: columns 0 to 11 fill the scalar fields, and from column 12 on
 * the row holds pairs that each become one reward entry.
 */
package app.garnodor;

import app.game.ParseUtils;
import debug.Logger;
import app.prefs.RewardEntry;
import app.prefs.RewardList;
import reward2.Reward;

/** 商店配置 */
public class GarnoDorShopItem {
    int shopId;
    int groupId;
    String name;
    String desc;
    int limitType;
    int limitCount;
    int costItemId;
    int costItemCount;
    int costGoldId;
    int costGoldCount;
    int stock;
    boolean hidden;
    Reward reward;

    public GarnoDorShopItem(String line) {
        String[] split = line.split("\t");
        shopId = ParseUtils.parseIntOr(split, 0, 0);
        groupId = ParseUtils.parseIntOr(split, 1, 0);
        name = ParseUtils.parseStringAt(split, 2);
        desc = ParseUtils.parseStringAt(split, 3);
        limitType = ParseUtils.parseIntOr(split, 4, 0);
        limitCount = ParseUtils.parseIntOr(split, 5, 0);
        costItemId = ParseUtils.parseIntOr(split, 6, 0);
        costItemCount = ParseUtils.parseIntOr(split, 7, 0);
        costGoldId = ParseUtils.parseIntOr(split, 8, 0);
        costGoldCount = ParseUtils.parseIntOr(split, 9, 0);
        stock = ParseUtils.parseIntOr(split, 10, 0);
        hidden = ParseUtils.parseIntOr(split, 11, 0) == 1;
        reward = new Reward();
        reward.cards = new RewardList();
        // Both lives and coins carry the shop id, and coins then appears in the event name, e.g.
        // shop 12 gives GarnoDor_ShopId12.
        reward.lives = reward.coins = shopId;
        // Reading stops at the first pair that parseStageRange rejects, so entries after it are
        // ignored.
        for (int i=12;i<split.length;i+=2) {
            RewardEntry rewardEntry = ParseUtils.parseStageRange(split[i], split[i+1]);
            if (rewardEntry == null) {
                break;
            }
            reward.cards.add(rewardEntry);
        }
        // With no entries the item keeps a reward with an empty card list and no sink tagging.
        if (reward.cards.entries.size == 0) {
            Logger.logWarn("四叶草", "奖励配置为空:" + reward);
            return;
        }
        reward.sink.value = shopId;
        reward.sink.setEventWithParam("GarnoDor", "GarnoDor_ShopId" + reward.coins);
        reward.sink.setPos("GarnoDor", "GarnoDor id|" + shopId);
    }

    /**
     * Only limit type 1 counts as limited, and GarnoDorManager zeroes the daily counters of these
     * items on each new day.
     */
    public boolean isLimited() {
        return limitType == 1;
    }
}
