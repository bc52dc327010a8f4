/*
 * Parses one tab-separated row of the challenge task file into a task definition and picks its
 * reward. Columns are read by position: 0 typeId, 1 subId, 2 title, 3 label, 4 colour kind, 5
 * required count, 6 reward spec, 7 weight, 8 open level, 9 duration in hours and 10 priority. Each
 * numeric column is read with 0 given as the fallback.
 */
package app.telbezo;

import app.game.ParseUtils;
import com.badlogic.gdx.utils.Array;
import app.activity6.ActiveConfigManager;
import app.report.ReportEvent;
import reward2.Reward;
import app.ui3.UiBuilder;
import debug.Logger;

import java.util.Iterator;
import java.util.Map;

public class TelbeZoTask {
   int typeId;
   int subId;
   String title;
   String label;
   int kind;
   int requiredCount;
   int weight;
   int openLevel;
   int durationHours;
   int priority;
   Reward reward;

   public TelbeZoTask(String line) {
      String[] parts = line.split("\t");
      this.typeId = ParseUtils.parseIntOr(parts, 0, 0);
      this.subId = ParseUtils.parseIntOr(parts, 1, 0);
      this.title = ParseUtils.parseStringAt(parts, 2);
      this.label = ParseUtils.parseStringAt(parts, 3);
      this.kind = ParseUtils.parseIntOr(parts, 4, 0);
      this.requiredCount = ParseUtils.parseIntOr(parts, 5, 0);
      this.weight = ParseUtils.parseIntOr(parts, 7, 0);
      this.openLevel = ParseUtils.parseIntOr(parts, 8, 0);
      this.durationHours = ParseUtils.parseIntOr(parts, 9, 0);
      this.priority = ParseUtils.parseIntOr(parts, 10, 0);
      String reward = ParseUtils.parseStringAt(parts, 6);
      // Each parsed reward's report sink is tagged with this task's typeId and an event name built
      // from its coins. After sorting with ActiveConfigManager.ASCENDING_ORDER, only the first
      // reward is kept. With no rewards, reward stays null.
      Map<String, Reward> rewardMap = UiBuilder.parseRewards(reward);
      if (rewardMap.isEmpty()) {
         Logger.logWarn("宝石挑战", "奖励配置为空:" + this.reward);
      } else {
         Array rewardList = new Array<>();
         rewardList.clear();
         Iterator<Reward> rewardItr = rewardMap.values().iterator();

         while(rewardItr.hasNext()) {
            Reward r = rewardItr.next();
            ReportEvent taksReportEvent = r.sink;
            taksReportEvent.value = this.typeId;
            taksReportEvent.setEventWithParam("Telbezo", "TelbezoPro_" + r.coins);
            r.sink.setPos("Telbezo", "reward id|" + this.typeId);
            rewardList.add(r);
         }

         rewardList.sort(ActiveConfigManager.ASCENDING_ORDER);
         if (rewardList.isEmpty()) {
            Logger.logWarn("宝石挑战", "奖励配置为空:" + this.reward);
         } else {
            this.reward = (Reward)rewardList.get(0);
         }

      }
   }

   public int getPriority() {
      return this.priority;
   }

   public Reward getReward() {
      return this.reward;
   }

   public int getRequiredCount() {
      return this.requiredCount;
   }

   public int getTypeId() {
      return this.typeId;
   }

   public int getDurationMillis() {
      // Uses int arithmetic: 24 hours gives 86,400,000, while values above 596 hours exceed
      // Integer.MAX_VALUE and wrap.
      return this.durationHours * 60 * 60 * 1000;
   }
}
