/*
 * Wraps the game's HTTP calls: user fetch and login, score and challenge-score reports,
 * leaderboard queries, order delivery and the remote config. Requests go through network.Http with
 * NetCallback subclasses, so results are handled on the main thread. Optional Listener callbacks
 * receive the parsed object, or null or false on error. Login and score reports hash their query
 * with MD5 and skip sending when it matches the hash stored after the last accepted send. Config
 * flows from updateConfigFromNet into a compressed cache in preferences, and applyConfig parses
 * that cache into managers and the static fields here.
 */
package app.tormero;

import app.cardconfig.CardConfig;
import app.core.ItemRules;
import app.core.LevelManager;
import app.data3.DataFiles;
import app.game.Config;
import app.game.DebugLog;
import app.game.DeflateUtils;
import app.game.GameUtils;
import app.game.Md5Hash;
import app.game.RangeChecks;
import app.game.SettingsFlags;
import app.game.TextUtils2;
import app.nordanix.NordaNixManager;
import app.cylarix.BuffSettings;
import app.levelconfig.LevelConfigManager;
import app.reflect.TypeToken;
import app.tellevo.Sell3PackManager;
import app.vip.VipManager;
import analytics.AnalyticsEvents;
import challenge.ChallengeHelper;
import app.util.Compression;
import debug.Logger;
import game.item.CoinWallet;
import game.item.PropType;
import zalnotra.SwitchState;
import callback2.Listener;
import config.BuildConfig;
import platform.Game;
import com.badlogic.gdx.Preferences;
import app.ui3.LocalPrefs;
import app.ui3.PlayerInfo;
import reward.LuckyBallConfig;
import reward2.RewardEntry;
import reward2.RewardState;
import app.player.GameStats;
import tellevo.TelleVoManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class NetUtils {

	/**
	 * versionCode, versionMin and versionTag are set only by parseVersion. They keep their
	 * defaults until a valid three-part value arrives.
	 */
	public static int versionCode;
	public static int versionMin;
	public static String versionTag = "";
	public static boolean flagD = false ;
	/**
	 * When set, applyConfig stops after the sell, version and prop-sell parts, so the cfs
	 * sub-configs are not applied.
	 */
	public static boolean flagF = false;
	/**
	 * When set, applyConfig reads cfsOverride instead of the map sent by the server.
	 */
	public static boolean flagG = false;


	/**
	 * Set from CKREVIVEI in applyConfig, falling back to 0 when the value is missing or
	 * unparsable. Read through getRevive.
	 */
	private static int reviveI = 0 ;
	/**
	 * Set from CKLOGO. It is true unless the value parses to a number other than 1.
	 */
	private static boolean logoShow = true;


	/** Set once the optional update prompt was shown, so it is not offered again this session. */
	public static boolean updateReminded;

	/**
	 * pgaFirst and pgaSecond keep these defaults until CKPGA supplies "first,second".
	 */
	public static int pgaFirst = 100;
	public static int pgaSecond= 5 ;

	/**
	 * Set from CKGAMEPROP as "flag,x". Only a flag of 1 enables it.
	 */
	public static boolean gamePropEnabled =false;
	public static int gamePropX =80 ;

	/**
	 * Replaces the server's cfs map in applyConfig when flagG is set.
	 */
	public static Map<String,String> cfsOverride  = new HashMap<>();

	/**
	 * Fetches the player record for the current session and Facebook id. The parsed RewardEntry
	 * goes to the callback, or null on a network error. If parsing throws, the exception is
	 * printed and the callback is not called at all.
	 */
	public static void getUser(final Listener<RewardEntry> callback) {

		network.HttpRequest req = new network.HttpRequest();
		req.setPath("getuser.jsp");
		req.addParam("uuId", PlayerInfo.getSessionKey());
		req.addParam("facebookId", PlayerInfo.getFacebookId());

		network.Http.send(req, new NetCallback<facebook.HttpResponse>("GUN") {

			@Override
			public void handleSuccess(facebook.HttpResponse result) {

				try {
					DebugLog.log("#NetsUtil# GetUserNet:" + result.getText());
					Gson gson = new Gson();
					RewardEntry user = gson.fromJson(result.getText(), RewardEntry.class);

					if (callback != null)
						callback.accept(user);

				} catch (Exception e) {
					e.printStackTrace();
				}
				DebugLog.log("getUserNet onSuccess");
			}

			@Override
			public void handleError() {

				if (callback != null)
					callback.accept(null);
				DebugLog.log("getUserNet faild");
			}
		});
	}

	/**
	 * Sends a full player snapshot. isNeedLevels and isNeedISland add the level strings.
	 * needCheckMD5 allows skipping an unchanged request. isAuth and logIfNoNetSave decide whether
	 * a UDL user-data line is logged after success.
	 */
	public static void login(boolean isNeedLevels, boolean isNeedISland,
			final Listener<Boolean> callback, final boolean needCheckMD5,
			final boolean isAuth, final boolean logIfNoNetSave) {

		final Preferences store = Game.platform.getPreferences();
		GameStats game = Game.instance.getStats();

		network.HttpRequest req = new network.HttpRequest();
		req.setPath("login.jsp");

		req.addParam("uuId", game.getUuid());
		req.addParam("facebookId", game.getFbId());
		req.addParam("fcmId", game.getFcmId());

		req.addParam("headPic", "" + PlayerInfo.getHeadPicOrRandom());
		req.addParam("nickName", PlayerInfo.getPlayerName());
		req.addParam("isBuyer", "" + game.isBuyer());
		req.addParam("coins", "" + ItemRules.getCoinCount());

		req.addParam("shooter", "0");
		req.addParam("champions", "0");
		req.addParam("cost", "" + game.getCost());

		req.addParam("ts", GameLog.gpPropNames());
		req.addParam("isVip", "" + VipManager.isVipActive());

		req.addParam("country", Game.instance.getLocale().getCountry());
		req.addParam("phonemodel", Game.platform.getDeviceModel());

		if (isNeedLevels)
			req.addParam("levels", game.mainLevels);

		if (isNeedISland)
			req.addParam("island", game.islandLevels);

		req.addParam("showAds", game.getAdStats());
		req.addParam("honors", "" + PlayerInfo.getAvatarFrame());

		DebugLog.log("RU:" + req.buildQuery());

		// skip the request when nothing changed since the last successful login
		final String md5 = Md5Hash.md5(req.buildQuery());
		// The key records which level sets were included, so each of the four combinations keeps
		// its own last hash. Both true gives "userLastMd5MA"; neither gives
		// "userLastMd5NoMLevelsNoALevels".
		String objKey = "userLastMd5"
				+ (isNeedLevels ? "M" : "NoMLevels")
				+ (isNeedISland ? "A" : "NoALevels");

		// With needCheckMD5 false the request is sent even when unchanged; the hash is still
		// stored on success.
		if (md5.equals(store.getString(objKey, "")) && needCheckMD5) {
			DebugLog.log("login " + (isNeedLevels ? "" : "NoMLevels")
					+ (isNeedISland ? "" : "NoALevels")
					+ " Md5 ==");
			return;
		}

		DebugLog.log("login " + (isNeedLevels ? "" : "NoMLevels")
				+ (isNeedISland ? "" : "NoALevels") + " request:"
				+ req.buildQuery());

		// This analytics snapshot runs for every login that passes the hash check, before and
		// regardless of the network result. Time-buff items are left out of the map.
		HashMap<String, Object> map = new HashMap<>();
		for (CoinWallet prop : CoinWallet.values()) {
			if(prop.getType() != PropType.TimeBuff) {
				map.put(prop.getKey(), prop.getCount());
			}
		}
		map.put("version", BuildConfig.versionName);

		AnalyticsEvents.logPlayerProgress(LevelManager.getUnlockedLevel(),
				ItemRules.getCoinCount(), PlayerInfo.getProgress(),
				VipManager.isVipActive(), CoinWallet.Life.getCount(), map
				);

		final String finalObjKey = objKey;
		network.Http.send(req, new NetCallback<facebook.HttpResponse>("L") {

			@Override
			public void handleSuccess(facebook.HttpResponse result) {
				try {

					Gson gson = new Gson();
					RewardEntry user = gson.fromJson(result.getText(),
							RewardEntry.class);
					// Server data is applied before the hash is stored. If parsing or apply
					// throws, the old hash stays, the callback is not called, and the next login
					// sends again.
					user.apply();

					if(!isAuth && logIfNoNetSave)
						logUserData("FBLogin|noNetSaveLoad|");

					store.putString(finalObjKey, md5).flush();

					// Every successful login also triggers a score report, which runs its own hash
					// check.
					reportScore();
					ChallengeHelper.reset();

					if (callback != null)
						callback.accept(true);
					DebugLog.log("login:" + result.getText());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void handleError() {

				if (callback != null)
					callback.accept(false);
				DebugLog.log("login fail");
			}
		});
	}

	public static void loginWithFb(boolean isAuth) {
		// Always sends both level sets, bypassing the hash check. It logs UDL afterwards when not
		// isAuth.
		login(true, true, null, false, isAuth, true);
	}

	public static void loginSilent() {
		// loginSilent, loginNoLevels and loginNoOther use the hash check and differ only in which
		// level sets they include.
		login(true, true, null, true, false, false);
	}

	public static void loginNoLevels() {
		login(true, false, null, true, false, false);
	}

	public static void loginNoOther() {
		login(false, false, null, true, false, false);
	}

	/**
	 * The plain config store keeps the compressed config and its md5 under two fixed keys. Each
	 * reader returns an empty string when its key is missing.
	 */
	static String cachedConfig() {

		Preferences store = DataFiles.getPlainConfigData();

		return store.getString("aZUc6", "");
	}

	static String cachedMd5() {
		Preferences store = DataFiles.getPlainConfigData();

		return store.getString("bWXUdi", "");
	}

	/**
	 * Returns the Preferences without flushing. updateConfigFromNet writes the config first and
	 * flushes after the md5 write.
	 */
	static Preferences saveCachedConfig(String content) {

		return DataFiles.getPlainConfigData().putString("aZUc6", content);

	}

	static Preferences saveCachedMd5(String md5) {
		return DataFiles.getPlainConfigData().putString("bWXUdi", md5);
	}

	/**
	 * Guards re-entry so only one config request is in flight. Both handlers clear it.
	 */
	static boolean updatingConfig = false;

	public static void updateConfigFromNet() {

		if (updatingConfig) {
			return;
		}
		updatingConfig = true;
		DebugLog.log("#NetsUtil# updateConfigFromNet .");

		network.HttpRequest req = new network.HttpRequest();
		req.setPath("getConfig.jsp");
		if (BuildConfig.debug)
			req.addParam("debug", "true");
		req.addParam("uuId", PlayerInfo.getSessionKey());
		// The cached md5 is sent with the request. A reply of 30 bytes or fewer is then treated as
		// "same as cache".
		req.addParam("md5", cachedMd5());

		network.Http.sendRaw(req, new NetCallback<facebook.HttpResponse>("UCD") {

			@Override
			public void handleSuccess(facebook.HttpResponse result) {
				updatingConfig = false;
				// Body length decides the path: over 30 bytes means a new compressed config;
				// otherwise the cache is kept untouched.
				int caseNum = result.getBytes().length;
				if (caseNum > 30) {

					try {
						// the first 32 characters hold the md5 of the config
						String k = DeflateUtils.decompress(new String(result.getBytes(), StandardCharsets.ISO_8859_1));
						String md5 = k.substring(0, 32);
						k = k.substring(32);

						// Stored re-encoded with Compression.encode; applyConfig reverses this
						// with Compression.decode.
						saveCachedConfig(Compression.encode(k, true));

						saveCachedMd5(md5).flush();
						DebugLog.log("#NetsUtil# updateConfigFromNet update>>.");
						// applyConfig re-reads the config from the cache rather than using k
						// directly, so the network and cache paths share one parser.
						applyConfig(true);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					DebugLog.log("#NetsUtil# updateConfigFromNet Same with cache.");
				}
			}

			@Override
			public void handleError() {
				updatingConfig = false;
				DebugLog.log("#NetsUtil# updateConfigFromNet onError");
			}
		});
	}

	/**
	 * Parses the cached config and returns early when the cache is empty. Any exception is
	 * printed, and parts already applied stay applied.
	 */
	public static void applyConfig(boolean isFromNet) {

		try {
			String cfs = cachedConfig();
			if (cfs.length() < 1)
				return;

			String configStr = Compression.decode(cfs);
			NetConfigData netConfig = new GsonBuilder().disableHtmlEscaping()
					.create()
					.fromJson(configStr, new TypeToken<NetConfigData>() {
					}.getType());

			// The sell, version and prop-sell configs are applied even when flagF is set.
			TelleVoManager.updateConfig(netConfig.sellConfig);

			parseVersion(netConfig.version);

			PropSellConfig.update(netConfig.gpsConfig);

			// With flagF set, the cfs sub-configs and the static tunables below keep their
			// previous values.
			if (flagF)
				return;

			Map<String, String> cfsMap = netConfig.cfsMap;
			if (flagG) {
				cfsMap = cfsOverride;
			}
			// A null or empty map skips every sub-config. Keys absent from a non-empty map pass
			// null to the managers.
			if (cfsMap != null && !cfsMap.isEmpty()) {
				LevelConfigManager.updateConfig(cfsMap.get("CKLCCG"));
				NordaNixManager.loadConfig(cfsMap.get("CKSELLLS"));
				Sell3PackManager.loadConfig(cfsMap.get("CKSELL3PK"));

				CardConfig.parseConfig(cfsMap.get("CKCARD"));

				// The buff-settings key comes from the static lbbKey field rather than a literal.
				BuffSettings.load(cfsMap.get(NetConfigData.lbbKey));

				reviveI = TextUtils2.parseIntOr(cfsMap.get("CKREVIVEI"), 0);
				logoShow = 1 == TextUtils2.parseIntOr(cfsMap.get("CKLOGO"), 1);
				// On only for the exact string "1"; missing or any other value turns it off.
				SwitchState.getInstance().setEnabled("1".equals(cfsMap.get("CKIOSGIFTS"))); //IOS礼包开关

				String str = cfsMap.get("CKPGA");
				if (!GameUtils.isBlank(str)) {
					// For example, "120,8" sets pgaFirst to 120 and pgaSecond to 8. An unparsable
					// part keeps that field's current value.
					String[] strS = str.split(",");
					pgaFirst = TextUtils2.parseIntOr(strS[0], pgaFirst);
					pgaSecond = TextUtils2.parseIntOr(strS[1], pgaSecond);
				}

				str = cfsMap.get("CKGAMEPROP");
				if (!GameUtils.isBlank(str)) {
					String[] strS = str.split(",");
					// "1,60" enables it and sets gamePropX to 60; "0,60" disables it but still
					// sets gamePropX.
					gamePropEnabled = TextUtils2.parseIntOr(strS[0], 0) == 1;
					gamePropX = TextUtils2.parseIntOr(strS[1], gamePropX);
				}

				// While the local combo-bomb config is on, the network lucky-ball config is
				// ignored.
				if (Config.comboBombEnabled) {
					Logger.logTrace("活动配置 连胜炸弹奖励", "本地测试配置已开启，忽略网络配置！");
				} else {
					LuckyBallConfig.applyConfig(cfsMap.get("CKMLPBB"));
				}
			}
			Logger.logTrace("网络配置",
					isFromNet ? "网络配置更新完成"
							: "本地配置更新完成>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Expects "code,min,tag". For example, "105,100,beta" sets 105, 100 and "beta". Unparsable
	 * numbers become 0. Null, empty, or any other part count leaves all three fields unchanged.
	 */
	public static void parseVersion(String version) {

		DebugLog.log("网络版本控制:" + version);

		if (version == null || version.isEmpty() == true)
			return;

		String[] vers = TextUtils2.split(version, ",");

		if (vers == null || vers.length != 3) {
			DebugLog.log("NetVersion parseFaild:" + version);
			return;
		}

		versionCode = TextUtils2.parseIntOr(vers[0], 0);
		versionMin = TextUtils2.parseIntOr(vers[1], 0);
		versionTag = vers[2];

	}

	public static void reportChallengeScore(final int cid, int passLevels,
											int stars, int scores) {

		// Challenge scores are not reported in debug builds or when SettingsFlags.enabled is set.
		if (BuildConfig.debug || SettingsFlags.enabled) {
			Logger.logTrace("关卡上报", "debug不进行关卡上报");
			return;
		}

		final Preferences store = Game.platform.getPreferences();

		network.HttpRequest req = new network.HttpRequest();
		req.setPath("cscore.jsp");

		req.addParam("uuId", PlayerInfo.getSessionKey());
		req.addParam("challId", "" + cid);
		req.addParam("facebookId", PlayerInfo.getFacebookId());

		req.addParam("headPic", "" + PlayerInfo.getHeadPicOrRandom());
		req.addParam("nickName", PlayerInfo.getPlayerName());
		req.addParam("passLevels", "" + passLevels);
		req.addParam("stars", "" + stars);
		req.addParam("scores", "" + scores);
		if (BuildConfig.debug)
			req.addParam("debug", "true");

		// A zero passLevels is reported only for challenge ids that RangeChecks accepts; a zero
		// score is never reported.
		if (passLevels == 0 && RangeChecks.isInRange10kTo100k(cid) == false) {

			DebugLog.log("reportCScore passLevels0 - " + cid);
			return;
		}

		if (scores == 0) {
			DebugLog.log("reportCScore scores0 - " + cid);
			return;
		}

		// The hash is kept per challenge id, so each challenge skips unchanged reports separately.
		final String md5 = Md5Hash.md5(req.buildQuery());

		if (md5.equals(store.getString("cscoreLastMd5_" + cid, ""))) {
			DebugLog.log("reportCScore Md5 ==");
			return;
		}

		DebugLog.log("reportCScore:" + req.buildQuery());

		network.Http.send(req, new NetCallback<facebook.HttpResponse>("RCS") {
			@Override
			public void handleSuccess(facebook.HttpResponse result) {
				// The hash is stored only when the response text contains "true". Otherwise the
				// same report is sent again on the next call.
				if (result.getText().contains("true")) {

					store.putString("cscoreLastMd5_" + cid, md5).flush();
				}
				DebugLog.log("reportCScoreResult:" + result.getText());
			}

			@Override
			public void handleError() {
				DebugLog.log("reportCScore faild");
			}
		});
	}

	/**
	 * Reports the main progress from GameStats using the same hash scheme as reportChallengeScore,
	 * but under one fixed key.
	 */
	public static void reportScore() {

		if (BuildConfig.debug || SettingsFlags.enabled) {
			Logger.logTrace("关卡上报", "debug不进行关卡上报");
		return;
		}
		GameStats game = Game.instance.getStats();
		final Preferences store = Game.platform.getPreferences();

		network.HttpRequest req = new network.HttpRequest();
		req.setPath("score.jsp");

		req.addParam("uuId", game.getUuid());
		req.addParam("facebookId", game.getFbId());

		req.addParam("headPic", "" + PlayerInfo.getHeadPicOrRandom());
		req.addParam("nickName", PlayerInfo.getPlayerName());
		req.addParam("passLevels", "" + game.passLevels);
		req.addParam("stars", "" + game.stars);
		req.addParam("scores", "" + game.scores);

		// This check runs after the request is built but before hashing, so a zero count is never
		// sent or stored.
		if (game.passLevels == 0) {
			DebugLog.log("reportScore passLevels0");
			return;
		}

		final String md5 = Md5Hash.md5(req.buildQuery());

		if (md5.equals(store.getString("scoreLastMd5", ""))) {
			DebugLog.log("reportScore Md5 ==" + req.buildQuery());
			return;
		}

		DebugLog.log("reportScore:" + req.buildQuery());

		network.Http.send(req, new NetCallback<facebook.HttpResponse>("RS") {
			@Override
			public void handleSuccess(facebook.HttpResponse result) {
				if (result.getText().contains("true")) {

					store.putString("scoreLastMd5", md5).flush();
				}
				DebugLog.log("reportScoreResult:" + result.getText());
			}

			@Override
			public void handleError() {
				DebugLog.log("reportScore fail");
			}
		});
	}

	/**
	 * mode is sent as "order" and rank as "num"; getOtherOnly adds onlyRank=true. If parsing
	 * throws, NetCallback.run reports it with tag GRN and the callback is not called.
	 */
	public static void getScoreList(int mode, int rank,
									boolean getOtherOnly, final Listener<RewardState> callback) {

		DebugLog.log("getList" + mode);

		network.HttpRequest req = new network.HttpRequest();
		req.setPath("getscore.jsp");

		req.addParam("order", "" + mode);
		req.addParam("num", "" + rank);
		req.addParam("uuId", PlayerInfo.getSessionKey());
		if (getOtherOnly) {
			req.addParam("onlyRank", "true");
		}

		network.Http.send(req, new NetCallback<facebook.HttpResponse>("GRN") {

			@Override
			public void handleSuccess(facebook.HttpResponse result) {

				Gson gson = new Gson();

				RewardState state = gson.fromJson(result.getText(),
						RewardState.class);

				if (callback != null)
					callback.accept(state);
				DebugLog.log("getList" + mode + " success");

			}

			@Override
			public void handleError() {

				if (callback != null)
					callback.accept(null);
				DebugLog.log("getList" + mode + " onError");

			}

		});
	}

	public static void getScoreListDefault(int rank,
			final Listener<RewardState> callback) {

		// The default leaderboard uses order 4 with all entries.
		getScoreList(4, rank, false, callback);
	}

	/**
	 * The challenge id is sent as "order"; the result is handled like getScoreList.
	 */
	public static void getChallengeRank(final int cid,
			final Listener<RewardState> callback) {

		DebugLog.log("getChallenge[" + cid + "]List");

		network.HttpRequest req = new network.HttpRequest();
		req.setPath("getnewscore.jsp");

		req.addParam("order", "" + cid);
		req.addParam("uuId", PlayerInfo.getSessionKey());

		network.Http.send(req, new NetCallback<facebook.HttpResponse>("GR1") {
			@Override
			public void handleSuccess(facebook.HttpResponse result) {

				Gson gson = new Gson();

				RewardState state = gson.fromJson(result.getText(),
						RewardState.class);

				if (callback != null)
					callback.accept(state);
				DebugLog.log("get ChallengeRank[" + cid + "] success");

			}

			@Override
			public void handleError() {

				if (callback != null)
					callback.accept(null);
				DebugLog.log("get ChallengeRank[" + cid + "] onError");

			}

		});
	}

	public static void sendOrderDelivery(String order) {
		// The order time is recorded locally before sending, so it exists even if the request
		// fails. The response is only logged and errors are ignored.
		LocalPrefs.recordTime(order);

		network.HttpRequest req = new network.HttpRequest();
		req.setPath("order.jsp");
		req.addParam("uuId", PlayerInfo.getSessionKey());
		req.addParam("orderId", order);
		req.addParam("action", "delive");

		network.Http.send(req, new NetCallback<facebook.HttpResponse>("") {

			@Override
			public void handleSuccess(facebook.HttpResponse result) {

				DebugLog.log(result.getText());
			}

			@Override
			public void handleError() {
			}
		});
	}

	public static int getRevive() {
		return reviveI;
	}

	public static boolean getLogo(){return logoShow;}

	/**
	 * Sends a UDL line with the source, coins, cost, buyer flag, tool stats, VIP state and end
	 * time, main levels, passed levels, stars and scores.
	 */
	public static void logUserData(String source) {
		GameStats game = Game.instance.getStats();
		String log = "UDL" + "|" + source + "|" + ItemRules.getCoinCount()
				+ "|" + game.getCost() + "|" + game.isBuyer()
				+ "|" + game.getToolStats() + "|"
				+ VipManager.isVipActive() + "|" + VipManager.getVipEndTime()
				+ "|" + game.mainLevels + "|" + game.passLevels + "|" + game.stars  + "|" + game.scores + "|";

		GameLog.send(log);
	}
}
