/*
 * Keeps the seven-day login reward and its chain of level-clear tasks. A singleton built on first
 * use reads the tab-separated config once into day rows and task rows, and binds three counters to
 * the weekly-login preferences store. A day claim is allowed by canClaimToday, which compares the
 * stored last-claim time with the current day. claimToday only records that claim, so callers
 * check first and grant the reward themselves. Tasks advance one at a time through advanceTask,
 * and every public entry point goes through getInstance, so whichever is called first loads the
 * config.
 */
package game.ui.weeklylogin;

import app.core.AssetCache;
import app.data3.DataFiles;
import app.game.DebugLog;
import app.game.GameUtils;
import app.game.ParseUtils;
import app.prefs.ActivityType;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.ui3.UiBuilder;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

/**
 * 七日登录: 每天可领一天的奖励 (每天一次, 按顺序), 另有一串通关任务 (通关 targetLevel 后领取)。
 * 配置 config/weeklyLogin_config.txt, 每行以制表符分隔:
 * 1 天: rowType=1, day, type, flag, kind, rewards
 * 2 任务: rowType=2, targetLevel, rewardType, description, -, rewards
 * rewards 为 "code,count;code,count" (UiBuilder.parseSingleReward)。
 * 进度存在 DataFiles.getWeeklyLogin(): 已领天数、上次领取时间、当前任务下标。
 */
public class WeeklyLoginManager {
    /**
     * Set once by getInstance and kept afterwards, so the config file is read at most once per
     * run.
     */
    private static WeeklyLoginManager instance;

    /**
     * Day rows (rowType 1) in file order; their count is the number of claimable days and is
     * compared against claimedDays.
     */
    private final Array<WeeklyDayData> days = new Array<>();
    /**
     * Task rows (rowType 2) in file order; taskIndex walks through them.
     */
    private final Array<WeeklyLoginData> tasks = new Array<>();

    /**
     * Persisted number of days claimed so far; claimToday adds one to it.
     */
    private final IntCounterPref claimedDays;
    /**
     * Time of the last claim, as given by GameUtils.currentTime; canClaimToday reads 0 as never
     * claimed.
     */
    private final LongSinglePref lastClaimTime;
    /**
     * Persisted index of the current task; it can reach tasks.size, meaning all are done, but
     * advanceTask never moves it past that.
     */
    private final IntCounterPref taskIndex;

    private WeeklyLoginManager() {
        // The three counters share this one store under separate keys.
        Preferences store = DataFiles.getWeeklyLogin();
        claimedDays = new IntCounterPref("WLCLAIMEDDAYS", store);
        lastClaimTime = new LongSinglePref("WLLASTCLAIMTIME", store);
        taskIndex = new IntCounterPref("WLTASKINDEX", store);
        // Loaded after the counters exist; a missing file leaves both arrays empty, which makes
        // isAvailable return false.
        loadConfig();
    }

    private static WeeklyLoginManager getInstance() {
        if (instance == null) {
            instance = new WeeklyLoginManager();
        }
        return instance;
    }

