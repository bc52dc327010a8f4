/*
 * Holds the daily task state behind static methods that share one lazily created instance.
 * Construction binds every store to a single Preferences file and groups each config line by type.
 * Type 1 rows are tasks, and type 2 rows are chests whose targets are compared with the
 * accumulated points. Progress is kept per statistic key rather than per task, while completion
 * and chest-claim flags are kept per id. All of it is wiped on the first synced check of a new
 * day.
 */
package app.daytask;

import app.game.GameUtils;

import app.prefs.ActivityType;

import app.prefs2.BoolPref;

import app.prefs2.IntCounterPref;

import app.prefs2.IntPref;

import app.prefs2.LongSinglePref;

import app.core.AssetCache;

import app.core.LevelManager;

import app.data3.DataFiles;

import app.time.ServerTime;

import app.game.DebugLog;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;
import config.BuildConfig;

public class DayTaskManager {
   Preferences prefs;
   IntPref taskStore;
   IntPref progressStore;
   BoolPref completedStore;
   LongSinglePref refreshTimeStore;
   IntCounterPref activeDayStore;
   BoolPref claimedStore;
   Map<Integer, Array<DayTaskConfig>> tasksByType = new HashMap<>();
   private static DayTaskManager instance = null;

   public DayTaskManager() {
      this.prefs = DataFiles.getDayTask();
      this.taskStore = new IntPref(".DAYTASK@TASKPRO%d", this.prefs);
      this.progressStore = new IntPref(".DAYTASK@TASKTYPEPRO%d", this.prefs);
      this.completedStore = new BoolPref(".DAYTASK@COMPLETEDSTATUS%d", this.prefs);
      this.refreshTimeStore = new LongSinglePref(".DAYTASK@LASTREFRESHTIME", this.prefs);
      this.activeDayStore = new IntCounterPref(".DAYTASK@DAYACTIVE", this.prefs);
      this.claimedStore = new BoolPref(".DAYTASK@ACTIVEREWARDSTATUS%d", this.prefs);
      loadConfig();
   }

   /**
    * Records count for the statistic type through addValue. Calls made while the DayTask activity
    * is locked are dropped.
    */
   public static void setProgress(int type, int count) {
      if (ActivityType.DayTask.isUnlocked()) {
         getInstance().progressStore.addValue(type, count);
      }
   }

   /**
    * Skipped until ServerTime reports a sync. Clearing the shared Preferences resets progress,
    * completion flags, chest flags and the point total together. The refresh time is written only
    * after the clear, because it lives in the same file and would otherwise be wiped.
    */
   public static void resetIfNewDay() {
      if (ServerTime.isSynced()) {
         long now = GameUtils.currentTime();
         if (!GameUtils.isSameDay(now, getInstance().refreshTimeStore.getValue())) {
            getInstance().prefs.clear();
            getInstance().prefs.flush();
            getInstance().refreshTimeStore.setValue(now);
         }
      }
   }

   public static void markRewardClaimed(int taskIndex) {
      getInstance().claimedStore.setFlag(taskIndex, true);
   }

   public static boolean isRewardClaimed(int taskIndex) {
      return getInstance().claimedStore.getFlag(taskIndex);
   }

   /**
    * Counts type 1 tasks that reached their target but are not completed, plus unclaimed type 2
    * chests whose target the point total reaches. For example, two finished tasks and one reached
    * chest give 3. Only tasks that pass the unlock filter are counted.
    */
   public static int countClaimable() {
      Array<DayTaskConfig> tasks = getTasksByType(1);
      int claimableCount = 0;

      for (int i = 0; i < tasks.size; i++) {
         if (!isCompleted(tasks.get(i).taskId) && getTaskProgress(tasks.get(i).taskId) >= tasks.get(i).target) {
            claimableCount++;
         }
      }

      Array<DayTaskConfig> rewardTasks = getTasksByType(2);

      for (int j = 0; j < rewardTasks.size; j++) {
         if (!isRewardClaimed(rewardTasks.get(j).taskId) && getActiveDays() >= rewardTasks.get(j).target) {
            claimableCount++;
         }
      }

      return claimableCount;
   }

   /**
    * Returns the point total that completeTask raises by each task's rewardCount.
    */
   public static int getActiveDays() {
      return getInstance().activeDayStore.getValue();
   }

