/*
 * Turns one tab-separated config line into a daily beginner gift entry. The constructor reads
 * fixed column positions into fields, then parses column 14 into rewards and keeps one as
 * `reward`. Before that choice, each parsed reward's `sink` is tagged with this row's id and
 * "BeginnerDayGift" event data. `GarsaNexPanel` reads the row through the getters to label its buy
 * button, and uses `getDay()` as the index in purchase tracking.
 */
package app.garsanex;

import com.badlogic.gdx.utils.Array;
import app.activity6.ActiveConfigManager;
import debug.Logger;
import reward2.Reward;
import app.ui3.UiBuilder;
import app.game.ParseUtils;
import app.game.TextUtils2;

import java.util.Map;

public class DayGiftRow {
    int rewardId;
    String name;
    int group;
    int dayIndex;
    String title;
    String desc;
    String icon;
    int minVip;
    int maxVip;
    int rate;
    int count;
    int dayOffset;
    int discount;
    int bonus;
    String rewardKey;
    int sortOrder;
    int extraFlag;
    Reward reward;

    public DayGiftRow(String line) {
        String[] fields = line.split("\t");
        // Each column is read by position: integer columns take 0 as the fallback passed in, and
        // string columns go through `parseStringAt`.
        rewardId = ParseUtils.parseIntOr(fields, 0, 0);
        name = ParseUtils.parseStringAt(fields, 1);
        group = ParseUtils.parseIntOr(fields, 2, 0);
        dayIndex = ParseUtils.parseIntOr(fields, 3, 0);
        title = ParseUtils.parseStringAt(fields, 4);
        desc = ParseUtils.parseStringAt(fields, 5);
        icon = ParseUtils.parseStringAt(fields, 6);
        minVip = ParseUtils.parseIntOr(fields, 7, 0);
        maxVip = ParseUtils.parseIntOr(fields, 8, 0);
        rate = ParseUtils.parseIntOr(fields, 9, 0);
        count = ParseUtils.parseIntOr(fields, 10, 0);
        dayOffset = ParseUtils.parseIntOr(fields, 11, 0);
        discount = ParseUtils.parseIntOr(fields, 12, 0);
        bonus = ParseUtils.parseIntOr(fields, 13, 0);
        String rewardStr = ParseUtils.parseStringAt(fields, 14);
        rewardKey = ParseUtils.parseStringAt(fields, 15);
        sortOrder = ParseUtils.parseIntOr(fields, 16, 0);
        extraFlag = ParseUtils.parseIntOr(fields, 17, 0);

        // Column 14 is the reward spec. If it parses to an empty map, `reward` stays null and only
        // a trace line is logged.
        Map<String, Reward> rewards = UiBuilder.parseRewards(rewardStr);
        if (rewards.isEmpty()) {
            Logger.logTrace("新手礼包", "奖励配置为空:" + this.reward);
        } else {
            Array<Reward> list = new Array<Reward>();
            list.clear();
            // Every parsed reward is stamped with this row's id, an event parameter built from its
            // `coins` value, and a position string, even though only one is kept.
            for (Reward r : rewards.values()) {
                r.sink.value = this.rewardId;
                r.sink.setEventWithParam("GarsaNex", "BeginnerDayGift_" + r.coins);
                r.sink.setPos("BeginnerDayGift", "reward id|" + this.rewardId);
                list.add(r);
            }
            // After sorting with `ActiveConfigManager.ASCENDING_ORDER`, the first element becomes
            // the row's reward. If the spec held two rewards, the one that comparator places first
            // wins.
            list.sort(ActiveConfigManager.ASCENDING_ORDER);
            if (list.isEmpty()) {
                Logger.logTrace("新手礼包", "奖励配置为空:" + this.reward);
            } else {
                this.reward = list.get(0);
            }
        }
    }

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    /**
     * Takes the text after the last underscore in `rewardKey`, with 1 as the fallback passed in.
     * For example, "pack_3" gives 3.
     */
    public int getDay() {
        String[] parts = this.rewardKey.split("_");
        return TextUtils2.parseIntOr(parts[parts.length - 1], 1);
    }

    public Reward getReward() {
        return reward;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getRewardKey() {
        return rewardKey;
    }
}
