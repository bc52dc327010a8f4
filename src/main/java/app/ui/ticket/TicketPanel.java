/*
 * Entry widget for the discount-ticket round, made of an icon, a framed progress bar with a count
 * label, and an animated badge. It starts hidden. A one-second TimedTask calls onTap, which looks
 * up the round at server time, shows or hides the widget and updates the bar, the label and the
 * badge. Tapping the widget calls onTimeout, which opens a TicketBannerPanel for the same lookup.
 */
package app.ui.ticket;

import offticket.Analytics;
import app.context.GameContext;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import ui.touch.ClickListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import task.TimedTask;
import app.time.ServerTime;

import carousel.ProgressActor;
import ui.widget.AutoFitLabel;

public class TicketPanel extends Group {
   protected Actor mapIcon;
   ProgressActor progressBar;
   Image progressFrame;
   AutoFitLabel timeLabel;

   public TicketPanel() {
      this.setTransform(false);
      this.setSize(90.0F, 80.0F);
      Actor icon = AssetCache.newTextureImage("images/ui/activeoffticket/klsj-rukouicon.png");
      GameUtils.fitSize(icon, 80.0F, 80.0F);
      this.addActor(icon);
      // Align 2 is top, so the icon's top center meets the group's top center.
      icon.setPosition(this.getWidth() / 2.0F, this.getHeight(), 2);
      this.progressFrame = AssetCache.newTextureImage("images/ui/melveza/dt-cunqianguanjindudi.png");
      // The frame is centered on the group's bottom edge; initProgress later resizes it around the
      // bar.
      this.progressFrame.setPosition(this.getWidth() / 2.0F, 0.0F, 1);
      this.addActor(this.progressFrame);
      this.initProgress();
      this.startMapAnimation();
      GameUtils.disableChildren(this);
      // A tap opens the round's panel.
      this.addListener(new ClickListener() {
         @Override
         public void onTap(Actor actor) {
            TicketPanel.this.onTimeout();
         }
      });
      this.setVisible(false);
   }

   /**
    * Nothing opens when no round is open at the current server time.
    */
   private void onTimeout() {
      GameContext round = Analytics.lookupAt(ServerTime.now());
      if (round != null) {
         new TicketBannerPanel(round).openNow();
      }
   }

   private void initProgress() {
      this.progressBar = new ProgressActor(
         AssetCache.getLinearAtlas("images/ui/melveza/dt-cunqianguan-jindutiao.png"),
         ProgressActor.Orientation.Horizon
      );
      this.addActor(this.progressBar);
      Layout.centerOnActor(this.progressBar, this.progressFrame);
      // The frame is made 2 wider and 3 taller than the bar and then re-centered, because setSize
      // keeps its lower-left corner where it was.
      this.progressFrame.setSize(this.progressBar.getWidth() + 2.0F, this.progressBar.getHeight() + 3.0F);
      Layout.centerOnActor(this.progressFrame, this.progressBar);
      // Placeholder text until the first onTap fills in tickets over need.
      this.timeLabel = LabelFactory.createWhiteLabel("-/-");
      this.timeLabel.setSize(80.0F, 26.0F);
      this.addActor(this.timeLabel);
      Layout.centerOnActor(this.timeLabel, this.progressBar);
      // Every second onTap looks up the open discount ticket round and shows its tickets, or hides the panel.
      this.addAction(new TimedTask(1.0F) {
         @Override
         public void onTick() {
            TicketPanel.this.onTap();
         }
      });
   }

   public void startMapAnimation() {
      this.mapIcon = AssetCache.newTextureImage("images/ui/melveza/map-xiaoxiliang.png");
      this.addActor(this.mapIcon);
      this.mapIcon.setPosition(this.getWidth() - 10.0F, this.getHeight() - 10.0F, 1);
      // Squash and stretch, one second per cycle, repeated forever.
      this.mapIcon.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.05F, 0.95F, 0.5F), Actions.scaleTo(0.95F, 1.05F, 0.5F))));
      // Runs alongside the scale loop: a 1.5 s pause, then hops of 30, 15, 5 and 2 units that each
      // return to the start, repeating about every 2.18 s.
      this.mapIcon
         .addAction(
            Actions.forever(
               Actions.sequence(
                  Actions.delay(1.5F),
                  Actions.moveBy(0.0F, 30.0F, 0.2F, Interpolation.sineOut),
                  Actions.moveBy(0.0F, -30.0F, 0.2F, Interpolation.sineIn),
                  Actions.moveBy(0.0F, 15.0F, 0.1F, Interpolation.sineOut),
                  Actions.moveBy(0.0F, -15.0F, 0.1F, Interpolation.sineIn),
                  Actions.moveBy(0.0F, 5.0F, 0.04F, Interpolation.sineOut),
                  Actions.moveBy(0.0F, -5.0F, 0.04F, Interpolation.sineIn),
                  Actions.moveBy(0.0F, 2.0F),
                  Actions.moveBy(0.0F, -2.0F)
               )
            )
         );
   }

   public void onVisibilityChanged(boolean visible) {
   }

   public boolean onTap() {
      GameContext round = Analytics.lookupAt(ServerTime.now());
      // Visibility follows the lookup, so the widget hides as soon as no round is open.
      this.setVisible(round != null);
      if (round != null) {
         // For example, 2 of 8 tickets fills a quarter of the bar and reads "2/8"; the badge shows
         // only while the round can be claimed.
         this.progressBar.setProgress((float) round.getTickets() / round.getNeed(), true);
         this.timeLabel.setText(round.getTickets() + "/" + round.getNeed());
         this.mapIcon.setVisible(round.canClaim());
      }
      // Always false, and the timed task ignores the return value.
      return false;
   }
}
