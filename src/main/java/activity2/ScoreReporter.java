/*
 * Wraps rank fetching and score uploads for the boss challenge. uploadScore builds the request,
 * sends nothing when no level is cleared or the score is below 1, and skips repeats by comparing
 * an md5 of the query string stored per activity id.
 */
package activity2;

import app.activity6.ActiveConfigManager;
import app.game.Md5Hash;
import app.tormero.NetCallback;
import reward2.RewardState;



import config.BuildConfig;
import platform.Game;
import com.badlogic.gdx.Preferences;

import callback2.Listener;

import debug.Logger;

import app.ui3.PlayerInfo;

public class ScoreReporter {
	public static void fetchRankRange(int type, int range,
			Listener<RewardState> listener) {
		ActiveConfigManager.fetchNoRoomRank(6, type, range, false, listener);
	}

	/**
	 * The limit fills the argument that fetchRankRange uses for type, with range fixed at 5.
	 */
	public static void fetchRankTop(int limit, Listener<RewardState> listener) {
		ActiveConfigManager.fetchNoRoomRank(6, limit, 5, false, listener);
	}

	public static void uploadScore(final int activityId,
			final BossChallengeActivity activity) {
		final int passLevels = activity.countClearedLevels();
		// The reported score is the activity's remaining HP value.
		final int scores = activity.getRemainingHp();
		final Preferences store = Game.platform.getPreferences();

		network.HttpRequest request = new network.HttpRequest();
		request.setPath("cscore.jsp");
		request.addParam("uuId", PlayerInfo.getSessionKey());
		request.addParam("challId", "" + activity.getId());
		request.addParam("facebookId", PlayerInfo.getFacebookId());
		request.addParam("headPic", "" + PlayerInfo.getHeadPicOrRandom());
		request.addParam("nickName", PlayerInfo.getPlayerName());
		request.addParam("passLevels", "" + passLevels);
		request.addParam("stars", "0");
		request.addParam("scores", "" + scores);
		if (BuildConfig.debug) {
			request.addParam("debug", "true");
		}

		// These checks run after the request is built but before anything is sent; a zero or
		// negative pass count or score sends nothing.
		if (passLevels < 1) {
			Logger.logTrace("活动配置 BOSS挑战", "上报用户数据,passLevel小于1");
			return;
		}
		if (scores < 1) {
			Logger.logTrace("活动配置 BOSS挑战", "上报用户数据,passTime小于1");
			return;
		}
		// Because the debug flag adds a parameter, debug and release builds produce different
		// checksums for the same score.
		final String checkSum = Md5Hash.md5(request.buildQuery());

		String lastCheckSum = store
				.getString("cscoreLastMd5_" + activity.getId(), "");
		if (checkSum.equals(lastCheckSum)) {
			Logger.logTrace("活动配置 BOSS挑战", "已上报过相同数据");
			return;
		}
		Logger.logTrace("活动配置 BOSS挑战", "上报数据:" + request.buildQuery());
		network.Http.send(request,
				new NetCallback<facebook.HttpResponse>(
						"RCS") {
					@Override
					public void handleSuccess(facebook.HttpResponse req) {
						// The checksum is saved only when the reply text contains true, so failed
						// or rejected uploads are sent again next time.
						if (req.getText().contains("true")) {
							store.putString(
									"cscoreLastMd5_" + activity.getId(),
									checkSum).flush();
						}
						Logger.logTrace("活动配置 BOSS挑战",
								"上报数据 返回:" + req.getText());
					}

					@Override
					public void handleError() {
						Logger.logTrace("活动配置 BOSS挑战", "上报数据 失败!");
					}
				});
	}
}
