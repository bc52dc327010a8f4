/*
 * Keeps the local player's settings and counters in a Preferences store, and caches some of them
 * in fields. The constructor first runs migratePrefs to pick the store and copy older values into
 * it, then calls getUuid so an id exists and reaches the analytics sink. Getters either read the
 * store on each call or fill a cached field lazily. Setters write both the field and the store,
 * then flush.
 */
package app.player;

import app.game.UniqueIds;
import app.prefs.ImageRegistry;

import com.badlogic.gdx.math.MathUtils;

import analytics.AnalyticsEvents;

import platform.Game;
import com.badlogic.gdx.Preferences;

import java.util.HashMap;
import java.util.Map;

public class GameStats {
    /**
     * The order matters: getToolStats emits counts in this order, and migratePrefs copies one
     * "tools_" key per name.
     */
    public static final String[] toolNames = {"meteorite", "bomb", "lightning", "rainbowball", "arrow", "back", "slow", "stop",
        "revive", "score20", "VX3v4hBq", "gsrocket", "gsbomb"};

    public String token;
    public Preferences prefs;

    public int gameCount;
    public int bestScore, lastScore;
    public String locale;

    /** Progress summary set by LevelManager.reportProgress: levels passed, their stars and scores,
     * and the "stars,score;" record per level. */
    public int passLevels, stars, scores;
    public String mainLevels = "", islandLevels = "";

    private String uuid = "", fbId = "", appleId = "", googleId = "", ownName = "", fcmId = "", nickName = "";
    private int headPic = 0;
    private boolean uuidReported = false;

    public GameStats () {
        migratePrefs();
        getUuid();
    }

    /**
     * If the "userset" store lacks the UPDATED flag, each listed key and "tools_" key present in
     * the platform store is copied over, and the flag is then set so the copy runs once. If an
     * exception occurs, prefs falls back to the platform store itself and the flag stays unset.
     */
    private void migratePrefs () {
        prefs = ImageRegistry.lookup("userset");
        if (!prefs.getBoolean("UPDATED", false)) {
            try {
                Preferences old = Game.platform.getPreferences();

                String[] keys = new String[]{"fbId", "nickName", "appleId", "googleId", "ownName", "fcmId", "headPic", "uuid",
                    "isBuyer", "coins", "cost", "bannerAdShows", "nativeAdShows", "interAdShows", "rewardAdShows"};
                Map<String, Object> newValues = new HashMap<>();
                for (String key : keys) {
                    Object val = old.get().get(key);
                    if (val != null) newValues.put(key, val);
                }

                for (String tool : toolNames) {
                    String key = "tools_" + tool;
                    Object val = old.get().get(key);
                    if (val != null) newValues.put(key, val);
                }

                prefs.put(newValues);
                prefs.putBoolean("UPDATED", true).flush();
            } catch (Exception e) {
                e.printStackTrace();
                prefs = Game.platform.getPreferences();
            }
        }

        // Until prefs records a rating, the old store is checked on each construction. A true
        // value is carried over, and the old key is removed either way.
        if (!isRated()) {
            Preferences s = Game.platform.getPreferences();
            if (s.contains("isRate")) {
                if (s.getBoolean("isRate", false)) {
                    prefs.putBoolean("isRate", true).flush();
                }
                s.remove("isRate");
                s.flush();
            }
        }
    }

    /**
     * Adds to the stored total rather than replacing it: with 5 stored, setCost(3) stores 8.
     */
    public void setCost(int cost) {
        prefs.putInteger("cost", getCost() + cost).flush();
    }

    public int getCost() {
        return prefs.getInteger("cost", 0);
    }

    public String getFbId() {
        return fbId;
    }

    /**
     * The store is read only while the cache is null or empty, so later changes to the store go
     * unseen once a value is cached.
     */
    public String getFcmId() {
        if (fcmId == null || fcmId.length() == 0)
            fcmId = prefs.getString("fcmId", "");
        return fcmId;
    }

