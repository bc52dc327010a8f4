/*
 * Dialog that lists every not-yet-bought gift pack as a horizontal scrolling row of GiftItemCell
 * cards. It also shows a title, coin and life panels, a close button and a countdown to the list's
 * end time. Cards are built once in the constructor from NordaNixManager's packs, while the fixed
 * widgets are positioned in onActivate. When the countdown passes the end time, the dialog calls
 * onClickOutside.
 */
package app.nordanix;

import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.utils.Array;
import app.report.Layers;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import task.TimedTask;
import activity.ui.CoinPanel;
import activity.ui.LifePanel;
import app.text.UiText;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui.widget.CloseButton;
import ui.widget.AutoFitLabel;

public class GiftListScene extends BaseDialog {
   
   /**
    * Forwarded to each card for purchase analytics.
    */
   String source;
   
   Group countdownBox;
   AutoFitLabel titleLabel;
   ScrollPane scrollView;
   Group scrollContent;
   CoinPanel rewardBar;
   LifePanel buttonBar;
   CloseButton closeButton;
   
   public GiftListScene(String source) {
      this.closeOnBack = true;
      this.source = source;
      
      this.titleLabel = LabelFactory.createSmallLabel(UiText.telleVo);
      this.content.addActor(this.titleLabel);
      this.scrollContent = Layout.newHiddenGroup();
      this.scrollView = new ScrollPane(this.scrollContent);
      this.content.addActor(this.scrollView);
      this.scrollView.setSize(this.getWidth(), this.getHeight());
      // Content height must match the view before layoutCards runs, because the card row's y is
      // derived from it.
      this.scrollContent.setHeight(this.scrollView.getHeight());
      this.layoutCards();
      this.rewardBar = CoinPanel.create(this.content, Layers.telleVoLayer);
      this.buttonBar = LifePanel.attach(this.content);
      this.initCountdown();
      this.closeButton = new CloseButton(this);
      this.content.addActor(this.closeButton);
   }
   
   private void layoutCards() {
      float currentX = 40.0F;
      float innerHeight = this.scrollContent.getHeight() / 2.0F - 40.0F;
      float gap;
      // Copying the manager's array lets bought packs be removed here without changing the
      // manager's own list.
      Array<NordaNix> validPacks = new Array<>(NordaNixManager.getPacks());
      
      // packs that were already bought are not shown
      for(int i = 0; i < validPacks.size; ++i) {
         if (NordaNixManager.getBuyCount(validPacks.get(i).getId()) > 0) {
            validPacks.removeIndex(i);
            // Stepping back re-checks the element that shifted into index i after the removal.
            --i;
         }
      }
      
      // Fewer packs get wider gaps: two or fewer use 120, exactly three use 90, and four or more
      // use 60.
      if (validPacks.size < 3) {
         gap = 120.0F;
      } else if (validPacks.size < 4) {
         gap = 90.0F;
      } else {
         gap = 60.0F;
      }
      
      for(int i = 0; i < validPacks.size; ++i) {
         Actor card = new GiftItemCell(validPacks.get(i), false, this.source);
         this.scrollContent.addActor(card);
         // Align 8 is left-center, so each card's vertical middle sits 40 below half the content
         // height.
         card.setPosition(currentX, innerHeight, 8);
         currentX += card.getWidth() + gap;
      }
      
      // Removes the gap after the last card and the 40 start margin. Two 300-wide cards with gap
      // 120 give 40+300+120+300+120 = 880, and subtracting 160 leaves a 720-wide row.
      currentX -= gap + 40.0F;
      this.scrollContent.setSize(currentX, this.scrollView.getHeight());
      // When the row is narrower than the view, every card shifts right by half the leftover
      // space. For example, a 1000-wide view with a 720-wide row moves each card by 140.
      if (currentX < this.scrollView.getWidth()) {
         float offsetX = (this.scrollView.getWidth() - currentX) / 2.0F;
         
         for (Actor actor : this.scrollContent.getChildren()) {
            actor.moveBy(offsetX, 0.0F);
         }
      }
      
   }
   
   private void initCountdown() {
      this.countdownBox = Layout.newHiddenGroup();
      this.countdownBox.setSize(270.0F, 60.0F);
      this.content.addActor(this.countdownBox);
      Actor timerIcon = AssetCache.newPositionedImage("images/ui/icons/ty-daojishi-icon.png", 60.0F, 60.0F);
      this.countdownBox.addActor(timerIcon);
      timerIcon.setPosition(0.0F, this.countdownBox.getHeight() / 2.0F, 8);
      AutoFitLabel timeLabel = LabelFactory.createSmallLabel("--:--:--");
      this.countdownBox.addActor(timeLabel);
      Layout.snapToSize(timeLabel);
      timeLabel.setPosition(timerIcon.getRight() + 40.0F, this.countdownBox.getHeight() / 2.0F, 8);
      timeLabel.addAction(new TimedTask(1.0F) {
         // The end time is read once when the task is created, so a later config reload does not
         // change this countdown.
         final long endTime = NordaNixManager.getEndTime();
         
         @Override
         public void onTick() {
            long now = ServerTime.now();
            if (this.endTime < now) {
               timeLabel.setText(UiText.end);
               GiftListScene.this.onClickOutside();
            } else {
               timeLabel.setText(GameUtils.formatDurationHms(this.endTime - now));
            }
            
         }
      });
      
   }
   
   @Override
   public void onActivate() {
      this.rewardBar.updatePosition();
      this.rewardBar.syncCount();
      this.buttonBar.reposition();
      this.buttonBar.suppressBuy();
      // Align 18 is top-right, which places the close button 10 units in from the dialog's
      // top-right corner.
      this.closeButton.setPosition(this.getWidth() - 10.0F, this.getHeight() - 10.0F, 18);
      Layout.centerOn(this.scrollView, this);
      this.titleLabel.setPosition(this.getWidth() / 2.0F, this.getHeight() - 40.0F, 1);
      // The countdown box starts 190 units right of the title's right edge, on the title's line.
      this.countdownBox.setPosition(this.titleLabel.getRight() + 190.0F, this.getHeight() - 40.0F, 8);
   }
}
