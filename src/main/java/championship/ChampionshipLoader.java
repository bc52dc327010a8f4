/*
 * Keeps championship activity data in a preferences file and turns it into a ChallengeData for the
 * listener. fetchFromServer sends the stored hash to the server. A reply longer than 30 bytes is
 * inflated and split into a 32-character hash and encoded data, both are stored, and loadActivity
 * then decodes the stored data and calls the listener with false. loadActivity can also be called
 * with true to use what is already stored. The fetching flag allows one request at a time and is
 * cleared on every reply path.
 */
package championship;

import app.data3.DataFiles;
import app.game.DeflateUtils;
import app.game.GameUtils;
import app.tormero.NetCallback;
import app.prefs2.StringPref;
import app.reflect.TypeToken;
import app.time.ServerTime;

import app.util.Compression;



import config.BuildConfig;
import platform.Game;
import com.badlogic.gdx.Preferences;

import callback2.BiCallback;

import debug.Logger;

import com.badlogic.gdx.append.challenge.ChallengeData;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

public class ChampionshipLoader {

    // activity data hash
    StringPref md5Store;
    //活动数据
    StringPref dataStore;

    /**
     * Called only after a successful parse, with the source flag and the parsed data.
     */
    BiCallback<Boolean, ChallengeData> listener;

    boolean fetching;

    /**
     * Both prefs live in the same preferences file, so the hash and the data are persisted
     * together.
     */
    public ChampionshipLoader(BiCallback<Boolean, ChallengeData> listener) {
        this.listener = listener;
        Preferences storeFile = DataFiles.getChampNet();
        this.md5Store = new StringPref("AXZwI713", storeFile);
        this.dataStore = new StringPref("vynrjb21", storeFile);
    }


    // parses the stored activity data and hands it to the listener
    public void loadActivity(boolean fromLocalData) {
        String dataSource = fromLocalData ? "本地" : "网络";
        String data = dataStore.getValue();
        if (data.isEmpty()) {
            Logger.logWarn("冠军赛", dataSource + "存储的活动数据为空,当前没有活动.");
            return;
        }
        // Skips parsing until server time is synced; the data stays stored, so a later call can
        // retry.
        if(!ServerTime.isSynced()){
            Logger.logWarn("冠军赛", dataSource + "服务器时间未就绪,跳过处理");
            return;
        }
        try {
            Type type = new TypeToken<ChallengeData>(){}.getType();
            ChallengeData Challenge = GameUtils.gson.fromJson(Compression.decode(data, true), type);
            if (Challenge == null) {
                Logger.logWarn("冠军赛", dataSource + "解析活动数据失败..");
                // Clears the hash so the next request does not send the hash that matches the
                // unparseable data.
                this.md5Store.setValue("");
                return;
            }
            Logger.logWarn("冠军赛",dataSource+ "更新活动实例:", Challenge.dataString());
            this.listener.accept(fromLocalData, Challenge);
        } catch (Exception e) {
            Logger.logWarn("冠军赛", dataSource + "解析活动数据异常！", e.getLocalizedMessage());
            e.printStackTrace();
        }
    }



    // asks the server for new activity data; a short reply means the local copy is current
    public void fetchFromServer() {
        // Returns without notice while a request is pending.
        if (this.fetching) {
            return;
        }
        fetching = true;
        Logger.logTrace("冠军赛", "向服务端发送获取数据请求");
        network.HttpRequest req = new network.HttpRequest();
        req.setPath("getchampions.jsp");
        if (BuildConfig.debug) {
            req.addParam("debug", "true");
        }
        req.addParam("uuId", Game.instance.getStats().getUuid());
        // 判断md5 是否与当前数据一致
        req.addParam("md5", this.md5Store.getValue());
        network.Http.sendRaw(req, new NetCallback<facebook.HttpResponse>("CP0") {

            @Override
            public void handleSuccess(facebook.HttpResponse response) {
                byte[] body = response.getBytes();
                // A body of 30 bytes or fewer counts as unchanged: stored data is kept and the
                // listener is not called.
                if (body.length <= 30) {
                    Logger.logTrace("冠军赛", "服务端数据与本地一致.");
                    fetching = false;
                } else {
                    try {
                        // ISO-8859-1 maps each byte to one char, so the raw bytes pass unchanged
                        // into the string given to decompress.
                        String encodedData = DeflateUtils.decompress(new String(body, StandardCharsets.ISO_8859_1));
                        String md5 = encodedData.substring(0, 32);
                        // Decoding runs before anything is stored, so a payload that fails here
                        // throws and leaves both prefs unchanged.
                        String data = Compression.decode(encodedData.substring(32), true);
                        md5Store.setValue(md5);
                        // Stores the still-encoded remainder, because loadActivity decodes it
                        // again itself.
                        dataStore.setValue(encodedData.substring(32));
                        Logger.logTrace("冠军赛", "服务端数据有更新,更新本地存储的活动数据...");
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    // Also runs after an exception above, so it reparses whatever data is already
                    // stored.
                    this.loadFrom("FromNet");
                }
            }

            void loadFrom(String source) {
                fetching = false;
                loadActivity(false);
            }

            @Override
            public void handleError() {
                // Logs the failure and frees the flag; the listener is not called.
                Logger.logWarn("冠军赛", "发送请求出错!", this.netError, this.failure);
                fetching = false;
            }
        });
    }


}
