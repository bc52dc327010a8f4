/*
 * Reads and reports medal competition rankings through ActiveConfigManager, always passing 1 as
 * the first argument. uploadResult sends the world, level id and current point total, under the
 * "stars" key. When the reply carries a positive rank, it stores that rank and the server time in
 * the activity's records.
 */
package app.medal;

import java.util.HashMap;
import java.util.Map;

import callback2.Listener;
import reward2.RewardState;

import app.activity6.ActiveConfigManager;
import app.time.ServerTime;

import debug.Logger;

public class MedalRankUploader {


    public static void fetchRank(int world, int levelId, Listener<RewardState> action) {
        ActiveConfigManager.fetchActiveRank(1, world, levelId, false, action);
    }

    public static void uploadResult(int world, int levelId, MedalActivity a) {

        Map<String, String> userData = new HashMap<>();
        userData.put("world", "" + world);
        userData.put("levelId", "" + levelId);
        userData.put("stars", "" + a.getPoint().getValue());

        ActiveConfigManager.reportUserData(1, a.getActivityId(), userData, state -> {
            if (state.rank > 0) {
                a.getRankBest().setValue(state.rank);
                a.getRankTime().setValue(ServerTime.now());
                Logger.logTrace("活动配置 奖牌竞赛",
                        "上报用户数据返回 rank:" + state.rank);
            }
        });
    }

}
