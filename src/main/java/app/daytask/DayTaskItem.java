/*
 * Builds one row of the daily task list: an activity-point badge, the description, a progress bar
 * with a current/target label, the reward icons, and three stacked buttons at the same right-hand
 * spot. updateButtons shows exactly one button according to getStatus, which reads completion and
 * progress from DayTaskManager. It runs at the end of the constructor and again after ClaimHandler
 * completes the task. A claim is reported back through onSelect, which the list panel sets.
 */
package app.daytask;

import app.game.Layout;

import app.game.GameUtils;

import app.game.WidgetFactory;

import app.core.AssetCache;

import app.core.LabelFactory;

import app.core.LevelEntry;

import app.text.UiText;

import ui.widget.AutoFitLabel;

import app.ui.widget.PopupPanel;

import app.ui.widget.PressButton;

import app.prefs.RewardEntry;

import game.item.PropType;

import carousel.ProgressActor;

import task.TimedTask;

import callback2.Listener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

public class DayTaskItem extends Group {
   DayTaskConfig task;
   PopupPanel claimButton;
   PopupPanel linkButton;
   PopupPanel doneButton;
   /**
    * Set by the owning panel after construction. SelectCallback skips it when it is null.
    */
   public Listener<DayTaskItem> onSelect;

   public DayTaskItem(final DayTaskConfig config) {
      this.setTransform(false);
      this.task = config;
      Actor bg = AssetCache.newTextureImage("images/ui/daytask/rw-diban-2.png");
      this.addActor(bg);
      this.setSize(bg.getWidth(), bg.getHeight());
      Actor missionIcon = AssetCache.newTextureImage("images/ui/daytask/huoyuezhi-1.png");
      this.addActor(missionIcon);
      missionIcon.setPosition(55.0F, this.getHeight() / 2.0F + 6.0F, 1);
      Label rewardCountLabel = LabelFactory.createPlainLabel("x" + config.rewardCount);
      this.addActor(rewardCountLabel);
      rewardCountLabel.setFontScale(0.45F);
      Layout.centerOnActorOffset(rewardCountLabel, missionIcon, 0.0F, -21.0F);
      AutoFitLabel descLabel = LabelFactory.createPlainLabel(config.label);
      this.addActor(descLabel);
      descLabel.setAlignment(8);
      descLabel.setFontScale(0.5F);
      descLabel.setFontColor(GameUtils.rgb(129, 31, 29));
      descLabel.setPosition(100.0F, this.getHeight() / 2.0F + 24.0F, 8);
      Actor progressBar = AssetCache.newTextureImage("images/ui/daytask/jindutiao.png");
      this.addActor(progressBar);
      progressBar.setPosition(270.0F, this.getHeight() / 2.0F - 15.0F, 1);
      ProgressActor progressFill = new ProgressActor(AssetCache.getLinearAtlas("images/ui/daytask/jindutiao2.png"), ProgressActor.Orientation.Horizon);
      this.addActor(progressFill);
      Layout.centerOnActorOffset(progressFill, progressBar, 0.0F, 1.0F);
      progressFill.setProgress(0.0F, true);
      int curEx = DayTaskManager.getTaskProgress(config.taskId);
      int curProgress = config.target;
      // Progress is capped at the target for display, so progress 7 against target 5 shows 5/5 and
      // a full bar.
      int curShow = curEx >= curProgress ? curProgress : curEx;
      String progressText = curShow + "/" + config.target;
      // Statistic 13 is stored in hundredths.
      if (config.progressKey == 13) {
         // For example, a stored 250 against target 500 reads 2.5/5.0. A zero value prints a plain
         // 0 instead of 0.0.
         progressText = (curShow == 0 ? "0" : curShow * 1.0F / 100.0F + "") + "/" + config.target * 1.0F / 100.0F;
      }

      AutoFitLabel valueLabel = LabelFactory.createPlainLabel(progressText);
      this.addActor(valueLabel);
      valueLabel.setFontScale(0.6F);
      valueLabel.setOutline(3, GameUtils.rgb(131, 26, 26));
      Layout.centerOnActor(valueLabel, progressBar);
      // Uses the capped value, so the fill ratio stays between 0 and 1 for a positive target.
      progressFill.setProgress(curShow * 1.0F / config.target, true);
      this.claimButton = WidgetFactory.createGreenButtonAlt(UiText.claim, 161.0F, 63.0F);
      this.addActor(this.claimButton);
      this.claimButton.panelContent.setFontScale(0.55F);
      // Align 16 is right in scene2d, so all three buttons share a right edge 12 units inside the
      // row.
      this.claimButton.setPosition(this.getWidth() - 12.0F, this.getHeight() / 2.0F, 16);
      this.claimButton.listener = new ClaimHandler(this, config, this);
      this.linkButton = WidgetFactory.createBlueButton(UiText.go, 161.0F, 63.0F);
      this.addActor(this.linkButton);
      this.linkButton.panelContent.setFontScale(0.55F);
      this.linkButton.setPosition(this.getWidth() - 12.0F, this.getHeight() / 2.0F, 16);
      this.linkButton.listener = new Listener<PressButton>() {
         @Override
         public void accept(PressButton obj) {
            LevelEntry.enterLevel(LevelEntry.Mode.fromValue(config.linkId));
         }
      };
      // With hideClaim 0, the go button, which is the one shown for status 1, is put through
      // Layout.disableTouch.
      if (config.hideClaim == 0) {
         Layout.disableTouch(this.linkButton);
      }

      this.doneButton = WidgetFactory.createGreenButtonAlt("", 161.0F, 63.0F);
      this.addActor(this.doneButton);
      this.doneButton.panelContent.setFontScale(0.55F);
      this.doneButton.setPosition(this.getWidth() - 12.0F, this.getHeight() / 2.0F, 16);
      Layout.disableTouch(this.doneButton);
      this.doneButton.addAction(new TimedTask(1.0F) {
         @Override
         public void onTick() {
            // Recomputed on each TimedTask tick from the current time and GameUtils.startOfDay of
            // that time, then formatted with formatDurationDh.
            DayTaskItem.this.doneButton.panelContent.setText(GameUtils.formatDurationDh(GameUtils.startOfDay(GameUtils.currentTime()) - GameUtils.currentTime()));
         }
      });
      this.addRewardIcons();
      this.updateButtons();
   }

