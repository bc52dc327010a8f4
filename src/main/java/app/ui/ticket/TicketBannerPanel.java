/*
 * Dialog that shows a discount-ticket round's progress from a GameContext: a title, a progress bar
 * filled by tickets over need, a count label, and a claim button only when the round can be
 * claimed. The layout is built once in the constructor, so it shows the values at the moment the
 * dialog opens.
 */
package app.ui.ticket;

import app.context.GameContext;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import app.game.WidgetFactory;
import app.ui.widget.PopupPanel;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.text.UiText;
import app.ui2.BaseDialog;

import carousel.ProgressActor;
import ui.widget.AutoFitLabel;

public class TicketBannerPanel extends BaseDialog {
   Group root;
   GameContext context;

   public TicketBannerPanel(GameContext context) {
      this.closeOnBack = true;
      this.context = context;
      this.root = Layout.newHiddenGroup();
      Actor bg = AssetCache.newTextureImage("images/ui/activeoffticket/klsj-diban.png");
      this.root.addActor(bg);
      // The root must take the background's size before buildLayout, because every child is placed
      // relative to the root's width and height.
      this.root.setSize(bg.getWidth(), bg.getHeight());
      this.content.addActor(this.root);
      this.buildLayout();
   }

   private void buildLayout() {
      AutoFitLabel titleLabel = LabelFactory.createSmallColorLabel(UiText.discountVolume, GameUtils.rgb(255, 237, 58));
      titleLabel.setFontScale(1.2F);
      titleLabel.setOutline(1, GameUtils.rgb(249, 144, 27));
      this.root.addActor(titleLabel);
      // Align 1 is center, so the title's center sits at the horizontal middle, 235 above the
      // root's center.
      titleLabel.setPosition(this.root.getWidth() / 2.0F, this.root.getHeight() / 2.0F + 235.0F, 1);
      Actor progressFrame = AssetCache.newTextureImage("images/ui/activeoffticket/klsj-jindudi.png");
      this.root.addActor(progressFrame);
      Layout.centerOn(progressFrame, this.root);
      progressFrame.moveBy(0.0F, 15.0F);
      ProgressActor progressBar = new ProgressActor(
         AssetCache.getLinearAtlas("images/ui/activeoffticket/klsj-jindutiao.png"), ProgressActor.Orientation.Horizon
      );
      this.root.addActor(progressBar);
      Layout.centerOnActor(progressBar, progressFrame);
      // For example, 3 tickets of 5 needed fills 0.6 of the bar.
      progressBar.setProgress((float) this.context.getTickets() / this.context.getNeed(), true);
      AutoFitLabel countLabel = LabelFactory.createWhiteLabel(this.context.getTickets() + "/" + this.context.getNeed());
      this.root.addActor(countLabel);
      Layout.centerOnActor(countLabel, progressFrame);
      // With the tickets the round takes, its reward is claimed here.
      if (this.context.canClaim()) {
         PopupPanel claimButton = WidgetFactory.createGreenButton(UiText.claim);
         this.root.addActor(claimButton);
         // Centered 80 below the frame's bottom edge.
         claimButton.setPosition(this.root.getWidth() / 2.0F, progressFrame.getY() - 80.0F, 1);
         claimButton.listener = button -> {
            this.context.claim();
            // Hiding after the claim keeps the dialog from still showing the counts from before
            // the claim.
            this.hide();
         };
      }
   }

   /**
    * On each activation the root is re-centered on the dialog and then lifted by 35.
    */
   @Override
   public void onActivate() {
      Layout.centerOn(this.root, this);
      this.root.moveBy(0.0F, 35.0F);
   }
}
