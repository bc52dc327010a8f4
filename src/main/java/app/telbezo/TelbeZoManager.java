/*
 * Tracks a colour collection challenge. Task definitions load from config/TelbezoTask.txt, the
 * event timing comes from a semicolon-separated setting, and per-colour progress and task
 * completion persist in a preferences store. All public access goes through static methods that
 * lazily create one shared instance, whose constructor binds the preference keys and loads the
 * tasks. Gameplay raises in-memory colour counts through incrementCount; saveCounts later folds
 * them into the stored progress, and markTaskDone spends that progress on a finished task.
 * refreshDefaults should run before onConfigUpdate, because an update whose id differs from the
 * in-memory taskId wipes the whole store.
 */
package app.telbezo;

import app.game.GameUtils;
import app.game.TextUtils2;
import com.badlogic.gdx.utils.Array;
import app.prefs2.BoolPairPref;
import app.prefs2.IntPref;
import app.prefs2.IntCounterPref;
import app.prefs2.LongSinglePref;
import app.prefs2.SingleBoolPref;
import app.prefs2.StringPref;
import app.core.UnlockGate;
import app.core.AssetCache;
import com.badlogic.gdx.Preferences;
import app.prefs.ActivityType;
import app.data3.DataFiles;
import app.game.DebugLog;
import com.badlogic.gdx.files.FileHandle;
import debug.Logger;

import java.util.HashMap;
import java.util.Map;

public class TelbeZoManager {
   static TelbeZoManager instance;
   Preferences store;
   /**
    * Completion flags, keyed by a task's typeId and subId.
    */
   BoolPairPref taskStatus;
   /**
    * Accumulated progress per colour, written under a ChallengeColor id and read under a task
    * kind.
    */
   IntPref successProgress;
   IntCounterPref cycleId;
   LongSinglePref openTime;
   SingleBoolPref openTip;
   LongSinglePref curSuccessTime;
   StringPref activeData;
   /**
    * Event window bounds from the setting. Both stay 0 until a setting is parsed, so until then no
    * time falls inside the window.
    */
   long startTime;
   long endTime;
   int taskId;
   /**
    * Colour counts gathered since the last saveCounts, held only in memory.
    */
   int redCount;
   int blueCount;
   int yellowCount;
   int purpleCount;
   int greenCount;
   int orangeCount;
   int pinkCount;
   /**
    * Snapshot of the counts taken by the last saveCounts, read back through
    * getSavedCurrentProgress.
    */
   int savedRedCount;
   int savedBlueCount;
   int savedYellowCount;
   int savedPurpleCount;
   int savedGreenCount;
   int savedOrangeCount;
   int savedPinkCount;
   /**
    * Tasks grouped by typeId, in file order within each group.
    */
   Map<Integer, Array<TelbeZoTask>> tasksByType = new HashMap<>();

   public TelbeZoManager() {
      this.store = DataFiles.getTelbeZo();
      this.taskStatus = new BoolPairPref("TelbeZoTaskStatus_%d_%d", this.store);
      this.successProgress = new IntPref("TelbeZoTaskSuccessPro_%d", this.store);
      this.cycleId = new IntCounterPref("TelbeZoCycleId", this.store);
      this.openTime = new LongSinglePref("TelbeZoActive_open_Time", this.store);
      this.openTip = new SingleBoolPref("TelbeZoActive_open_Tip", this.store);
      this.curSuccessTime = new LongSinglePref("TelbeZoActive_CurSuccess_Time", this.store);
      this.activeData = new StringPref(".TelbeZoActive@ACTIVENETDATA", this.store);
      this.startTime = 0L;
      this.endTime = 0L;
      this.loadConfig();
   }

   public static void resetSavedCounts() {
      getInstance().savedRedCount = 0;
      getInstance().savedBlueCount = 0;
      getInstance().savedYellowCount = 0;
      getInstance().savedPurpleCount = 0;
      getInstance().savedGreenCount = 0;
      getInstance().savedOrangeCount = 0;
      getInstance().savedPinkCount = 0;
   }

