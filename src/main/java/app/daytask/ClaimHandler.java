/*
 * Handles a press on a day-task row's claim button: it marks the task complete, which also adds
 * the task's rewardCount to the point total, then refreshes that row's buttons, opens a reward
 * dialog for the task's reward entries, and plays a purchase sound. DayTaskItem passes itself as
 * both item and row.
 */
package app.daytask;

import app.ui.widget.PressButton;

import app.game.screens.RewardDialog3;

import app.report.ReportEvent;

import membership.TransitionType;

import app.core.SoundManager;

import callback2.Listener;

class ClaimHandler implements Listener<PressButton> {
   final DayTaskItem item;
   final DayTaskConfig config;
   final DayTaskItem row;

   ClaimHandler(DayTaskItem item, DayTaskConfig config, DayTaskItem row) {
      this.item = item;
      this.config = config;
      this.row = row;
   }

   @Override
   public void accept(PressButton obj) {
      DayTaskManager.completeTask(this.config.taskId);
      this.item.updateButtons();
      RewardDialog3.createWithListenerAndType(
            ReportEvent.createWithPos("dailyTask", "DayTask_" + this.config.taskId, "DayTask", "DayTask"),
            this.config.reward.cards.entries,
            new EffectEndListener(this),
            new SelectCallback(this),
            TransitionType.fromIndex(this.config.effectId),
            true
         );
      SoundManager.playSound("sound/se/buysuccsee.mp3");
   }
}
