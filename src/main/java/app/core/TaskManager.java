/*
 * Runs the daily-task system. A lazily created singleton loads task definitions from a
 * tab-separated config into a map keyed by id, and holds four task slots with an in-memory
 * progress counter for each. Static wrappers forward to that instance. Slots are re-rolled once 20
 * hours have passed since the stored timestamp; otherwise they are rebuilt from the stored task
 * ids. Progress reported during play accumulates in memory. settleAllProgress moves it into the
 * stored per-slot values and tracks a completion event when a slot first reaches its target.
 */
package app.core;

import app.game.RandomUtil;
import app.game.GameUtils;
import app.game.ParseUtils;
import app.game.EventTracker;
import app.data3.GameKeys;
import app.prefs.RewardList;
import app.config.StageReward;
import app.prefs2.IntPref;
import app.ball2.BallType;
import app.game.DebugLog;
import game.item.DailyTask;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.files.FileHandle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 任务管理中心。
 *
 * <p>
 * 负责任务池加载、槽位刷新、进度上报与结算。
 * </p>
 */
public class TaskManager {

    private static TaskManager instance;

    /**
     * Lazy creation without locking. The first call of any static wrapper constructs the manager,
     * which reads the config file.
     */
    private static TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public static StageReward[] currentSlots() {
        return getInstance().getSlots();
    }

    public static StageReward findTask(int taskId) {
        return getInstance().getTask(taskId);
    }

    public static void reportProgress(DailyTask taskType, int amount) {
        getInstance().addProgress(taskType, amount);
    }

    public static void reportBallEliminated(int ballType, int count) {
        getInstance().onBallEliminated(ballType, count);
    }

    public static void settleAllProgress() {
        getInstance().settleProgress();
    }

    /**
     * Task definitions keyed by id, filled by loadConfig; a later line with the same id replaces
     * the earlier task.
     */
    private final Map<Integer, StageReward> tasks;
    /**
     * Four slots, cached after the first build and null until getSlots or rollSlots fills them. An
     * entry stays null when no task was stored or drawn for it.
     */
    private StageReward[] slots;
    /**
     * Unsettled progress per slot index, parallel to slots. settleProgress adds it to the stored
     * value and then zeroes it.
     */
    int[] progress;
    /**
     * Task kinds already used in the current roll, which fillPool and pickTask keep out of the
     * draw.
     */
    private final Set<DailyTask> completed;

    private TaskManager() {
        this.tasks = new HashMap<>();
        this.progress = new int[4];
        this.completed = new HashSet<>();
        reload();
    }

    private StageReward[] getSlots() {
        long lastUpdate = GameKeys.ltutKey.getValueOrDefault(0L);
        // 距上次刷新满 20 小时后重新抽取任务
        if (GameUtils.currentTime() - lastUpdate >= 72_000_000) {
            // Rolling overwrites both the cache and the stored ids. With no stored timestamp
            // lastUpdate defaults to 0, so the first call rolls as long as the current time
            // exceeds 20 hours.
            return rollSlots();
        }
        if (slots == null) {
            slots = new StageReward[4];
            for (int i = 0; i < slots.length; i++) {
                int taskId = GameKeys.tidKey.getValueOrDefault(i, 0);
                // A stored id of 0 means an empty slot; an id missing from the map also leaves the
                // slot null.
                if (taskId > 0) {
                    slots[i] = tasks.get(taskId);
                }
            }
        }
        return slots;
    }

