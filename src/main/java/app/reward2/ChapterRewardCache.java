/*
 * Holds per-chapter reward lists read from a tab-separated config file, together with persistent
 * claimed flags addressed by chapter and index, behind a lazily created singleton.
 * loadRewardConfig fills the map, so the lookups and hasClaimableReward see no chapters until it
 * has run. hasClaimableReward combines both sources with the star totals from LevelManager.
 */
package app.reward2;

import app.activity6.ActiveConfigManager;
import app.core.AssetCache;
import app.core.LevelManager;
import app.data3.DataFiles;
import app.game.ParseUtils;
import app.prefs.Stage;
import app.prefs2.BoolPairPref;
import com.badlogic.gdx.utils.Array;
import app.game.DebugLog;
import com.badlogic.gdx.files.FileHandle;
import debug.Logger;
import app.ui3.UiBuilder;
import reward2.Reward;

import java.util.HashMap;
import java.util.Map;

public class ChapterRewardCache {
    /**
     * Keys are the chapter numbers from the config's first column. A later line with the same
     * number replaces the earlier list.
     */
    Map<Integer, Array<Reward>> chapterRewards = new HashMap();
    BoolPairPref rewardRecord;
    static ChapterRewardCache instance;

    public ChapterRewardCache() {
        this.rewardRecord = new BoolPairPref("chapter%dreward%d", DataFiles.getLevelChapter());
    }

    public static boolean hasClaimableReward() {
        Stage[] ss = Stage.getStages();
        // Chapter keys must lie between 1 and the number of stages, because chapter c is mapped to
        // stages[c - 1] below.
        for (Integer chapter : getInstance().chapterRewards.keySet()) {
            int c = chapter;
            Array<Reward> rs = getInstance().chapterRewards.get(chapter);
            // only the chapter's last reward is checked against its collected stars
            if (!isRewardClaimed(c, rs.get(rs.size - 1).coins)) {
                // The reward's coins value is used both as the claim index and as the star
                // threshold. For example, chapter 2 with last reward coins 30 is claimable when
                // flag (2, 30) is unset and sumStars(stages[1].getIndex() + 1) is at least 30.
                int r0 = rs.get(rs.size - 1).coins;
                if (LevelManager
                        .sumStars(ss[(c - 1)].getIndex() + 1) >= r0) {

                    return true;
                }
            }
        }
        return false;
    }

    public static void markRewardClaimed(int chapter, int index) {
        getInstance().rewardRecord.setFlag(chapter, index, true);
    }

    public static Array<Reward> getChapterRewards(int cIdx) {
        return getInstance().chapterRewards.get(cIdx);
    }

    public static boolean isRewardClaimed(int chapter, int index) {
        return getInstance().rewardRecord.getFlag(chapter, index);
    }

    private static ChapterRewardCache getInstance() {
        if (instance == null) {
            instance = new ChapterRewardCache();
        }
        return instance;
    }

    public static void loadRewardConfig() {
        FileHandle file = AssetCache.getFileHandle("config/beltemex_reward.txt");
        if (!file.exists()) {
            DebugLog.log("#DialogBelteMexSelectM# initRewardConfig faild! > file[" + file.path() + "] not found!");
            return;
        }
        try {
            // Lines are split only on CRLF pairs, so each record must end with "\r\n" to be read
            // as its own line.
            String[] lines = file.readString().split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i].trim();
                if (!line.isEmpty() && !line.startsWith("#")) {
                    String[] config = line.split("\t");
                    // Column 0 is the chapter number and defaults to 0 when it is missing or not
                    // numeric. Column 1 is the reward spec and column 2 is stored as each reward's
                    // note.
                    int idx = ParseUtils.parseIntOr(config, 0, 0);
                    String reward = ParseUtils.parseStringAt(config, 1);
                    String currency = ParseUtils.parseStringAt(config, 2);
                    Map<String, Reward> rewards = UiBuilder.parseRewards(reward);
                    if (rewards.isEmpty()) {
                        Logger.logTrace("章节奖励", "奖励配置为空:" + reward);
                    } else {
                        Array<Reward> valid = new Array();
                        valid.clear();
                        for (Reward r : rewards.values()) {
                            // Every reward gets the chapter number as its sink value and tracking
                            // tags built from its coins value; for example, coins 30 gives
                            // "Pro_30" and "Chapter|30".
                            r.sink.value = idx;
                            r.sink.setEventWithParam("Chapter", "Pro_" + r.coins);
                            r.sink.setPos("ChapterReward", "Chapter|" + r.coins);
                            r.note = currency;
                            valid.add(r);
                        }
                        // Sorting ascending puts the largest entry last, which is the one
                        // hasClaimableReward reads with rs.size - 1.
                        valid.sort(ActiveConfigManager.ASCENDING_ORDER);
                        if (valid.isEmpty()) {
                            Logger.logTrace("章节奖励", "奖励配置为空:" + reward);
                        } else {
                            getInstance().chapterRewards.put(idx, valid);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops parsing the remaining lines, but chapters already put in the map
            // stay loaded.
            e.printStackTrace();
        }
    }
}
