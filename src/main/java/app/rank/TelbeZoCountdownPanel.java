/*
 * Builds a banner dialog that shows a content image, a countdown timer, an optional hint and one
 * green action button, and refreshes the countdown from the subclass's getEndTimeMillis. initPanel
 * or initPanelFromText must run first: it creates the window, places the image, builds the timer
 * through initTimer and schedules the refresh task. initButton then adds the button.
 * createHintLabel comes last, since it positions itself between the button top and the timer.
 * Subclasses can change panelWidth, panelHeight and textWidth before these calls to resize the
 * window and the hint.
 */
package app.rank;

import app.game.Layout;
import app.game.GameUtils;
import app.game.WidgetFactory;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui2.BaseDialog;
import activity.ui.BannerPanel;
import app.core.AssetCache;
import app.core.LabelFactory;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import task.TimedTask;
import app.ui3.UiHelper;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class TelbeZoCountdownPanel extends BaseDialog {
   protected BannerPanel window;
   protected float panelWidth = 785.0F;
   protected float panelHeight = 625.0F;
   protected float textWidth = 700.0F;
   protected Image contentPanel;
   protected AutoFitLabel hintLabel;
   protected PopupPanel actionButton;
   protected Group timerGroup;
   protected Image iconImage;
   protected Actor clockIcon;
   protected AutoFitLabel countdownLabel;

   public TelbeZoCountdownPanel() {
      this.closeOnBack = true;
   }

   @Override
   public void onActivate() {
      if (this.window != null) {
         Layout.centerOn(this.window, this);
         // Nudges the centred window 10 px down each time the dialog activates.
         this.window.moveBy(0.0F, -10.0F);
      }
   }

   public PopupPanel createButton(String label) {
      PopupPanel btn = WidgetFactory.createGreenButtonSized(label, 304.0F, 80.0F);
      this.window.addActor(btn);
      // The button is centred horizontally with its centre 55 px above the window's bottom, so an
      // 80 px button has its top at 95.
      btn.setPosition(this.window.getWidth() / 2.0F, 55.0F, 1);
      return btn;
   }

   protected void initDefaultButton() {
      this.initButton(UiText.continueLabel);
   }

   protected void initButton(String label) {
      this.actionButton = this.createButton(label);
      this.actionButton.listener = (btn) -> {
         this.onClickOutside();
      };
   }

   protected void initPanel(String title, Image contentImage) {
      this.window = new BannerPanel(this.panelWidth, this.panelHeight, title, this);
      content.addActor(this.window);
      Layout.centerOn(this.window, this);
      this.contentPanel = contentImage;
      this.window.addActor(contentImage);
      // Align 2 pins the image's top edge 55 px below the window's top, centred horizontally.
      contentImage.setPosition(this.window.getWidth() / 2.0F, this.window.getHeight() - 55.0F, 2);
      this.initTimer();
      this.timerGroup.setPosition(this.window.getWidth() / 2.0F, contentImage.getY() - 20.0F, 1);
      // The task's onTick re-renders the label through refreshCountdown, so the countdown keeps
      // following getEndTimeMillis.
      this.addAction(new TimedTask(1.0F) {
         @Override
         public void onTick() {
            TelbeZoCountdownPanel.this.refreshCountdown();
         }
      });
   }

   protected void initPanelFromText(String title, String imageText) {
      Image contentImage = AssetCache.newTextureImage(imageText);
      this.initPanel(title, contentImage);
   }

   protected void createHintLabel(String htmlText) {
      this.hintLabel = LabelFactory.createOffsetLabel(htmlText, GameUtils.rgb(119, 22, 14), this.textWidth, 70.0F);
      this.hintLabel.setAutoFit(false);
      this.hintLabel.setFontScale(0.45F);
      this.hintLabel.setWrap(true);
      this.window.addActor(this.hintLabel);
      float bottom;
      // Without a button, the hint centres above a fixed 40 px floor instead of above the button's
      // top.
      if (this.actionButton != null) {
         bottom = this.actionButton.getTop();
      } else {
         bottom = 40.0F;
      }

      // Centre between the button area and the timer, or the content image when there is no timer.
      float y = (this.contentPanel.getY() - bottom) / 2.0F + bottom;
      if (this.timerGroup != null) {
         y = (this.timerGroup.getY() - bottom) / 2.0F + bottom;
      }

      float centerX = this.window.getWidth() / 2.0F;
      // Example: a button top of 95 and a timer y of 300 give y = (300 - 95) / 2 + 95 = 197.5, and
      // the label's centre goes 30 px higher, at 227.5.
      this.hintLabel.setPosition(centerX, y + 30.0F, 1);
      this.hintLabel.setAlignment(1);
   }

   public Group initTimer() {
      this.timerGroup = Layout.newHiddenGroup();
      this.iconImage = UiHelper.createCountdownBg(235.0F);
      this.timerGroup.addActor(this.iconImage);
      this.timerGroup.setSize(this.iconImage.getWidth(), this.iconImage.getHeight());
      this.clockIcon = UiHelper.createClockAnimation();
      this.timerGroup.addActor(this.clockIcon);
      // The clock sits 5 px in from the left edge (align 8) and is vertically centred. The label
      // is anchored by its right edge 10 px from the group's right (align 16).
      this.clockIcon.setPosition(5.0F, this.timerGroup.getHeight() / 2.0F, 8);
      // Placeholder text shown until the first refresh replaces it.
      this.countdownLabel = LabelFactory.createColorLabel("--:--:--", GameUtils.rgb(177, 64, 7));
      this.countdownLabel.setSizeAndScale(145.0F, 36.0F);
      this.countdownLabel.setAlignment(8);
      this.timerGroup.addActor(this.countdownLabel);
      this.countdownLabel.setPosition(this.timerGroup.getWidth() - 10.0F, this.timerGroup.getHeight() / 2.0F, 16);
      this.window.addActor(this.timerGroup);
      return this.timerGroup;
   }

   public void refreshCountdown() {
      // Does nothing before initTimer has created the label.
      if (this.countdownLabel != null) {
         long end = this.getEndTimeMillis();
         long now = GameUtils.currentTime();
         // Once the end time is reached or passed, the label shows UiText.end instead of a time.
         if (end <= now) {
            this.countdownLabel.setText(UiText.end);
         } else {
            // The remaining milliseconds go to GameUtils.formatHms; for example, 3,725,000 is one
            // hour, two minutes and five seconds.
            String formatted = GameUtils.formatHms(end - now);
            this.countdownLabel.setText(formatted);
         }
      }
   }

   protected abstract long getEndTimeMillis();
}
