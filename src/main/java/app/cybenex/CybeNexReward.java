/*
 * Parses one tab-separated config line into a slot: turntableId, priority, maxTimes, and the
 * rewards text in the fourth column. Each parsed reward is tagged for reporting with the slot id,
 * an event naming its coins and a position. The list is then sorted and its first entry is kept as
 * the slot's reward; with no rewards, reward stays null.
 */
package app.cybenex;

import java.util.Map;

import com.badlogic.gdx.utils.Array;
import app.activity6.ActiveConfigManager;
import app.game.ParseUtils;
import debug.Logger;
import reward2.Reward;
import app.ui3.UiBuilder;

public class CybeNexReward {
    int turntableId;
    int priority;
    int maxTimes;
    Reward reward;

    public CybeNexReward(String config) {
        String[] rows = config.split("\t");

        this.turntableId = ParseUtils.parseIntOr(rows, 0, 0);
        this.priority = ParseUtils.parseIntOr(rows, 1, 0);
        this.maxTimes = ParseUtils.parseIntOr(rows, 2, 0);
        String rewardsText = ParseUtils.parseStringAt(rows, 3);
        Map<String, Reward> rewards = UiBuilder.parseRewards(rewardsText);
        if(rewards.isEmpty()) {
            Logger.logTrace("星星转盘", "奖励配置为空:"+this.reward);
            return;
        }
        Array<Reward> rewardList = new Array<>();
        rewardList.clear();
        for (Reward r : rewards.values()) {
            r.sink.value = turntableId;
            r.sink.setEventWithParam("CybeNex","CybeNex_"+r.coins);
            r.sink.setPos("CybeNex","reward id|"+turntableId);
            rewardList.add(r);
        }
        rewardList.sort(ActiveConfigManager.ASCENDING_ORDER);
        if(rewardList.isEmpty()) {
            Logger.logTrace("星星转盘", "奖励配置为空:"+this.reward);
            return;
        }
        this.reward=rewardList.get(0);
    }
}
