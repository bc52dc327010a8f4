/*
 * Turns one tab-separated config line into a balloon entry with an id, a reward group, a weight
 * and one reward; getId returns the id and getIndex returns the weight.
 */
package app.balloon;

import app.game.Indexed;
import app.game.ParseUtils;

import com.badlogic.gdx.utils.Array;

import reward2.Reward;

import app.activity6.ActiveConfigManager;

import debug.Logger;

import app.ui3.UiBuilder;

import java.util.Map;

public class BalloonEntry implements Indexed {

    int balloonId;
    int rewardGroup;
    int weight;
    Reward reward;

    public BalloonEntry(String line) {
        String[] fields = line.split("\t");
        // Columns 0 to 2 hold id, group and weight, each read with 0 passed as the fallback value.
        this.balloonId = ParseUtils.parseIntOr(fields, 0, 0);
        this.rewardGroup = ParseUtils.parseIntOr(fields, 1, 0);
        this.weight = ParseUtils.parseIntOr(fields, 2, 0);

        Map<String, Reward> rewardMap = UiBuilder.parseRewards(ParseUtils.parseStringAt(fields, 3));
        // With no rewards parsed, the constructor returns early and reward stays null, so the log
        // line prints null.
        if (rewardMap.isEmpty()) {
            Logger.logTrace("热气球广告", "奖励配置为空:" + this.reward);
            return;
        }

        Array<Reward> rewardList = new Array<>();
        rewardList.clear();
        for (Reward reward : rewardMap.values()) {
            // Each reward is tagged with this balloon's id and its tracking event and position
            // before the sort.
            reward.sink.value = this.balloonId;
            reward.sink.setEventWithParam("Balloon", "Balloon_" + reward.coins);
            reward.sink.setPos("Balloon", "Balloon id|" + this.balloonId);
            rewardList.add(reward);
        }

        rewardList.sort(ActiveConfigManager.ASCENDING_ORDER);

        if (rewardList.isEmpty()) {
            Logger.logTrace("热气球广告", "奖励配置为空:" + this.reward);
            return;
        }

        // Only the first reward in ActiveConfigManager.ASCENDING_ORDER is kept.
        this.reward = rewardList.get(0);
    }

    @Override // app.game.Indexed
    public int getId() {
        return this.balloonId;
    }

    @Override // app.game.Indexed
    public int getIndex() {
        return this.weight;
    }
}
