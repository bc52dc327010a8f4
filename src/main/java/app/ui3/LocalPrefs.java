/*
 * Static entry points forward to one lazily created instance that keeps the user name and token in
 * memory only and fetches its Preferences store on first use. checkKey and recordTime read and
 * write that store, and recordTime stamps the server clock and flushes at once. startStage works
 * on the game's stats and profile instead.
 */
package app.ui3;

import platform.Game;
import com.badlogic.gdx.Preferences;

import app.tormero.NetUtils;

import app.prefs.ImageRegistry;

import app.time.ServerTime;

public class LocalPrefs {
    private static LocalPrefs instance;
    Preferences store;
    private String userName;
    private String userToken;

    private LocalPrefs() {}

    private void setCredentials(String userName, String userToken) {
        this.userName = userName;
        this.userToken = userToken;
    }

    private boolean hasKey(String key) {
        return getStore().contains(key);
    }

    private void writeTime(String key) {
        // Flushing right after the put writes the timestamp to storage now, so a later checkKey
        // for this key finds it even after a restart.
        getStore().putLong(key, ServerTime.now()).flush();
    }

    /**
     * The player is marked a buyer and the price is added to the paid total before the delivery
     * is sent; the record is saved only after that, then read anew.
     */
    public static void startStage(String orderId, int stage) {
        Game.instance.getStats().setBuyer(true);
        Game.instance.getStats().setCost(stage);
        NetUtils.sendOrderDelivery(orderId);
        Game.instance.saveProfile();
        Game.instance.refreshProfile();
    }

    public static void reset() {
        // Clears only the in-memory name and token; keys already written to the preferences store
        // stay.
        getInstance().setCredentials(null, null);
    }

    public static String getUserName() {
        return getInstance().userName;
    }

    public static String getUserToken() {
        return getInstance().userToken;
    }

    private static LocalPrefs getInstance() {
        if (instance == null) {
            instance = new LocalPrefs();
        }
        return instance;
    }

    public static boolean checkKey(String key) {
        return getInstance().hasKey(key);
    }

    public static void recordTime(String key) {
        getInstance().writeTime(key);
    }

    private Preferences getStore() {
        if (this.store == null) {
            this.store = ImageRegistry.lookup("_fuVwOyb");
        }
        return this.store;
    }
}
