package platform;

import app.player.GameStats;
import app.solravex.SolraVexGiftManager;
import app.ui.touch.ValueChangeListener;

import com.badlogic.gdx.utils.Array;

import java.time.LocalDate;
import java.util.Locale;

/**
 * The game's hold on its player record and on the services the launcher hands in: platform
 * (purchases, store and rate pages, preferences, network), adManager (ads) and hub (event log).
 * The launcher sets these three before the game starts.
 */
public class Game {

    /**
     * There is one shared instance. The three services are static fields set by the launcher.
     */
    public static final Game instance = new Game();

    public static PlatformServices platform;
    public static AdService adManager;
    public static EventLog hub;

    private GameStats stats;
    /**
     * Listeners stay for the life of the game, since nothing removes them.
     */
    private final Array<ValueChangeListener> frameListeners = new Array<>();

    /** The player record (uuid, Facebook user, head picture, buyer flag...), made on first use. */
    public GameStats getStats() {
        if (stats == null) {
            stats = new GameStats();
        }
        return stats;
    }

    /** Writes the player record to its store. */
    public void saveProfile() {
        // Only stats.prefs is flushed, and the record is made first if it does not exist.
        getStats().prefs.flush();
    }

    /** Drops the record held in memory, so the next getStats() reads it anew from its store. */
    public void refreshProfile() {
        stats = null;
    }

    /** Adds a listener that is told the frame time on every frame (see update). */
    public void register(ValueChangeListener listener) {
        frameListeners.add(listener);
    }

    /** Called once per frame with the frame time; passes it on to the registered listeners. */
    public void update(float delta) {
        for (ValueChangeListener listener : frameListeners) {
            listener.onValueChanged(delta);
        }
    }

    public Locale getLocale() {
        return Locale.getDefault();
    }

    /**
     * Called once the stage is built: counts the days on which the game was started.
     */
    public void start() {
        // The day comes from the device clock and time zone, so moving the clock can count an
        // extra day.
        long today = LocalDate.now().toEpochDay();
        // The default of -1 never equals a real day, so the first start always counts.
        if (getStats().prefs.getLong("lastLoginDay", -1) != today) {
            getStats().prefs.putLong("lastLoginDay", today);
            // loginDays grows by one per new day, not per start, and is flushed at once.
            getStats().prefs.putInteger("loginDays", getPlayerLevel() + 1);
            getStats().prefs.flush();
        }
    }

    /** Number of days on which the game was started. */
    public int getPlayerLevel() {
        // This is 0 until the first start.
        return getStats().prefs.getInteger("loginDays", 0);
    }

    /** Records a payment: the paid total grows by the amount, one more recharge is counted, the lose-push tier counts a buy. */
    public void addPayAmount(int amount) {
        getStats().setCost(amount);
        // putInteger returns the Preferences, so flush chains on. The count is written before
        // SolraVexGiftManager records the buy.
        getStats().prefs.putInteger("rechargeCount", getRechargeCount() + 1).flush();
        SolraVexGiftManager.recordBuy();
    }

    public int getRechargeCount() {
        return getStats().prefs.getInteger("rechargeCount", 0);
    }
}
