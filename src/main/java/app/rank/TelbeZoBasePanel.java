/*
 * Builds a 650 by 425 banner dialog with a bottom icon, a title label and two side-by-side
 * buttons, and closes on back. A subclass calls initWindow first, because initButtons, createTitle
 * and createHighlight all read window and bottomIcon. onActivate then recentres the window each
 * time the dialog activates. The left button routes to onClickOutside and the right one to the
 * subclass's onRightClick.
 */
package app.rank;

import app.game.Layout;
import app.game.WidgetFactory;
import app.text.UiText;
import app.ui.widget.PopupPanel;
import app.ui2.BaseDialog;
import activity.ui.BannerPanel;
import app.core.LabelFactory;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public abstract class TelbeZoBasePanel extends BaseDialog {
   protected BannerPanel window;
   protected Image bottomIcon;
   protected PopupPanel leftButton;
   protected PopupPanel rightButton;

   public TelbeZoBasePanel() {
      super();
      this.closeOnBack = true;
   }

   @Override
   public void onActivate() {
      if (this.window != null) {
         Layout.centerOn(this.window, this);
      }
   }

   public Group createHighlight() {
      Group g = Layout.newHiddenGroup();
      // Shrinks the highlight by 10 px in each dimension so that, once centred on the bottom icon,
      // it sits just inside it.
      g.setSize(this.bottomIcon.getWidth() - 10.0F, this.bottomIcon.getHeight() - 10.0F);
      this.window.addActor(g);
      Layout.centerOnActor(g, this.bottomIcon);
      return g;
   }

   protected void initButtons() {
      this.leftButton = WidgetFactory.createBlueButtonAlt(UiText.continueLabel, 255.0F, 92.0F);
      this.window.addActor(this.leftButton);
      this.leftButton.panelContent.setFontScale(0.75F);
      this.rightButton = WidgetFactory.createGreenButtonAlt(UiText.leave, 255.0F, 92.0F);
      this.window.addActor(this.rightButton);
      this.rightButton.panelContent.setFontScale(0.75F);
      // Align 16 anchors the left button by its right edge and align 8 anchors the right button by
      // its left edge. This leaves a 40 px gap centred on the window, 5 px above its bottom.
      this.leftButton.setPosition(this.window.getWidth() / 2.0F - 20.0F, 5.0F, 16);
      this.rightButton.setPosition(this.window.getWidth() / 2.0F + 20.0F, 5.0F, 8);
      this.leftButton.listener = (btn) -> {
         this.onClickOutside();
      };
      this.rightButton.listener = (btn) -> {
         this.onRightClick();
      };
   }

   protected void initWindow(String title) {
      this.window = new BannerPanel(650.0F, 425.0F, title, this);
      content.addActor(this.window);
      this.window.rewardView.setVisible(false);
      this.bottomIcon = this.window.createBottomIcon(260.0F);
   }

   protected abstract void onRightClick();

   protected AutoFitLabel createTitle(String title) {
      AutoFitLabel t = LabelFactory.createOffsetLabel(title, WidgetFactory.colorBrown, 510.0F, 30.0F);
      this.window.addActor(t);
      t.setFontScale(0.6F);
      t.setWrap(true);
      // Align 1 centres the wrapped title on the window's middle, 20 px below the bottom icon's y.
      t.setPosition(this.window.getWidth() / 2.0F, this.bottomIcon.getY() - 20.0F, 1);
      return t;
   }
}
