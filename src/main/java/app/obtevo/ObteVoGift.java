/*
 * Parses one tab-separated gift config row with columns in the order id, name, title, reward text
 * and product id. Each parsed reward is tagged with the gift id, and the first after sorting by
 * ActiveConfigManager.ASCENDING_ORDER is kept. reward stays null when the reward text parses to an
 * empty map.
 */
package app.obtevo;

import app.activity6.ActiveConfigManager;
import app.game.ParseUtils;
import app.game.TextUtils2;
import debug.Logger;
import reward2.Reward;
import app.ui3.UiBuilder;
import com.badlogic.gdx.utils.Array;

import java.util.Map;

public class ObteVoGift {

    int giftId;
    String name;
    String title;
    String productId;
    Reward reward;

    public ObteVoGift(String row) {

        String[] parts = row.split("\t");

        int i = 0;
        // A missing or non-numeric id falls back to 0.
        giftId = ParseUtils.parseIntOr(parts, i++, 0);
        name = ParseUtils.parseStringAt(parts, i++);
        title = ParseUtils.parseStringAt(parts, i++);
        String rewardStr = ParseUtils.parseStringAt(parts, i++);
        productId = ParseUtils.parseStringAt(parts, i++);

        Map<String, Reward> rewardMap = UiBuilder.parseRewards(rewardStr);
        if (rewardMap.isEmpty()) {
            Logger.logTrace("新黄金卷", "奖励配置为空:" + rewardStr);
            return;
        }

        Array<Reward> rewards = new Array();
        rewards.clear();
        // Tags go on every reward before sorting, so whichever one is kept carries the gift id.
        for (Reward reward : rewardMap.values()) {
            reward.sink.value = giftId;
            reward.sink.setEventWithParam("NObteVo", "NObteVo_GiftId" + reward.coins);
            reward.sink.setPos("NObteVo", "NObteVo_GiftId|" + giftId);
            rewards.add(reward);
        }
        rewards.sort(ActiveConfigManager.ASCENDING_ORDER);
        if (rewards.isEmpty()) {
            Logger.logTrace("新黄金卷", "奖励配置为空:" + rewardStr);
            return;
        }
        this.reward = rewards.get(0);
    }

    // The count is the last "_"-separated part of the product id.
    public int getRewardCount(){
        // A product id ending in "_10" gives 10; one whose last part is not a number gives 1.
        String[] tmp = productId.split("_");
        String count = tmp[tmp.length - 1];
        return TextUtils2.parseIntOr(count, 1);
    }

}
