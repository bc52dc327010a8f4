/*
 * Reads and reports this activity's ranking through ActiveConfigManager, using the same activity
 * id 7 in both calls, and stores a positive rank returned by the report in the data's RankData.
 */
package activity;

import activity.data.RankData;
import app.activitydata.ActivityData;
import app.activity6.ActiveConfigManager;
import app.activity6.RankHolder;
import app.time.ServerTime;
import callback2.Listener;
import java.util.HashMap;
import java.util.Map;
import debug.Logger;
import reward2.RewardState;

public class RankUploader {

	/**
	 * Passes false and the callback straight through; the result arrives asynchronously through
	 * callback.
	 */
	public static void fetchRankList(int world, int levelId,
			Listener<RewardState> callback) {
		ActiveConfigManager.fetchActiveRank(7, world, levelId, false,
				callback);
	}

	/**
	 * Sends world, levelId and stars as strings. The call itself is keyed by data.getLevelId(),
	 * not by the levelId argument.
	 */
	public static void uploadRank(int world, int levelId, ActivityData data) {
		Map<String, String> payload = new HashMap<String, String>();

		payload.put("world", "" + world);
		payload.put("levelId", "" + levelId);
		payload.put("stars", "" + data.getStars());

		ActiveConfigManager.reportUserData(7, data.getLevelId(), payload,
				new Listener<RankHolder>() {
					@Override
					public void accept(RankHolder holder) {
						// Only a positive rank is saved, stamped with the server time at the
						// moment the response is handled.
						if (holder.rank > 0) {
							RankData rankData = data.getRankData();
							rankData.saveRank(holder.rank, ServerTime.now());
							Logger.logTrace(
									"\u6d3b\u52a8\u914d\u7f6e \u6536\u96c6\u94bb\u77f3",
									"\u4e0a\u62a5\u7528\u6237\u6570\u636e\u8fd4\u56de rank:"
											+ holder.rank);
						}
					}
				});
	}

}
