/*
 * Sends rank queries and star reports either to StarRankManager or to the generic
 * ActiveConfigManager calls with activity type 5. The choice rests on ActivityConfigManager's id-1
 * and view-type-1 checks.
 */
package activity.config;

import app.activity6.ActiveConfigManager;
import app.activity6.RankHolder;
import app.time.ServerTime;
import callback2.Listener;
import java.util.HashMap;
import java.util.Map;
import debug.Logger;
import reward2.RewardState;

public class RankUploader {
    public static void uploadRankByWorld(int uploadType, int worldId, Listener<RewardState> stateHolderListener) {
        // An uploadType of 1 goes to queryRankList; any other value goes to fetchActiveRank with
        // type 5 and false.
        if (ActivityConfigManager.isActiveState(uploadType)) {
            StarRankManager.queryRankList(uploadType, worldId, stateHolderListener);
        } else {
            ActiveConfigManager.fetchActiveRank(5, uploadType, worldId, false, stateHolderListener);
        }
    }

    public static void uploadRank(int levelId, int uploadType, StarRankActivity starRankActivity) {
        if (ActivityConfigManager.isActiveConfig(starRankActivity)) {
            StarRankManager.refreshScores(levelId, uploadType, starRankActivity);
        } else {
            // All values are sent as strings built from the ints, with the config's total star
            // count under "stars".
            Map<String, String> params = new HashMap<String, String>();
            params.put("world", levelId + "");
            params.put("levelId", uploadType + "");
            params.put("stars", starRankActivity.getStarTotal() + "");
            // Only a positive rank is stored, with the server time of the reply; a rank of zero or
            // below leaves the earlier record unchanged.
            ActiveConfigManager.reportUserData(5, starRankActivity.getId(), params, new Listener<RankHolder>() {
                @Override
                public void accept(RankHolder rankHolder) {
                    if (rankHolder.rank > 0) {
                        starRankActivity.getRankLevelRecord().setValue(rankHolder.rank);
                        starRankActivity.getRankTicketTime().setValue(ServerTime.now());
                        String txt = "上报用户数据返回 rank:" + rankHolder.rank;
                        Logger.logTrace("活动配置 星星排行", txt);
                    }
                }
            });
        }
    }
}
