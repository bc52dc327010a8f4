/*
 * Parses one tab-separated login reward row: column 0 id, 1 name, 2 title, 3 minimum level, 4
 * count, 5 flag level, 6 slot, 7 reward text, 8 weight. GarnoDorManager matches count against the
 * current login day.
 */
package app.garnodor;

import app.activity6.ActiveConfigManager;
import com.badlogic.gdx.utils.Array;
import app.game.ParseUtils;
import debug.Logger;
import app.ui3.UiBuilder;
import reward2.Reward;

import java.util.Map;

/** 登录奖励配置 */
public class GarnoDorLoginReward {
    int id;
    String title;
    String name;
    int minLevel;
    int slot;
    int count;
    int flagLevel;
    int weight;
    Reward reward;

    public GarnoDorLoginReward(String line) {
        String[] split = line.split("\t");
        id = ParseUtils.parseIntOr(split, 0, 0);
        name = ParseUtils.parseStringAt(split, 1);
        title = ParseUtils.parseStringAt(split, 2);
        minLevel = ParseUtils.parseIntOr(split, 3, 0);
        count = ParseUtils.parseIntOr(split, 4, 0);
        flagLevel = ParseUtils.parseIntOr(split, 5, 0);
        slot = ParseUtils.parseIntOr(split, 6, 0);
        weight = ParseUtils.parseIntOr(split, 8, 0);
        Map<String, Reward> rewardMap = UiBuilder.parseRewards(ParseUtils.parseStringAt(split, 7));
        // With no parsed reward the constructor returns early, leaving reward null for getReward
        // callers.
        if (rewardMap.isEmpty()) {
            Logger.logWarn("四叶草", "奖励配置为空:" + reward);
            return;
        }
        // Every parsed reward is tagged with this row's id, but only the first after sorting by
        // ActiveConfigManager.ASCENDING_ORDER is kept.
        Array<Reward> rewards = new Array<>();
        rewards.clear();
        for (Reward reward : rewardMap.values()) {
            reward.sink.value = id;
            reward.sink.setEventWithParam("GarnoDor", "GarnoDor_loginDay" + reward.coins);
            reward.sink.setPos("GarnoDor", "GarnoDor id|" + id);
            rewards.add(reward);
        }

        rewards.sort(ActiveConfigManager.ASCENDING_ORDER);
        if (rewards.isEmpty()) {
            Logger.logWarn("四叶草", "奖励配置为空:" + reward);
            return;
        }
        this.reward = rewards.get(0);
    }

    public int getWeight() {
        return weight;
    }

    public int getCount() {
        return count;
    }

    public Reward getReward() {
        return reward;
    }

    /**
     * Rows with weight 0 or below count as invalid, including rows whose weight column is missing
     * or unparsable.
     */
    public boolean isValid() {
        return weight > 0;
    }
}