    private void loadConfig() {
        FileHandle file = AssetCache.getFileHandle("config/weeklyLogin_config.txt");
        if (!file.exists()) {
            DebugLog.log("#WeeklyLogin# loadConfig failed! > file[" + file.path() + "] not found!");
            return;
        }
        try {
            // Splitting on LF or CRLF lets files with either line ending parse the same way.
            String[] lines = file.readString().split("\r?\n");
            for (String raw : lines) {
                String line = raw.trim();
                // Blank lines and lines starting with # are skipped as comments.
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] values = line.split("\t");
                // Column 0 chooses the row kind; a row that reads as neither 1 nor 2 matches no
                // branch below and is ignored.
                int rowType = ParseUtils.parseIntOr(values, 0, 0);
                // Read before branching because both row kinds keep their rewards in column 5.
                String rewards = ParseUtils.parseStringAt(values, 5);
                if (rowType == 1) {
                    WeeklyDayData day = new WeeklyDayData();
                    day.day = ParseUtils.parseIntOr(values, 1, 0);
                    day.type = ParseUtils.parseIntOr(values, 2, 0);
                    day.flag = ParseUtils.parseIntOr(values, 3, 0);
                    day.kind = ParseUtils.parseIntOr(values, 4, 0);
                    day.reward = UiBuilder.parseSingleReward(rewards, ";", ",");
                    days.add(day);
                } else if (rowType == 2) {
                    WeeklyLoginData task = new WeeklyLoginData();
                    task.targetLevel = ParseUtils.parseIntOr(values, 1, 0);
                    task.rewardType = ParseUtils.parseIntOr(values, 2, 0);
                    task.description = ParseUtils.parseStringAt(values, 3);
                    task.reward = UiBuilder.parseSingleReward(rewards, ";", ",");
                    tasks.add(task);
                }
            }
        } catch (Exception e) {
            // An exception stops reading at the failing line; rows added before it stay in the
            // arrays.
            e.printStackTrace();
        }
    }

    public static void init() {
        getInstance();
    }

    /** 有配置, 且还有没领完的天数或任务。 */
    public static boolean isAvailable() {
        WeeklyLoginManager m = getInstance();
        // With an empty config there is nothing to offer. Otherwise the event stays available
        // while either list has something left: with 7 days all claimed but task index 2 of 5, it
        // still returns true.
        if (m.days.size == 0 && m.tasks.size == 0) {
            return false;
        }
        return getClaimedDays() < m.days.size || !isAllTasksDone();
    }

    public static boolean isUnlocked() {
        return ActivityType.WeeklyLogin.isUnlocked();
    }

    /** 还有未领的天, 且今天还没领过。 */
    public static boolean canClaimToday() {
        WeeklyLoginManager m = getInstance();
        // Once every day row has been claimed, no further claim is possible whatever the date.
        if (getClaimedDays() >= m.days.size) {
            return false;
        }
        long last = m.lastClaimTime.getValue();
        // 0 means never claimed. Otherwise any calendar day other than the last claim's, as judged
        // by GameUtils.isSameDay, allows a claim, so skipped days are not lost.
        return last == 0 || !GameUtils.isSameDay(last, GameUtils.currentTime());
    }

    public static int getClaimedDays() {
        return getInstance().claimedDays.getValue();
    }

    /** 记录今天已领取 (奖励由调用方发放)。 */
    public static void claimToday() {
        WeeklyLoginManager m = getInstance();
        // There is no gate here; call this only after canClaimToday returned true.
        m.claimedDays.increment(1);
        m.lastClaimTime.setValue(GameUtils.currentTime());
    }

    public static Array<WeeklyDayData> getDays() {
        return getInstance().days;
    }

    public static boolean isAllTasksDone() {
        // Also true when there are no tasks, since 0 >= 0.
        return getInstance().taskIndex.getValue() >= getInstance().tasks.size;
    }

    /** 当前任务; 全部完成后仍返回最后一个, 没有任务时为 null。 */
    public static WeeklyLoginData getCurrentTask() {
        WeeklyLoginManager m = getInstance();
        if (m.tasks.size == 0) {
            return null;
        }
        // Clamping keeps the last task shown after all are done: with 3 tasks and index 3, this
        // returns tasks.get(2).
        int index = Math.min(m.taskIndex.getValue(), m.tasks.size - 1);
        return m.tasks.get(index);
    }

    /** 当前任务已领取, 进入下一个。 */
    public static void advanceTask() {
        WeeklyLoginManager m = getInstance();
        // Stops at tasks.size so the index never passes the all-done value; with no tasks it never
        // moves.
        if (m.taskIndex.getValue() < m.tasks.size) {
            m.taskIndex.increment(1);
        }
    }
}
