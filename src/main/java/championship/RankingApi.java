/*
 * Static helpers for the championship ranking: one fetches the score list and forwards the result,
 * and the other reports a session's score.
 */
package championship;

import app.champion.ChallengeSession;
import app.tormero.NetUtils;

import callback2.Listener;

import debug.Logger;

import reward2.RewardState;

public class RankingApi {

    /**
     * 获取排行榜
     */
    public static void fetchRanking(int championId, int score, Listener<RewardState> listener) {
        // A missing result is passed on as null, so the listener must handle null.
        NetUtils.getScoreList(championId, score, false, new Listener<RewardState>() {
            @Override
            public void accept(RewardState result) {
                if (result != null) {
                    Logger.logWarn("冠军赛", "获取排行榜,玩家排行:" + result.getRank());
                    listener.accept(result);
                } else {
                    listener.accept(null);
                }
            }
        });
    }

    /**
     * 成绩上报
     */
    public static void submitRecord(ChallengeSession championInfo) {
        // Sends the session's challenge id and score, with fixed values 0 and 1.
        NetUtils.reportChallengeScore(championInfo.getChallengeId(), championInfo.getScore(), 0, 1);
    }

}
