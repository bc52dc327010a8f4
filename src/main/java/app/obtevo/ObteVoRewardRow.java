/*
 * Holds one level of the gold-ticket table, filled from separate tab-separated rows. parseFree and
 * parsePay read the same layout: id, level, count, a skipped column, times, amount and reward
 * text. Each writes its own id, times, amount and reward, but both write level and count, so the
 * later call wins for those two. Each tags its rewards with its id and keeps the first after an
 * ascending sort, leaving the reward null when the text parses empty. parseFlag reads level from
 * column two and returns true only when column four is 1.
 */
package app.obtevo;

import app.activity6.ActiveConfigManager;
import app.game.ParseUtils;
import debug.Logger;
import reward2.Reward;
import app.ui3.UiBuilder;
import com.badlogic.gdx.utils.Array;

import java.util.Map;

public class ObteVoRewardRow {

    int level;
    int count;
    int freeId;
    int payId;
    int freeTimes;
    int payTimes;
    int freeAmount;
    int payAmount;
    Reward freeReward;
    Reward payReward;

    public void parseFree(String row) {

        String[] parts = row.split("\t");

        int i = 0;
        freeId = ParseUtils.parseIntOr(parts, i++, 0);
        level = ParseUtils.parseIntOr(parts, i++, 0);
        count = ParseUtils.parseIntOr(parts, i++, 0);
        // Column four is skipped here; parseFlag reads it as the flag.
        i++;
        freeTimes = ParseUtils.parseIntOr(parts, i++, 0);
        freeAmount = ParseUtils.parseIntOr(parts, i++, 0);
        String rewardStr = ParseUtils.parseStringAt(parts, i++);

        Map<String, Reward> reward = UiBuilder.parseRewards(rewardStr);
        if (reward.isEmpty()) {
            Logger.logTrace("新黄金卷", "奖励配置为空:" + rewardStr);
            return;
        }

        Array<Reward> rewards = new Array();
        rewards.clear();
        // Each reward gets this row's free id as its sink value and in its event and position
        // tags.
        for (Reward reward2 : reward.values()) {
            reward2.sink.value = freeId;
            reward2.sink.setEventWithParam("NObteVo", "NObteVo_FreeId" + reward2.coins);
            reward2.sink.setPos("NObteVo", "NObteVo_FreeId|" + freeId);
            rewards.add(reward2);
        }
        // Only the first reward after sorting by ActiveConfigManager.ASCENDING_ORDER is kept.
        rewards.sort(ActiveConfigManager.ASCENDING_ORDER);
        if (rewards.isEmpty()) {
            Logger.logTrace("新黄金卷", "奖励配置为空:" + rewardStr);
            return;
        }
        this.freeReward = rewards.get(0);
    }

    public void parsePay(String row) {

        String[] parts = row.split("\t");

        int i = 0;
        payId = ParseUtils.parseIntOr(parts, i++, 0);
        level = ParseUtils.parseIntOr(parts, i++, 0);
        count = ParseUtils.parseIntOr(parts, i++, 0);
        i++;
        payTimes = ParseUtils.parseIntOr(parts, i++, 0);
        payAmount = ParseUtils.parseIntOr(parts, i++, 0);
        String rewardStr = ParseUtils.parseStringAt(parts, i++);

        Map<String, Reward> rewards = UiBuilder.parseRewards(rewardStr);
        if (rewards.isEmpty()) {
            Logger.logTrace("新黄金卷", "奖励配置为空:" + rewardStr);
            return;
        }

        Array<Reward> rewardList = new Array();
        rewardList.clear();
        for (Reward reward : rewards.values()) {
            reward.sink.value = payId;
            reward.sink.setEventWithParam("NObteVo", "NObteVo_PayId" + reward.coins);
            reward.sink.setPos("NObteVo", "NObteVo_PayId|" + payId);
            rewardList.add(reward);
        }
        rewardList.sort(ActiveConfigManager.ASCENDING_ORDER);
        if (rewardList.isEmpty()) {
            Logger.logTrace("新黄金卷", "奖励配置为空:" + rewardStr);
            return;
        }
        // payReward must be set for every level, because ObteVoBuyPage reads payReward.cards
        // without a null check.
        this.payReward = rewardList.get(0);
    }

    /**
     * Also overwrites level as a side effect. A missing or non-numeric flag parses as 0 and
     * returns false.
     */
    public boolean parseFlag(String row){
        String[] parts = row.split("\t");

        int i = 0;
        i++;
        level = ParseUtils.parseIntOr(parts, i++, 0);
        i++;
        return ParseUtils.parseIntOr(parts, i++, 0) == 1;
    }
}