    /**
     * Zero or less means no picture yet. A random value from 1 to 16 inclusive is then saved, so
     * later calls return the same one.
     */
    public int getHeadPic() {
        if (headPic > 0) return headPic;
        headPic = prefs.getInteger("headPic", 0);
        if (headPic <= 0) {
            int npic = MathUtils.random(1, 16);
            setHeadPic(headPic = npic);
        }
        return headPic;
    }

    /**
     * When no own name is stored, this falls back to nickName, which stays empty until
     * saveFacebookUser or loadFacebookUser sets it.
     */
    public String getDisplayName() {
        if (getOwnName() != null && getOwnName().length() > 0) return getOwnName();
        return nickName;
    }

    public String getOwnName() {
        return ownName = prefs.getString("ownName", "");
    }

    /**
     * Gives the banner, native, inter and reward counts in that order, with 0 for missing keys,
     * e.g. "3,0,12,1".
     */
    public String getAdStats() {
        return prefs.getInteger("bannerAdShows", 0)
            + "," + prefs.getInteger("nativeAdShows", 0)
            + "," + prefs.getInteger("interAdShows", 0)
            + "," + prefs.getInteger("rewardAdShows", 0);
    }

    /**
     * The last count is appended after the loop so there is no trailing comma. With counts 2, 0,
     * …, 1 the result starts "2,0," and ends ",1".
     */
    public String getToolStats() {
        String s = "";
        for (int i = 0, n = toolNames.length-1; i < n; i++) s += prefs.getInteger("tools_" + toolNames[i], 0) + ",";
        s += prefs.getInteger("tools_" + toolNames[toolNames.length-1], 0);
        return s;
    }

    /**
     * A new id is created and saved when the key is missing or empty. It is sent to the sink once
     * per instance; while no sink is set, each call tries again.
     */
    public String getUuid() {
        if (!prefs.contains("uuid")) setUuid(UniqueIds.randomId());
        else {
            uuid = prefs.getString("uuid", "");
            if (uuid.length() == 0) setUuid(UniqueIds.randomId());
        }

        if (!uuidReported && AnalyticsEvents.getSink() != null) {
            AnalyticsEvents.getSink().setUserId(uuid);
            uuidReported = true;
        }
        return uuid;
    }

    public boolean isBuyer() {
        return prefs.getBoolean("isBuyer", false);
    }

    public boolean isRated() {
        return prefs.getBoolean("isRate", false);
    }

    public void saveFacebookUser(String fbId, String nickName) {
        this.fbId = fbId;
        this.nickName = nickName;
        prefs.putString("fbId", fbId);
        prefs.putString("nickName", nickName);
        prefs.flush();
    }

    public void loadFacebookUser() {
        fbId = prefs.getString("fbId", "");
        nickName = prefs.getString("nickName", "");
    }

    /**
     * Only the linked account ids and nickname are cleared; uuid, own name and head picture are
     * kept.
     */
    public void clearAccount() {
        fbId = "";
        appleId = "";
        googleId = "";
        nickName = "";
        prefs.putString("fbId", "");
        prefs.putString("appleId", appleId);
        prefs.putString("googleId", googleId);
        prefs.putString("nickName", nickName);
        prefs.flush();
    }

    public void setBuyer(boolean b) {
        prefs.putBoolean("isBuyer", b).flush();
    }

    public void setHeadPic (int headPic) {
        this.headPic = headPic;
        prefs.putInteger("headPic", headPic).flush();
    }

    /**
     * A null or empty name is kept only in the field and never saved, so the next getOwnName call
     * brings the stored name back.
     */
    public void setOwnName(String ownName) {
        this.ownName = ownName;
        if (this.ownName != null && this.ownName.length() > 0)
            prefs.putString("ownName", ownName).flush();
    }

    public void setUuid(String uuidParam) {
        uuid = uuidParam;
        prefs.putString("uuid", uuid).flush();
    }
}
