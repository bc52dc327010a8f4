package offticket;

import app.activity6.ActiveConfigManager;
import app.config.LevelData;
import app.context.GameContext;
import app.game.GameUtils;
import app.prefs2.StringPref;
import app.time.ServerTime;
import debug.Logger;
import java.util.Map;

/**
 * The discount ticket (折扣券) event, set by the OFFTICKETSET config (see GameContext for its
 * fields). While its window is open, the first win of a difficult level earns one ticket; with
 * enough tickets the round's reward is claimed once.
 */
public class Analytics {

    /**
     * This is null until applyParams or reset has run.
     */
    private static GameContext context;
    private static StringPref netData;

    /**
     * The store is opened on first use.
     */
    private static StringPref netData() {
        if (netData == null) {
            netData = new StringPref("OFFTICKETSET", ActiveConfigManager.andmStore());
        }
        return netData;
    }

    /** The round the last config set, or null. */
    public static GameContext current() {
        return context;
    }

    /** The round open at the given time and not yet claimed, or null. */
    public static GameContext lookupAt(long timestampMs) {
        GameContext round = current();
        // A closed window or a claimed round counts the same as no round.
        if (round == null || !round.isInWindow(timestampMs) || round.isClaimed()) {
            return null;
        }
        return round;
    }

    public static boolean isActiveAt(long timestampMs) {
        return lookupAt(timestampMs) != null;
    }

    /** A ticket for a level the guard finds ready (difficult main or champion level), while a round is open. */
    public static void requireReady(LevelData levelData) {
        // The window is checked against server time, not the device clock.
        GameContext round = lookupAt(ServerTime.now());
        if (round != null && app.guard.Analytics.isReady(levelData)) {
            round.addTicket();
        }
    }

    /** Keeps the OFFTICKETSET of a server reply (or of the local test config). */
    public static void applyParams(Map<String, String> params) {
        String set = params.get("OFFTICKETSET");
        // A blank value leaves both the kept config and the current round unchanged.
        if (GameUtils.isBlank(set)) {
            return;
        }
        Logger.logTrace("活动配置 折扣券", "更新网络配置", set);
        // The value is kept before parsing, so reset can rebuild the round after a restart.
        netData().setValue(set);
        context = GameContext.parse(set);
    }

    /** Reads the kept config again when the server has sent nothing new. */
    public static void clearState() {
        reset();
    }

    /** Reads the kept config at start. */
    public static void reset() {
        // The round is replaced by whatever parse returns for the kept value.
        context = GameContext.parse(netData().getValue());
    }
}