   public static void setOpenTip(boolean value) {
      getInstance().openTip.setFlag(value);
   }

   public static void markTaskDone(TelbeZoTask task) {
      // Sets the task's flag and subtracts its required count from that colour's progress, so any
      // surplus carries over: progress 12 on a task needing 10 leaves 2. When this finishes the
      // last task, the completion time is stamped for isActive.
      getInstance().taskStatus.setFlag(task.typeId, task.subId, true);
      int i = getInstance().successProgress.getValue(task.kind);
      getInstance().successProgress.setValue(task.kind, i - task.getRequiredCount());
      if (allTasksDone()) {
         getInstance().curSuccessTime.setValue(GameUtils.currentTime());
      }

   }

   public static void onConfigUpdate(Map<String, String> map) {
      // A missing GEMCHALLSET key is treated as empty, which makes applyConfig fall back to the
      // stored setting.
      String v = map.get("GEMCHALLSET");
      if (v == null) {
         v = "";
      }

      getInstance().applyConfig(v);
   }

   public static void saveCounts() {
      // Runs only during the event and after the open tip flag has been set; otherwise the session
      // counts are left as they are.
      if (isActive() && !isOpenTipPending()) {
         // The snapshot is taken before resetCounts, so getSavedCurrentProgress can still report
         // the gain from this save.
         getInstance().savedRedCount = getInstance().redCount;
         getInstance().savedBlueCount = getInstance().blueCount;
         getInstance().savedYellowCount = getInstance().yellowCount;
         getInstance().savedPurpleCount = getInstance().purpleCount;
         getInstance().savedGreenCount = getInstance().greenCount;
         getInstance().savedOrangeCount = getInstance().orangeCount;
         getInstance().savedPinkCount = getInstance().pinkCount;
         // Adds each colour's session count to its stored progress.
         getInstance().addToProgress(ChallengeColor.Red, getInstance().redCount);
         getInstance().addToProgress(ChallengeColor.Blue, getInstance().blueCount);
         getInstance().addToProgress(ChallengeColor.Yellow, getInstance().yellowCount);
         getInstance().addToProgress(ChallengeColor.Purple, getInstance().purpleCount);
         getInstance().addToProgress(ChallengeColor.Green, getInstance().greenCount);
         getInstance().addToProgress(ChallengeColor.Orange, getInstance().orangeCount);
         getInstance().addToProgress(ChallengeColor.Pink, getInstance().pinkCount);
         resetCounts();
      }

   }

   public static void refreshDefaults() {
      getInstance().applyDefaultConfig();
   }

   public static void resetCounts() {
      getInstance().redCount = 0;
      getInstance().blueCount = 0;
      getInstance().yellowCount = 0;
      getInstance().purpleCount = 0;
      getInstance().greenCount = 0;
      getInstance().orangeCount = 0;
      getInstance().pinkCount = 0;
   }

   private void addToProgress(ChallengeColor color, int colorCount) {
      int i = getInstance().successProgress.getValue(color.getColorId());
      getInstance().successProgress.setValue(color.getColorId(), i + colorCount);
   }

   private void applyDefaultConfig() {
      // Re-applies only when a setting was stored earlier. Passing an empty string makes
      // applyConfig reparse that stored value without clearing the store.
      if (!this.activeData.getValue().isEmpty()) {
         this.applyConfig("");
      }

   }

   public static void incrementCount(int i) {
      // Takes a zero-based index, one less than the ChallengeColor id: 0 raises red (id 1) and 6
      // raises pink (id 7). Any other value changes nothing.
      switch (i) {
         case 0:
            ++getInstance().redCount;
            break;
         case 1:
            ++getInstance().blueCount;
            break;
         case 2:
            ++getInstance().yellowCount;
            break;
         case 3:
            ++getInstance().purpleCount;
            break;
         case 4:
            ++getInstance().greenCount;
            break;
         case 5:
            ++getInstance().orangeCount;
            break;
         case 6:
            ++getInstance().pinkCount;
      }

   }

