/*
 * Parses one tab-separated line of the daily task config into a task or chest definition. Columns
 * 0 to 10 and 12 to 15 are read by position as integers or strings, with 0 as the integer
 * fallback. Column 11 holds the reward text, which is parsed separately. Every parsed reward is
 * tagged with the task id and reporting data, and after sorting only the first one is kept.
 */
package app.daytask;

import app.game.ParseUtils;

import app.activity6.ActiveConfigManager;

import debug.Logger;

import reward2.Reward;

import app.ui3.UiBuilder;

import java.util.Map;
import com.badlogic.gdx.utils.Array;

public class DayTaskConfig {
   int type; // 类型(1=活跃任务,2=活跃度宝箱)
   int taskId; // 任务id
   String group;
   String label; // 文本
   int unlockDay;
   int progressKey; // （关联的）"任务统计项id"
   int target; // 目标值
   int priority;
   int flag;
   int extra;
   int rewardCount; // 活跃度
   Reward reward;
   int index;
   int effectId;
   int hideClaim;
   int linkId; // 快捷跳转

   public DayTaskConfig(String line) {
      String[] parts = line.split("\t");
      this.type = ParseUtils.parseIntOr(parts, 0, 0);
      this.taskId = ParseUtils.parseIntOr(parts, 1, 0);
      this.group = ParseUtils.parseStringAt(parts, 2);
      this.label = ParseUtils.parseStringAt(parts, 3);
      this.unlockDay = ParseUtils.parseIntOr(parts, 4, 0);
      this.progressKey = ParseUtils.parseIntOr(parts, 5, 0);
      this.target = ParseUtils.parseIntOr(parts, 6, 0);
      this.priority = ParseUtils.parseIntOr(parts, 7, 0);
      this.flag = ParseUtils.parseIntOr(parts, 8, 0);
      this.extra = ParseUtils.parseIntOr(parts, 9, 0);
      this.rewardCount = ParseUtils.parseIntOr(parts, 10, 0);
      this.index = ParseUtils.parseIntOr(parts, 12, 0);
      this.effectId = ParseUtils.parseIntOr(parts, 13, 0);
      this.hideClaim = ParseUtils.parseIntOr(parts, 14, 0);
      this.linkId = ParseUtils.parseIntOr(parts, 15, 0);
      // The reward column is read last so the loop below can stamp taskId, which is already set by
      // then, onto each reward's sink.
      Map<String, Reward> rewards = UiBuilder.parseRewards(ParseUtils.parseStringAt(parts, 11));
      if (rewards.isEmpty()) {
         Logger.logInfo("每日任务", "奖励配置为空:" + this.reward);
      } else {
         Array<Reward> list = new Array<>();
         list.clear();

         for (Reward ent : rewards.values()) {
            ent.sink.value = this.taskId;
            ent.sink.setEventWithParam("dailyTask", "DayTask_" + ent.coins);
            ent.sink.setPos("DayTask", "reward id|" + this.taskId);
            list.add(ent);
         }

         // Sorting with ActiveConfigManager.ASCENDING_ORDER decides which reward is kept. When the
         // column lists several rewards, all but the first after sorting are dropped.
         list.sort(ActiveConfigManager.ASCENDING_ORDER);
         if (list.isEmpty()) {
            Logger.logInfo("每日任务", "奖励配置为空:" + this.reward);
         } else {
            this.reward = list.get(0);
         }
      }
   }
}
