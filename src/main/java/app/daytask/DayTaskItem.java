package app.daytask;

import app.game.Layout;

import app.game.GameUtils;

import app.game.WidgetFactory;

import app.core.AssetCache;

import app.core.LabelFactory;

import app.core.LinkHelper;

import app.text.UiText;

import ui.widget.AutoFitLabel;

import app.ui.widget.PopupPanel;

import app.ui.widget.PressButton;

import app.prefs.RewardEntry;

import game.item.PropType;

import carousel.ProgressActor;

import task.TimedTask;

import n.Listener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

/**
 * One row of the daily task list. Its claim, go and done buttons share one spot, and only one of
 * them is visible at a time according to getStatus.
 */
public class DayTaskItem extends Group {
   DayTaskConfig task;
   PopupPanel claimButton;
   PopupPanel linkButton;
   PopupPanel doneButton;
   public Listener<DayTaskItem> onSelect;

   public DayTaskItem(final DayTaskConfig config) {
      this.z2(false);
      this.task = config;
      Actor bg = AssetCache.newTextureImage("images/ui/daytask/rw-diban-2.png");
      this.k(bg);
      this.O1(bg.V0(), bg.H0());
      Actor missionIcon = AssetCache.newTextureImage("images/ui/daytask/huoyuezhi-1.png");
      this.k(missionIcon);
      missionIcon.I1(55.0F, this.H0() / 2.0F + 6.0F, 1);
      Label rewardCountLabel = LabelFactory.createPlainLabel("x" + config.rewardCount);
      this.k(rewardCountLabel);
      rewardCountLabel.p2(0.45F);
      Layout.centerOnActorOffset(rewardCountLabel, missionIcon, 0.0F, -21.0F);
      AutoFitLabel descLabel = LabelFactory.createPlainLabel(config.label);
      this.k(descLabel);
      descLabel.m2(8);
      descLabel.p2(0.5F);
      descLabel.setFontColor(GameUtils.rgb(129, 31, 29));
      descLabel.I1(100.0F, this.H0() / 2.0F + 24.0F, 8);
      Actor progressBar = AssetCache.newTextureImage("images/ui/daytask/jindutiao.png");
      this.k(progressBar);
      progressBar.I1(270.0F, this.H0() / 2.0F - 15.0F, 1);
      ProgressActor progressFill = new ProgressActor(AssetCache.getLinearAtlas("images/ui/daytask/jindutiao2.png"), ProgressActor.Orientation.Horizon);
      this.k(progressFill);
      Layout.centerOnActorOffset(progressFill, progressBar, 0.0F, 1.0F);
      progressFill.setProgress(0.0F, true);
      int curEx = DayTaskManager.getTaskProgress(config.taskId);
      int curProgress = config.target;
      // Progress is capped at the target so the text and the bar never go past full.
      int curShow = curEx >= curProgress ? curProgress : curEx;
      String progressText = curShow + "/" + config.target;
      // Statistic 13 is stored in hundredths.
      if (config.progressKey == 13) {
         // Example: a stored value of 250 with a target of 500 shows "2.5/5.0"; a value of 0 shows
         // plain "0".
         progressText = (curShow == 0 ? "0" : curShow * 1.0F / 100.0F + "") + "/" + config.target * 1.0F / 100.0F;
      }

      AutoFitLabel valueLabel = LabelFactory.createPlainLabel(progressText);
      this.k(valueLabel);
      valueLabel.p2(0.6F);
      valueLabel.setOutline(3, GameUtils.rgb(131, 26, 26));
      Layout.centerOnActor(valueLabel, progressBar);
      // A target of 0 makes this division give NaN.
      progressFill.setProgress(curShow * 1.0F / config.target, true);
      this.claimButton = WidgetFactory.createGreenButtonAlt(UiText.claim, 161.0F, 63.0F);
      this.k(this.claimButton);
      this.claimButton.panelContent.p2(0.55F);
      this.claimButton.I1(this.V0() - 12.0F, this.H0() / 2.0F, 16);
      this.claimButton.listener = new ClaimHandler(this, config, this);
      this.linkButton = WidgetFactory.createBlueButton(UiText.go, 161.0F, 63.0F);
      this.k(this.linkButton);
      this.linkButton.panelContent.p2(0.55F);
      this.linkButton.I1(this.V0() - 12.0F, this.H0() / 2.0F, 16);
      this.linkButton.listener = new Listener<PressButton>() {
         @Override
         public void onEvent(PressButton obj) {
            LinkHelper.e(LinkHelper.Link.e(config.linkId));
         }
      };
      // When hideClaim is 0 the go button is shown but does not react to touch.
      if (config.hideClaim == 0) {
         Layout.disableTouch(this.linkButton);
      }

      this.doneButton = WidgetFactory.createGreenButtonAlt("", 161.0F, 63.0F);
      this.k(this.doneButton);
      this.doneButton.panelContent.p2(0.55F);
      this.doneButton.I1(this.V0() - 12.0F, this.H0() / 2.0F, 16);
      Layout.disableTouch(this.doneButton);
      this.doneButton.q0(new TimedTask(1.0F) {
         @Override
         public void i() {
            // Refreshed every second with the time left until startOfDay of the current time.
            DayTaskItem.this.doneButton.panelContent.s2(GameUtils.formatDurationDh(GameUtils.startOfDay(GameUtils.currentTime()) - GameUtils.currentTime()));
         }
      });
      this.addRewardIcons();
      this.updateButtons();
   }

   private void addRewardIcon(RewardEntry data, float x, float y) {
      Actor icon;
      if (data.getType().getConfig() != PropType.TimeBuff) {
         icon = data.getType().m(45.0F, 45.0F);
      } else {
         icon = data.getType().l(data.getCount(), 45.0F, 45.0F);
         icon.D1(1);
         icon.K1(1.5F);
      }

      this.k(icon);
      icon.I1(x, y, 1);
      AutoFitLabel countLabel = LabelFactory.createPlainLabel("x" + data.getCount());
      this.k(countLabel);
      countLabel.m2(1);
      countLabel.p2(0.4F);
      countLabel.setFontColor(GameUtils.rgb(137, 30, 34));
      Layout.centerOnActorOffset(countLabel, icon, 25.0F, -15.0F);
      countLabel.S1(data.getType().getConfig() != PropType.TimeBuff);
   }

   /**
    * With exactly one reward card it is centred. Otherwise only the first two are drawn, 30 units
    * to each side, and an empty list throws.
    */
   private void addRewardIcons() {
      Array<RewardEntry> cardList = this.task.reward.cards.c;
      if (cardList.b == 1) {
         this.addRewardIcon(cardList.get(0), this.V0() / 2.0F + 130.0F, this.H0() / 2.0F);
      } else {
         for (int i = 0; i < 2; i++) {
            this.addRewardIcon(cardList.get(i), this.V0() / 2.0F + 130.0F + (i % 2 == 0 ? -30 : 30), this.H0() / 2.0F);
         }
      }
   }

   final void updateButtons() {
      int status = this.getStatus();
      this.claimButton.S1(status == 0);
      this.linkButton.S1(status == 1);
      this.doneButton.S1(status == 2);
   }

   // 0 = claimable, 1 = in progress, 2 = already claimed
   public int getStatus() {
      if (DayTaskManager.isCompleted(this.task.taskId)) {
         return 2;
      } else {
         return DayTaskManager.getTaskProgress(this.task.taskId) >= this.task.target ? 0 : 1;
      }
   }
}