   public static boolean isActive() {
      // The event is closed until the player reaches its unlock level.
      if (!UnlockGate.isUnlockedAt(ActivityType.TelbeZo.getConfig().getLevel())) {
         return false;
      } else {
         long now = GameUtils.currentTime();
         // Inside the start-end window, the event stays active while any task is unfinished. When
         // all tasks are done, or outside the window, the result comes from isExpiredAt.
         if (now > getInstance().startTime && now < getInstance().endTime) {
            return allTasksDone() ? isExpiredAt(getInstance().curSuccessTime.getValueOrDefault(now)) : true;
         } else {
            return isExpiredAt(getInstance().endTime);
         }
      }
   }

   public static boolean allTasksDone() {
      // Checks only the default type's tasks; an empty list counts as all done.
      Array tasks = getTasks();

      for(int i = 0; i < tasks.size; ++i) {
         if (!isTaskDone((TelbeZoTask)tasks.get(i))) {
            return false;
         }
      }

      return true;
   }

   // Always reports false; the time and duration lookups have no effect on the result.
   public static boolean isExpiredAt(long succ) {
      GameUtils.currentTime();
      ((TelbeZoTask)getTasks().get(0)).getDurationMillis();
      return false;
   }

   public static boolean isTaskDone(TelbeZoTask task) {
      // The stored flag decides the result. Below the required count the task is not done, and at
      // or above it the same flag is read again. Reaching the count alone therefore does not
      // complete a task; markTaskDone must set the flag.
      if (getInstance().taskStatus.getFlag(task.typeId, task.subId)) {
         return true;
      } else {
         int i = getInstance().successProgress.getValue(task.kind);
         return i < task.requiredCount ? false : getInstance().taskStatus.getFlag(task.typeId, task.subId);
      }
   }

   private void clearStore() {
      // Wipes every key in the store, including progress, flags, times and the stored setting,
      // then flushes so the wipe persists.
      this.store.clear();
      this.store.flush();
   }

   public static long getEndTime() {
      return getInstance().endTime;
   }

   private static int countOf(TelbeZoTask task) {
      // Maps a task's colour kind, 1 to 7, onto the session count; any other kind yields 0.
      switch (task.kind) {
         case 1:
            return getInstance().redCount;
         case 2:
            return getInstance().blueCount;
         case 3:
            return getInstance().yellowCount;
         case 4:
            return getInstance().purpleCount;
         case 5:
            return getInstance().greenCount;
         case 6:
            return getInstance().orangeCount;
         case 7:
            return getInstance().pinkCount;
         default:
            return 0;
      }
   }

   public static int getSavedCurrentProgress() {
      // Reports the last saved gain for the colour of the first unfinished task, or 0 when every
      // task is done.
      TelbeZoTask task = findUncompletedTask();
      return task == null ? 0 : savedCountOf(task);
   }

   public static int getDefaultType() {
      return 1;
   }

   public static Array<TelbeZoTask> getTasks() {
      // Only type 1 tasks are served, since getDefaultType returns 1. The map lookup returns null
      // when the file held no such tasks.
      return getInstance().tasksByType.get(getDefaultType());
   }

   public static int getCurrentCount() {
      // Returns the session count for the colour of the first unfinished task, or 0 once all tasks
      // are done.
      TelbeZoTask task = findUncompletedTask();
      return task == null ? 0 : countOf(task);
   }

   private static int savedCountOf(TelbeZoTask task) {
      // Uses the same kind mapping as countOf, but over the snapshot from the last saveCounts.
      switch (task.kind) {
         case 1:
            return getInstance().savedRedCount;
         case 2:
            return getInstance().savedBlueCount;
         case 3:
            return getInstance().savedYellowCount;
         case 4:
            return getInstance().savedPurpleCount;
         case 5:
            return getInstance().savedGreenCount;
         case 6:
            return getInstance().savedOrangeCount;
         case 7:
            return getInstance().savedPinkCount;
         default:
            return 0;
      }
   }

   public static TelbeZoTask findUncompletedTask() {
      // Tasks are checked in file order, so the current task is the first one without its flag.
      Array tasks = getTasks();

      for(int i = 0; i < tasks.size; ++i) {
         TelbeZoTask t = (TelbeZoTask)tasks.get(i);
         if (!isTaskDone(t)) {
            return t;
         }
      }

      return null;
   }

