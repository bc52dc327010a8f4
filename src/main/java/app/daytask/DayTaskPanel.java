/*
 * Shows the daily task dialog: a title, a close button, the chest progress header, and a scrolling
 * list with one row per visible type 1 task. Opening it counts a login for DailyTask and runs the
 * daily reset before any row reads state. Rows are sorted claimable first, then in progress, then
 * claimed. When a row reports a claim, the header is refreshed, and the row shrinks away, moves to
 * the end of the list, and the list is laid out again.
 */
package app.daytask;

import app.game.Layout;

import app.game.GameUtils;

import app.core.AssetCache;

import app.core.LabelFactory;

import app.text.UiText;

import app.ui.widget.ToggleButton;

import ui.widget.AutoFitLabel;

import app.move.CallAction;

import app.ui2.BaseDialog;

import game.item.DailyTask;

import callback2.Listener;

import java.util.Comparator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Array;

public class DayTaskPanel extends BaseDialog {
   Group root;
   DayTaskProgress progressBar;
   Group listGroup;
   ScrollPane scrollPane;
   Array<DayTaskItem> items;

   public DayTaskPanel() {
      DailyTask.LoginGame_Count.addOne();
      // Must come before buildList, so the rows and the header read the current day's values
      // rather than the previous day's.
      DayTaskManager.resetIfNewDay();
      this.clickable = false;
      this.root = Layout.newHiddenGroup();
      this.content.addActor(this.root);
      Actor bg = AssetCache.newTextureImage("images/ui/daytask/rw-diban .png");
      this.root.addActor(bg);
      this.root.setSize(bg.getWidth(), bg.getHeight());
      AutoFitLabel title = LabelFactory.createPlainLabel(UiText.task);
      this.root.addActor(title);
      title.setFontColor(GameUtils.rgb(255, 235, 47));
      title.setOutline(3, GameUtils.rgb(176, 47, 25));
      title.setPosition(this.root.getWidth() / 2.0F, this.root.getHeight() - 50.0F, 1);
      ToggleButton closeBtn = new ToggleButton("images/ui/bgbox/ty-guanbi.png");
      this.root.addActor(closeBtn);
      closeBtn.setPosition(this.root.getWidth() - 80.0F, this.root.getHeight() - 80.0F, 1);
      DayTaskPanel self = this;
      closeBtn.setListener(btn -> self.onClickOutside());
      this.buildList();
   }

   private void onItemClick(final DayTaskItem self) {
      this.refreshProgress();
      self.setOrigin(1);
      self.setTransform(true);
      // Only after the shrink finishes is the row moved to the end of items and the list laid out
      // again, which snaps every row to its slot.
      self.addAction(Actions.sequence(Actions.scaleTo(0.0F, 0.0F, 0.3F), new CallAction() {
         @Override
         public void invoke() {
            self.setTransform(false);
            DayTaskPanel.this.items.removeValue(self, true);
            DayTaskPanel.this.items.add(self);
            DayTaskPanel.this.layoutItems();
         }
      }));
      boolean passedSelf = false;

      // Rows below the clicked one slide up to fill its place.
      for (int i = 0; i < this.items.size; i++) {
         if (passedSelf) {
            this.items.get(i).addAction(Actions.moveBy(0.0F, 130.0F, 0.3F));
         } else if (this.items.get(i) == self) {
            passedSelf = true;
         }
      }
   }

   private void buildList() {
      this.progressBar = new DayTaskProgress();
      this.root.addActor(this.progressBar);
      this.progressBar.setPosition(this.root.getWidth() / 2.0F, this.root.getHeight() - 215.0F, 1);
      this.listGroup = Layout.newHiddenGroup();
      this.scrollPane = new ScrollPane(this.listGroup);
      this.root.addActor(this.scrollPane);
      this.scrollPane.setSize(this.root.getWidth(), 350.0F);
      this.listGroup.setSize(this.scrollPane.getWidth(), this.scrollPane.getHeight());
      this.scrollPane.setPosition(this.root.getWidth() / 2.0F, this.root.getHeight() / 2.0F - 105.0F, 1);
      Array<DayTaskConfig> tasks = DayTaskManager.getTasksByType(1);
      this.items = new Array<>();

      for (int i = 0; i < tasks.size; i++) {
         DayTaskItem item = new DayTaskItem(tasks.get(i));
         item.onSelect = new Listener<DayTaskItem>() {
            @Override
            public void accept(DayTaskItem obj) {
               DayTaskPanel.this.onItemClick(obj);
            }
         };
         this.items.add(item);
      }

      // Ascending getStatus puts 0 (claimable) first and 2 (claimed) last. Equal statuses compare
      // as 0.
      this.items
         .sort(
            new Comparator<DayTaskItem>() {
               @Override
               public int compare(DayTaskItem item1, DayTaskItem item2) {
                  if (item1.getStatus() < item2.getStatus()) {
                     return -1;
                  } else {
                     return item1.getStatus() > item2.getStatus() ? 1 : 0;
                  }
               }
            }
         );
      this.layoutItems();
   }

   private void refreshProgress() {
      this.progressBar.refresh();
   }

   private void layoutItems() {
      // Each row takes 120 units. With four rows the group is 480 tall, and the row centers land
      // at 425, 305, 185 and 65.
      this.listGroup.setHeight(this.items.size * 120.0F);
      float itemY = this.listGroup.getHeight() - 55.0F;

      for (int i = 0; i < this.items.size; i++) {
         // Re-adding an actor that is already a child moves it to the end of the child order, so
         // draw order follows items.
         this.listGroup.addActor(this.items.get(i));
         this.items.get(i).setPosition(this.root.getWidth() / 2.0F, itemY, 1);
         itemY -= 120.0F;
      }
   }

   @Override
   public void onActivate() {
      Layout.centerOnActor(this.root, this);
   }
}