   /**
    * Searches the visible type 1 tasks first, then type 2. An id that is absent or hidden by the
    * unlock filter returns null.
    */
   public static DayTaskConfig findTask(int taskId) {
      Array<DayTaskConfig> tasks = getTasksByType(1);

      for (int i = 0; i < tasks.size; i++) {
         if (tasks.get(i).taskId == taskId) {
            return tasks.get(i);
         }
      }

      Array<DayTaskConfig> rewardTasks = getTasksByType(2);

      for (int j = 0; j < rewardTasks.size; j++) {
         if (rewardTasks.get(j).taskId == taskId) {
            return rewardTasks.get(j);
         }
      }

      return null;
   }

   /**
    * Returns a fresh filtered list. Tasks show up only once the unlocked level minus one reaches
    * unlockDay, unless the BuildConfig.unlockAll flag lets all of them through. An unknown type gives a null
    * list and throws.
    */
   public static Array<DayTaskConfig> getTasksByType(int type) {
      Array<DayTaskConfig> result = new Array<>();
      Array<DayTaskConfig> allTasks = getInstance().tasksByType.get(type);

      for (int i = 0; i < allTasks.size; i++) {
         if (BuildConfig.unlockAll) {
            result.add(allTasks.get(i));
         } else if (LevelManager.getUnlockedLevel() - 1 >= allTasks.get(i).unlockDay) {
            result.add(allTasks.get(i));
         }
      }

      return result;
   }

   /**
    * Maps a task id to its progressKey and reads that statistic, so tasks that share a key share
    * progress.
    */
   public static int getTaskProgress(int taskIndex) {
      DayTaskConfig task = findTask(taskIndex);
      return getStoredProgress(task.progressKey);
   }

   /**
    * The argument is a statistic key such as progressKey, not a task id.
    */
   public static int getStoredProgress(int taskIndex) {
      return getInstance().progressStore.getValue(taskIndex);
   }

   private static DayTaskManager getInstance() {
      if (instance == null) {
         instance = new DayTaskManager();
      }

      return instance;
   }

   /**
    * Forces creation, which loads the config, before the day check runs.
    */
   public static void refresh() {
      getInstance();
      resetIfNewDay();
   }

   private static boolean hasClaimableActiveReward() {
      Array<DayTaskConfig> bonusTasks = getTasksByType(2);

      for (int i = 0; i < bonusTasks.size; i++) {
         if (!isRewardClaimed(bonusTasks.get(i).taskId) && getActiveDays() >= bonusTasks.get(i).target) {
            return true;
         }
      }

      return false;
   }

   private static boolean hasClaimableProgressReward() {
      Array<DayTaskConfig> normalTasks = getTasksByType(1);

      for (int i = 0; i < normalTasks.size; i++) {
         if (!isCompleted(normalTasks.get(i).taskId) && getTaskProgress(normalTasks.get(i).taskId) >= normalTasks.get(i).target) {
            return true;
         }
      }

      return false;
   }

   public static boolean hasClaimable() {
      // Short-circuits, so the chest check runs only when no task is claimable.
      return hasClaimableProgressReward() || hasClaimableActiveReward();
   }

   public static boolean isCompleted(int taskIndex) {
      return getInstance().completedStore.getFlag(taskIndex);
   }

   /**
    * Lines are split on newlines and trimmed, so CRLF endings also parse, and blank or #-prefixed
    * lines are skipped. A missing file is only logged, and any exception is printed, keeping
    * whatever was grouped before it.
    */
   private void loadConfig() {
      FileHandle fileHandle = AssetCache.getFileHandle("config/dailyTask_config.txt");
      if (!fileHandle.exists()) {
         DebugLog.log("#dailyTask_config_txt# _loadConfig faild! > file[" + fileHandle.path() + "] not found!");
      } else {
         try {
            String[] lines = fileHandle.readString().split("\n");

            for (int lineIdx = 0; lineIdx < lines.length; lineIdx++) {
               String line = lines[lineIdx].trim();
               if (!line.isEmpty() && !line.startsWith("#")) {
                  DayTaskConfig task = new DayTaskConfig(line);
                  // Each type's list keeps file order, which is the order the panel and the
                  // progress header start from.
                  Array<DayTaskConfig> typeList = this.tasksByType.get(task.type);
                  if (typeList == null) {
                     typeList = new Array<>();
                     this.tasksByType.put(task.type, typeList);
                  }

                  typeList.add(task);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   /**
    * Each call sets the flag and adds rewardCount to the point total, even when the task was
    * already complete.
    */
   public static void completeTask(int taskIndex) {
      getInstance().completedStore.setFlag(taskIndex, true);
      DayTaskConfig task = findTask(taskIndex);
      getInstance().activeDayStore.increment(task.rewardCount);
   }
}