   public static int findUncompletedIndex() {
      // Runs the same scan as findUncompletedTask but returns the position, or -1 when all tasks
      // are done.
      Array tasks = getTasks();

      for(int i = 0; i < tasks.size; ++i) {
         TelbeZoTask t = (TelbeZoTask)tasks.get(i);
         if (!isTaskDone(t)) {
            return i;
         }
      }

      return -1;
   }

   public static int getProgress(TelbeZoTask task) {
      return getInstance().successProgress.getValue(task.kind);
   }

   private static TelbeZoManager getInstance() {
      // Created lazily on first use. The constructor reads the preferences and the task file, so
      // the first static call does that work.
      if (instance == null) {
         instance = new TelbeZoManager();
      }

      return instance;
   }

   public static void ensureLoaded() {
      // Forces that construction up front.
      getInstance();
   }

   public static boolean isOpenTipPending() {
      // Stays pending until setOpenTip(true) stores the flag; saveCounts ignores the counts while
      // it is pending.
      return !getInstance().openTip.getFlag();
   }

   private void loadConfig() {
      FileHandle file = AssetCache.getFileHandle("config/TelbezoTask.txt");
      if (!file.exists()) {
         // Without the file, no tasks load and tasksByType stays empty.
         DebugLog.error("#TelbezoTask_txt# _loadConfig faild! > file[" + file.path() + "] not found!");
      } else {
         try {
            String content = file.readString();
            // Rows are split on newline and trimmed, which drops trailing carriage returns. Blank
            // rows and rows starting with # are skipped.
            String[] rows = content.split("\n");

            for(int i = 0; i < rows.length; ++i) {
               String line = rows[i].trim();
               if (!line.isEmpty() && !line.startsWith("#")) {
                  TelbeZoTask task = new TelbeZoTask(line);
                  Array<TelbeZoTask> list = this.tasksByType.get(task.getTypeId());
                  if (list == null) {
                     list = new Array<>();
                     this.tasksByType.put(task.getTypeId(), list);
                  }

                  list.add(task);
               }
            }
         } catch (Exception e) {
            // A failing row stops the loop, keeping the tasks parsed before it.
            e.printStackTrace();
         }

      }
   }

   private void applyConfig(String str) {
      // An empty setting falls back to the stored one, parsed as a non-update so the store is not
      // cleared. A non-empty setting is parsed as an update. An empty setting with nothing stored
      // is also passed on as an update, but it fails the three-field check and is only logged.
      if ((str == null || str.isEmpty()) && !getInstance().activeData.getValue().isEmpty()) {
         getInstance().parseConfig(getInstance().activeData.getValue(), Boolean.FALSE);
      } else {
         getInstance().parseConfig(str, Boolean.TRUE);
      }

   }

   private void parseConfig(String str, Boolean isUpdate) {
      // Expects id;start;end. For example, 5;1000;2000 sets taskId 5, startTime 1000 and endTime
      // 2000 and stores the raw string. Fields after the third are kept in the stored string but
      // not read.
      String[] params = str.split(";");
      // Fewer than three fields leaves all state untouched.
      if (params.length < 3) {
         Logger.logWarn("红宝石挑战", "配置解析出错,参数少于3:" + str);
      } else {
         int id = TextUtils2.parseIntOr(params[0], 0);
         // An id below 1 is only logged; parsing continues with it.
         if (id < 1) {
            Logger.logWarn("红宝石挑战", "配置解析出错,id小于1:" + str);
         }

         // taskId is 0 until a parse runs. An update that arrives before any stored setting has
         // been applied therefore clears the store, even if its id matches the stored one.
         if (isUpdate && this.taskId != id) {
            this.clearStore();
         }

         this.taskId = id;
         // Unparsable times become 0.
         this.startTime = TextUtils2.parseLongOr(params[1], 0L);
         this.endTime = TextUtils2.parseLongOr(params[2], 0L);
         this.activeData.setValue(str);
      }
   }
}
