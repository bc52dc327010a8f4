/*
 * Draws the chest progress header: a bar with five circle markers, the point total, and one chest
 * per visible type 2 task, placed on the markers from the second onward. The fill ratio comes from
 * the point total and the first chest target not yet passed, weighted by that chest's stage.
 * refresh recomputes the ratio after a claim. When the fill animation completes, the first chest
 * whose unlock check passes is claimed.
 */
package app.daytask;

import app.game.Layout;

import app.game.GameUtils;

import app.core.AssetCache;

import app.core.LabelFactory;

import ui.widget.AutoFitLabel;

import carousel.ProgressActor;

import callback2.Callback;

import analytics.Analytics;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class DayTaskProgress extends Group {
   AutoFitLabel countLabel;
   ProgressActor progressFill;
   Array<DayTaskConfig> tasks;
   Array<DayTaskChest> boxes;
   float lastProgress;
   int maxTarget;

   public DayTaskProgress() {
      this.setTransform(false);
      Actor progressBg = AssetCache.newAnimatedImage("images/ui/daytask/rw-diban-3.png", 755.0F, 128.0F, 25, 25, 25, 25);
      this.addActor(progressBg);
      this.setSize(progressBg.getWidth(), progressBg.getHeight());
      Actor sliderThumb = AssetCache.newTextureImage("images/ui/daytask/njindutiao1.png");
      Layout.centerOnActorOffset(sliderThumb, this, 0.0F, 12.0F);
      // Gives four equal gaps between five markers, which start 20 units in from the bar's left
      // edge.
      float step = (sliderThumb.getWidth() - 50.0F) / 4.0F;

      for (int i = 0; i < 5; i++) {
         String iconPath = "images/ui/daytask/yuanquan4.png";
         if (i == 0) {
            iconPath = "images/ui/daytask/yuanquan3.png";
         }

         Actor segment = AssetCache.newTextureImage(iconPath);
         this.addActor(segment);
         segment.setPosition(sliderThumb.getX(8) + i * step + 20.0F, sliderThumb.getY(1), 1);
         // Only the first marker, which uses its own image, is nudged 10 units to the right.
         if (i <= 0) {
            segment.moveBy(10.0F, 0.0F);
         }
      }

      this.addActor(sliderThumb);
      ProgressActor barFill = new ProgressActor(AssetCache.getLinearAtlas("images/ui/daytask/njindutiao2.png"), ProgressActor.Orientation.Horizon);
      this.progressFill = barFill;
      this.addActor(barFill);
      Layout.centerOnActor(barFill, sliderThumb);
      // Once the bar finishes filling, open the first chest that became available.
      this.progressFill.completionAction = new Callback() {
         @Override
         public void call() {
            Analytics.end("dailyBoxProgressing");

            for (int i = 0; i < DayTaskProgress.this.boxes.size; i++) {
               if (DayTaskProgress.this.boxes.get(i).updateUnlockState()) {
                  // The break limits each fill completion to a single chest claim.
                  DayTaskProgress.this.boxes.get(i).claimReward();
                  break;
               }
            }
         }
      };
      this.progressFill.setSpeed(0.35F);
      Actor markerPoint = AssetCache.newTextureImage("images/ui/daytask/yuanquan1.png");
      this.addActor(markerPoint);
      markerPoint.setPosition(sliderThumb.getX(8) + 29.0F, sliderThumb.getY(1), 1);
      Image markerFill = AssetCache.newTextureImage("images/ui/daytask/huoyuezhitubiao.png");
      this.addActor(markerFill);
      Layout.centerOnActor(markerFill, markerPoint);
      Actor markerHighlight = AssetCache.newTextureImage("images/ui/daytask/jiaobiao.png");
      this.addActor(markerHighlight);
      markerHighlight.setPosition(-2.0F, this.getHeight() + 2.0F, 10);
      this.countLabel = LabelFactory.createPlainLabel(DayTaskManager.getActiveDays() + "");
      this.addActor(this.countLabel);
      this.countLabel.setFontScale(0.4F);
      this.countLabel.setOutline(3, GameUtils.rgb(137, 37, 31));
      Layout.centerOnActorOffset(this.countLabel, markerPoint, 0.0F, -50.0F);
      this.tasks = DayTaskManager.getTasksByType(2);
      // Indexing size - 1 needs at least one visible type 2 task.
      this.maxTarget = this.tasks.get(this.tasks.size - 1).target;
      this.boxes = new Array<>();

      for (int i = 0; i < this.tasks.size; i++) {
         // The second argument is 1 for the last chest and i + 3 for the others, giving 3, 4, 5, 1
         // for four chests.
         DayTaskChest box = new DayTaskChest(this.tasks.get(i), i == this.tasks.size - 1 ? 1 : i + 3);
         this.addActor(box);
         // Chest i sits on marker i + 1, so four chests fill markers 1 to 4.
         box.setPosition(sliderThumb.getX(8) + (i + 1) * step + 20.0F, sliderThumb.getY(1), 1);
         this.boxes.add(box);
      }

      this.progressFill.setProgress(this.getProgressRatio(), true);
   }

   private float getProgressRatio() {
      DayTaskConfig task = this.findCurrentTask();
      // With targets 20, 40, 60, 80 and 30 points, the current chest is 40 at stage 2, giving 30 /
      // 40 × 0.5 = 0.375. At 100 points it uses the last chest: 100 / 80 × 1.0 = 1.25.
      return DayTaskManager.getActiveDays() * 1.0F / task.target * (this.getStageIndex() * 0.25F);
   }

   /**
    * Returns the first chest whose target is at least the point total, or the last chest once
    * every target is passed. getStageIndex applies the same test and returns that position
    * counting from 1.
    */
   private DayTaskConfig findCurrentTask() {
      int current = DayTaskManager.getActiveDays();

      for (int i = 0; i < this.tasks.size; i++) {
         if (current <= this.tasks.get(i).target) {
            return this.tasks.get(i);
         }
      }

      return this.tasks.get(this.tasks.size - 1);
   }

   private int getStageIndex() {
      int current = DayTaskManager.getActiveDays();

      for (int i = 0; i < this.tasks.size; i++) {
         if (current <= this.tasks.get(i).target) {
            return i + 1;
         }
      }

      return this.tasks.size;
   }

   public void refresh() {
      this.countLabel.setText(DayTaskManager.getActiveDays());
      this.progressFill.setProgress(this.getProgressRatio());
      // lastProgress starts at 0, so the first refresh with a nonzero ratio also calls
      // Analytics.begin.
      if (this.lastProgress != this.getProgressRatio()) {
         this.lastProgress = this.getProgressRatio();
         Analytics.begin("dailyBoxProgressing");
         Analytics.end("resume");
      }
   }
}