   private void addRewardIcon(RewardEntry data, float x, float y) {
      Actor icon;
      // TimeBuff rewards pass their count into the icon itself, so they get a count icon scaled
      // 1.5 about its center, and the separate x-count label below is hidden for them.
      if (data.getType().getType() != PropType.TimeBuff) {
         icon = data.getType().buildSizedIcon(45.0F, 45.0F);
      } else {
         icon = data.getType().buildCountIcon(data.getCount(), 45.0F, 45.0F);
         icon.setOrigin(1);
         icon.setScale(1.5F);
      }

      this.addActor(icon);
      icon.setPosition(x, y, 1);
      AutoFitLabel countLabel = LabelFactory.createPlainLabel("x" + data.getCount());
      this.addActor(countLabel);
      countLabel.setAlignment(1);
      countLabel.setFontScale(0.4F);
      countLabel.setFontColor(GameUtils.rgb(137, 30, 34));
      Layout.centerOnActorOffset(countLabel, icon, 25.0F, -15.0F);
      countLabel.setVisible(data.getType().getType() != PropType.TimeBuff);
   }

   private void addRewardIcons() {
      Array<RewardEntry> cardList = this.task.reward.cards.entries;
      // A single reward is centered at width/2 + 130. Otherwise the first two entries sit 30 units
      // to either side of that point, and entries past the second are not drawn.
      if (cardList.size == 1) {
         this.addRewardIcon(cardList.get(0), this.getWidth() / 2.0F + 130.0F, this.getHeight() / 2.0F);
      } else {
         for (int i = 0; i < 2; i++) {
            this.addRewardIcon(cardList.get(i), this.getWidth() / 2.0F + 130.0F + (i % 2 == 0 ? -30 : 30), this.getHeight() / 2.0F);
         }
      }
   }

   /**
    * The three buttons overlap, so visibility alone decides which one is seen and pressed. This
    * must run again after any change to completion or progress.
    */
   final void updateButtons() {
      int status = this.getStatus();
      this.claimButton.setVisible(status == 0);
      this.linkButton.setVisible(status == 1);
      this.doneButton.setVisible(status == 2);
   }

   // 0 = claimable, 1 = in progress, 2 = already claimed
   public int getStatus() {
      if (DayTaskManager.isCompleted(this.task.taskId)) {
         return 2;
      } else {
         // Completion is checked first, so a claimed task stays at status 2 even though its
         // progress still meets the target.
         return DayTaskManager.getTaskProgress(this.task.taskId) >= this.task.target ? 0 : 1;
      }
   }
}
