/*
 * Dialog holding a message, with a root group sized to a background image and a tinted, outlined
 * title label centered on the root's top edge.
 */
package app.ui.ticket;

import app.context.GameContext;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;
import app.ui2.BaseDialog;

import ui.widget.AutoFitLabel;

public class TicketMessagePanel extends BaseDialog {
   String message;
   Group root;

   public TicketMessagePanel(GameContext context, String message) {
      this.closeOnBack = true;
      this.message = message;
      this.root = Layout.newHiddenGroup();
      Actor bg = AssetCache.newTextureImage("images/ui/activeoffticket/klsj-diban.png");
      this.root.addActor(bg);
      // The root is sized before buildLayout, which positions the title from the root's width and
      // height.
      this.root.setSize(bg.getWidth(), bg.getHeight());
      this.content.addActor(this.root);
      this.buildLayout();
   }

   private void buildLayout() {
      Color titleColor = GameUtils.rgb(255, 235, 70);
      Color frameColor = GameUtils.rgb(255, 132, 34);
      AutoFitLabel titleLabel = LabelFactory.createSmallColorLabel(UiText.specialOffer, titleColor);
      titleLabel.setFontScale(1.5F);
      titleLabel.setOutline(1, frameColor);
      this.root.addActor(titleLabel);
      // Align 1 centers the title on the root's top edge, so half of it sits above the background.
      titleLabel.setPosition(this.root.getWidth() / 2.0F, this.root.getHeight(), 1);
      throw null;
   }

   /**
    * Centers the root on the dialog each time the dialog activates, with no offset.
    */
   @Override
   public void onActivate() {
      Layout.centerOn(this.root, this);
   }
}
