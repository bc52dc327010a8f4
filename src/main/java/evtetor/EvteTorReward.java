/*
 * Builds one reward tier from a tab-separated line of id, pass level and a reward spec. A missing
 * or non-numeric id or level defaults to 0. Each parsed reward has its sink tagged with this
 * tier's id and event labels. The list is then sorted with ASCENDING_ORDER and only the first
 * entry is kept. With no parsed rewards, the reward field stays null.
 */
package evtetor;

import app.activity6.ActiveConfigManager;
import app.game.ParseUtils;
import com.badlogic.gdx.utils.Array;
import debug.Logger;
import reward2.Reward;
import app.ui3.UiBuilder;

import java.util.Map;

public class EvteTorReward {
    int id;
    int passLevel;
    Reward reward;

    public EvteTorReward(String text) {
        String[] temp = text.split("\t");
        id = ParseUtils.parseIntOr(temp, 0, 0);
        passLevel = ParseUtils.parseIntOr(temp, 1, 0);
        Map<String, Reward> rewards = UiBuilder.parseRewards(ParseUtils.parseStringAt(temp, 2));
        if (rewards.isEmpty()) {
            Logger.logTrace("砸金蛋", "奖励配置为空:" + reward);
            return;
        }
        Array<Reward> sortRewards = new Array<>();
        sortRewards.clear();
        for (Reward reward : rewards.values()) {
            reward.sink.value = this.id;
            reward.sink.setEventWithParam("EvteTor", "EvteTor_" + reward.coins);
            reward.sink.setPos("EvteTor", "reward id|" + this.id);
            sortRewards.add(reward);
        }
        sortRewards.sort(ActiveConfigManager.ASCENDING_ORDER);
        if (sortRewards.isEmpty()) {
            Logger.logTrace("砸金蛋", "奖励配置为空:" + reward);
            return;
        }
        this.reward = sortRewards.get(0);
    }

}