    /**
     * Reads one task per line with columns id, kind code, condition, level (default 1) and a
     * reward list parsed starting at column 4. Lines must be separated by CRLF; text with bare LF
     * stays a single line. Lines with a missing or non-positive id are logged and skipped. Any
     * exception ends the loop and keeps the tasks parsed so far.
     */
    private void loadConfig() {
        FileHandle handle = AssetCache.getFileHandle("config/task.txt");
        if (!handle.exists()) {
            DebugLog.error("#TaskM# _loadConfig faild! > file["
                    + handle.path() + "] not found!");
            return;
        }

        try {
            String[] lines = handle.readString()
                    .split("\r\n");
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i]
                        .trim();
                if (line.isEmpty()) {
                    continue;
                }

                String[] row = line.split("\t");
                int taskId = ParseUtils.parseIntOr(row, 0, 0);
                if (taskId < 1) {
                    DebugLog.error("#TaskM# _loadConfigs faild! >l["
                            + i + "] line[" + line
                            + "],id parse faild.");
                    continue;
                }

                int type = ParseUtils.parseIntOr(row, 1, 0);
                int condition = ParseUtils.parseIntOr(row, 2, 0);
                int level = ParseUtils.parseIntOr(row, 3, 1);
                RewardList reward = ParseUtils
                        .parseStageList(row, 4);
                StageReward task = new StageReward(
                        taskId,
                        DailyTask.fromCode(type),
                        condition,
                        level,
                        reward);
                if (tasks.containsKey(taskId)) {
                    DebugLog.error("#TaskM# _loadConfigs error! double id["
                            + taskId + "] >l["
                            + i
                            + "] line["
                            + line
                            + "].overload");
                }
                tasks.put(taskId, task);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Clears before loading, so a failed read leaves an empty map rather than earlier tasks.
     */
    private void reload() {
        tasks.clear();
        loadConfig();
    }

    private StageReward getTask(int taskId) {
        return tasks.get(taskId);
    }

    /**
     * Progress is dropped unless UnlockGate.isUnlockAt13 passes. The amount goes only to the first
     * slot whose kind matches. Because getSlots is called, new slots may be rolled first.
     */
    private void addProgress(DailyTask taskType, int amount) {
        if (!UnlockGate.isUnlockAt13()) {
            return;
        }

        StageReward[] slots = getSlots();
        for (int i = 0; i < slots.length; i++) {
            StageReward slot = slots[i];
            if (slot != null && slot.getKind() == taskType) {
                progress[i] += amount;
                return;
            }
        }
    }

    /**
     * Counts only when ballType equals the target colour stored by pickTask. rollSlots resets that
     * value to -1, and -1 is also the default when nothing is stored.
     */
    private void onBallEliminated(int ballType, int count) {
        if (GameKeys.tecbcKey.getValueOrDefault(-1) != ballType) {
            return;
        }
        addProgress(
                DailyTask.EliminateBaseColorBall_X_Count,
                count);
    }

    /**
     * Moves each positive in-memory counter into the stored per-slot value and zeroes it. The
     * completion event fires only on the settle that crosses the slot's amount. For example, with
     * amount 10, stored 8 and progress 3, previous is 8 < 10 and updated is 11 >= 10, so it tracks
     * once. A later settle starts from 11 and does not track again.
     */
    private void settleProgress() {
        // currentSlots goes through getSlots. If 20 hours have passed, the roll happens first and
        // zeroes progress, so nothing is settled.
        StageReward[] slots = currentSlots();
        for (int i = 0; i < progress.length; i++) {
            if (progress[i] <= 0) {
                continue;
            }

            IntPref valueKey = GameKeys.tvlKey;
            // previous is read before addValue so the threshold test sees the value on both sides
            // of the addition.
            int previous = valueKey.getValue(i);
            int updated = previous
                    + progress[i];
            valueKey.addValue(i, progress[i]);
            progress[i] = 0;
            if (slots[i] != null
                    && previous < slots[i].getAmount()
                    && updated >= slots[i].getAmount()) {
                EventTracker.trackTaskComplete(
                        slots[i].getId());
            }
        }
    }

    /**
     * Slot 0 holds the task with id 1 (null if absent). Slots 1 and 2 are drawn from level-1 tasks
     * and slot 3 from level-2 tasks. The pool is filled once per level and shrinks as pickTask
     * removes used kinds, so a slot stays null when its pool is empty.
     */
    private StageReward[] rollSlots() {
        Array<StageReward> pool = new Array<>(
                tasks.size());
        slots = new StageReward[4];
        GameKeys.tecbcKey.setValue(-1);
        completed.clear();
        // WatchAds_3_Times is kept out of every random draw from the start.
        completed.add(DailyTask.WatchAds_3_Times);
        slots[0] = findTask(1);

        fillPool(pool, 1);
        for (int i = 1; i < slots.length; i++) {
            if (i == slots.length - 1) {
                fillPool(pool, 2);
            }
            slots[i] = pickTask(pool);
        }

        // Every slot, empty ones included, gets its stored id, trsKey flag, stored value and
        // in-memory progress reset, so earlier progress does not carry into new tasks.
        for (int i = 0; i < 4; i++) {
            if (slots[i] == null) {
                GameKeys.tidKey.setValue(i, 0);
            } else {
                GameKeys.tidKey.setValue(i,
                        slots[i].getId());
            }
            GameKeys.trsKey.setFlag(i, false);
            GameKeys.tvlKey.setValue(i, 0);
            progress[i] = 0;
        }
        GameKeys.ltutKey.setValue(
                GameUtils.currentTime());

        return slots;
    }

    /**
     * Draws uniformly from the pool, then drops every pool entry whose kind is now in completed,
     * so later draws in this roll skip that kind. PassLevel_X_Times and Get_X_Stars also exclude
     * each other. Returns null on an empty pool.
     */
    private StageReward pickTask(Array<StageReward> pool) {
        if (pool.size < 1) {
            return null;
        }

        StageReward task = pool.get(RandomUtil.randomBelow(pool.size));
        // The target colour is drawn from the first four entries of BallType.typeIds.
        if (task.getKind() == DailyTask.EliminateBaseColorBall_X_Count) {
            GameKeys.tecbcKey.setValue(
                    BallType.typeIds[RandomUtil.randomBelow(4)]);
        }

        completed.add(task.getKind());
        if (task.getKind() == DailyTask.PassLevel_X_Times) {
            completed.add(DailyTask.Get_X_Stars);
        } else if (task.getKind() == DailyTask.Get_X_Stars) {
            completed.add(DailyTask.PassLevel_X_Times);
        }

        for (int i = 0; i < pool.size; i++) {
            DailyTask kind = pool.get(i).getKind();
            if (completed.contains(kind)) {
                // i-- keeps the element that shifted into index i from being skipped.
                pool.removeIndex(i);
                i--;
            }
        }

        return task;
    }

    /**
     * Adds tasks of the given level whose kind is not yet in completed; their order follows the
     * HashMap's iteration order.
     */
    private void fillPool(
            Array<StageReward> pool,
            int level) {
        pool.clear();
        for (StageReward task : tasks.values()) {
            if (completed.contains(task.getKind())) {
                continue;
            }
            if (task.getLevel() != level) {
                continue;
            }
            pool.add(task);
        }
    }
}
