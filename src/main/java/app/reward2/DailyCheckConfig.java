/*
 * Reads the daily check config once, the first time any static accessor or init is called, and
 * keeps it in a singleton. Type-1 rows map a day number to its reward entries, and type-2 rows are
 * appended to one tip string. getRewards looks in the day map first and then in bonusRewards; a
 * day found in neither gives null.
 */
package app.reward2;

import app.core.AssetCache;
import app.game.ParseUtils;
import app.prefs.RewardEntry;
import app.game.DebugLog;
import com.badlogic.gdx.files.FileHandle;
import app.ui3.UiBuilder;
import reward2.Reward;

import java.util.HashMap;
import java.util.Map;

public class DailyCheckConfig {
    Map<Integer, RewardEntry[]> dayRewards = new HashMap();
    Map<Integer, RewardEntry[]> bonusRewards = new HashMap();
    String tipText = "";
    static DailyCheckConfig instance;

    private DailyCheckConfig() {
        loadConfig();
    }

    private void loadConfig() {
        FileHandle file = AssetCache.getFileHandle("config/daily_check.txt");
        if (!file.exists()) {
            DebugLog.log("#ShopM# _loadConfig faild! > file[" + file.path() + "] not found!");
            return;
        }
        try {
            String[] lines = file.readString().split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] config = line.split("\t");
                    // Columns are day, type and payload; a missing or non-numeric day or type
                    // becomes 0.
                    int day = ParseUtils.parseIntOr(config, 0, 0);
                    int type = ParseUtils.parseIntOr(config, 1, 0);
                    String cfg = ParseUtils.parseStringAt(config, 2);
                    Reward rewards = UiBuilder.parseSingleReward(cfg, ";", ",");
                    // type 1: rewards of a day, type 2: text appended to the tip
                    if (type == 1) {
                        // A later type-1 row for the same day replaces the earlier entries.
                        this.dayRewards.put(day, rewards.cards.toArray());
                    } else if (type == 2) {
                        // Tip rows are joined in file order with no separator between them.
                        this.tipText += cfg;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RewardEntry[] getRewards(int day) {
        RewardEntry[] rewards = getInstance().dayRewards.get(day);
        if (rewards != null) {
            return rewards;
        }
        return getInstance().bonusRewards.get(day);
    }

    public static String getTipText() {
        return getInstance().tipText;
    }

    private static DailyCheckConfig getInstance() {
        if (instance == null) {
            instance = new DailyCheckConfig();
        }
        return instance;
    }

    /**
     * Calling init early moves the file read to a known point, instead of the first getRewards or
     * getTipText call.
     */
    public static void init() {
        getInstance();
    }
}
