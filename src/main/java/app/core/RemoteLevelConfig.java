/*
 * Keeps per-level configs fetched from a server, keyed by level id. init restores the last
 * response stored in preferences, and refresh sends a request that carries the stored md5; a reply
 * of 30 bytes or fewer is treated as unchanged. Both paths end in parseLevelData, which rebuilds
 * levelMap from a ChallengeData JSON whose id list pairs by position with its level list.
 * getLevelConfig reads from that map and returns null for ids it lacks.
 */
package app.core;

import config.BuildConfig;
import platform.Game;
import com.badlogic.gdx.Preferences;
import app.game.DeflateUtils;
import app.game.GameUtils;
import app.game.ParseUtils;
import app.tormero.NetCallback;
import debug.Logger;
import app.prefs.ImageRegistry;
import app.prefs2.StringPref;
import app.reflect.TypeToken;
import app.util.Compression;

import com.badlogic.gdx.append.challenge.ChallengeData;
import com.badlogic.gdx.data.Levelgson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RemoteLevelConfig {
    private static RemoteLevelConfig instance;
    /**
     * Set while a request is in flight, so refresh calls made meanwhile are ignored; both
     * callbacks clear it.
     */
    private boolean loading;
    private final Preferences netStore = ImageRegistry.lookup("MapNetSet");

    /**
     * The md5 and the encoded payload are stored as a pair, and both are blanked when the stored
     * payload can't be decoded, so the next request sends an empty md5.
     */
    private final StringPref md5Cache = new StringPref("NETDATAMD5", netStore);
    private final StringPref dataCache = new StringPref("NETDATA", netStore);
    private final Map<Integer, Levelgson> levelMap = new HashMap<>();

    private RemoteLevelConfig() {
    }

    private void loadCachedData() {
        String data = dataCache.getValue();
        // parseLevelData catches its own exceptions, so bad JSON alone does not clear the cache
        // here.
        if (data != null && !data.isEmpty()) {
            try {
                data = Compression.decode(data);
                parseLevelData(data);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.logWarn("网络配置","主线关卡网络更新--本地存储解析数据出错! 置空本地数据.");
                dataCache.setValue("");
                md5Cache.setValue("");
            }
        }
    }

    private void fetchFromServer() {
        if (loading) {
            return;
        }
        loading = true;
        Logger.logInfo("网络配置","发送主线关卡网络更新数据请求..");
        network.HttpRequest httpRequest = new network.HttpRequest();
        httpRequest.setPath("getNetMainLevelData.jsp");
        if (BuildConfig.debug) {
            httpRequest.addParam("debug", "true");
        }
        httpRequest.addParam("uuId", Game.instance.getStats().getUuid());
        httpRequest.addParam("md5", md5Cache.getValue());
        httpRequest.addParam("zip", "true");
        network.Http.sendRaw(httpRequest, new NetCallback<facebook.HttpResponse>("NMLU") {
            @Override
            public void handleSuccess(facebook.HttpResponse response) {
                loading = false;
                // A short body means the stored copy matches the server, and levelMap is left as
                // is.
                if (response.getBytes().length <= 30) {
                    Logger.logWarn("网络配置","主线关卡网络更新--本地配置内容和服务端一致.");
                    return;
                }
                String data, md5, encoded;
                try {
                    // ISO-8859-1 maps each byte to one char, so the bytes reach decompress
                    // unchanged. The result is a 32-character md5 followed by the JSON.
                    data = DeflateUtils.decompress(new String(response.getBytes(), StandardCharsets.ISO_8859_1));
                    md5 = data.substring(0, 32);
                    data = data.substring(32);

                    // The payload is stored re-encoded for the decode step in loadCachedData. It
                    // is written before parsing, so a payload that parseLevelData rejects is still
                    // kept along with its md5.
                    encoded = Compression.encode(data,true);
                    dataCache.setValue(encoded);
                    md5Cache.setValue(md5);
                    parseLevelData(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void handleError() {
                // On error the cache and levelMap keep their previous contents.
                loading = false;
                Logger.logWarn("网络配置","主线关卡网络更新--网络请求出错!");
                if (netError != null) {
                    Logger.logWarn("网络配置","主线关卡网络更新-- msg:" + netError.getMessage());
                }
            }
        });

    }

    public static Levelgson getLevelConfig(int levelId) {
        return getInstance().levelMap.get(levelId);
    }

    private static RemoteLevelConfig getInstance() {
        if (instance == null) {
            instance = new RemoteLevelConfig();
        }
        return instance;
    }

    public static void init() {
        getInstance().loadCachedData();
    }

    /**
     * Ids come from getHonorData as a comma list and pair by index with getLevelArrayList; "5,9"
     * with two levels maps 5 to the first and 9 to the second. An empty id string clears the map,
     * while a null group or unparsable ids keep the previous map. The map is cleared before
     * filling, so if the level list outnumbers the ids the index error is caught and only the
     * entries added so far remain.
     */
    private void parseLevelData(String string) {
        Type token = new TypeToken<ChallengeData>() {
        }.getType();
        try {
            ChallengeData group = GameUtils.gson.fromJson(string, token);
            if (group == null) {
                Logger.logWarn("网络配置","网络主线关卡获取为null.");
                return;
            }
            String str = group.getHonorData();
            if (str == null || str.isEmpty()) {
                Logger.logWarn("网络配置","主线关卡网络更新--关卡ID为空,清空本地网络关卡配置");
                levelMap.clear();
            } else {
                int[] ids = ParseUtils.parseIntArray(str, ",");
                if (ids == null || ids.length < 1) {
                    Logger.logWarn("网络配置","主线关卡网络更新--数据出错!关卡ID解析失败[" + str + "]");
                    return;
                }
                ArrayList<Levelgson> arrayList = group.getLevelArrayList();
                levelMap.clear();
                Levelgson levelgson;
                for (int i = 0; i < arrayList.size(); i++) {
                    levelgson = arrayList.get(i);
                    levelMap.put(ids[i], levelgson);
                }
                Logger.logInfo("网络配置","主线关卡网络更新--关卡:",levelMap.keySet());
            }

        } catch (Exception e) {
            e.printStackTrace();
            Logger.logWarn("网络配置","主线关卡网络更新--解析数据出错!");
        }
    }

    public static void refresh() {
        getInstance().fetchFromServer();
    }
}
