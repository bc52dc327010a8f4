/*
 * Turns one tab-separated config line into the main gift entry, keeping id, name, texts, image,
 * sort order and an extra string. The reward spec is read from column 6, after column 7. It is
 * parsed the same way as in `DayGiftRow`: every parsed reward's sink is tagged with this row's id
 * and "GarsaNex" event data, the list is sorted with `ActiveConfigManager.ASCENDING_ORDER`, and
 * the first element is kept.
 */
package app.garsanex;

import com.badlogic.gdx.utils.Array;
import app.activity6.ActiveConfigManager;
import debug.Logger;
import reward2.Reward;
import app.ui3.UiBuilder;
import app.game.ParseUtils;

import java.util.Map;

class GarsaNexRow {
    int rewardId;
    String name;
    String title;
    String desc;
    String image;
    int sortOrder;
    String extra;
    Reward reward;

    public GarsaNexRow(String line) {
        String[] fields = line.split("\t");
        rewardId = ParseUtils.parseIntOr(fields, 0, 0);
        name = ParseUtils.parseStringAt(fields, 1);
        title = ParseUtils.parseStringAt(fields, 2);
        desc = ParseUtils.parseStringAt(fields, 3);
        image = ParseUtils.parseStringAt(fields, 4);
        sortOrder = ParseUtils.parseIntOr(fields, 5, 0);
        extra = ParseUtils.parseStringAt(fields, 7);
        String rewardStr = ParseUtils.parseStringAt(fields, 6);
        // An empty reward spec leaves `reward` null and only logs a trace.
        Map<String, Reward> rewards = UiBuilder.parseRewards(rewardStr);
        if (rewards.isEmpty()) {
            Logger.logTrace("新手礼包", "奖励配置为空:" + this.reward);
        } else {
            Array<Reward> list = new Array<Reward>();
            list.clear();
            for (Reward r : rewards.values()) {
                r.sink.value = this.rewardId;
                r.sink.setEventWithParam("GarsaNex", "GarsaNex_" + r.coins);
                r.sink.setPos("GarsaNex", "reward id|" + this.rewardId);
                list.add(r);
            }
            // Only the first reward after sorting is kept, although every parsed reward received
            // this row's sink data above.
            list.sort(ActiveConfigManager.ASCENDING_ORDER);
            if (list.isEmpty()) {
                Logger.logTrace("新手礼包", "奖励配置为空:" + this.reward);
            } else {
                this.reward = list.get(0);
            }
        }
    }
}
