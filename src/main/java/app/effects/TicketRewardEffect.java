/*
 * Awards and shows one ticket after a level. onEventFired sets triggered and reports a level
 * change of 1 to the view. It does so only when app.guard Analytics is ready for the level, max
 * combo is below 1 and offticket Analytics is active at now. onRender then reserves a 250-unit
 * slot on the left, queues showTicketReward and calls offticket requireReady. The overlay dims the
 * dialog, pops and spins a ticket icon in the centre, flies it to the slot, and calls the queue's
 * callback once it settles.
 */
package app.effects;

import com.badlogic.gdx.utils.Array;
import activity.data.ViewListener;
import app.activity6.StageController;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.move.CallAction;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.graphics.Color;
import ui.widget.AutoFitLabel;
import app.ui3.UiHelper;
import app.guard.Analytics;

public class TicketRewardEffect implements GameEffect {
  /**
   * Only ever set true by this class, never reset.
   */
  boolean triggered;
  LevelData player;
  float startX;
  float startY;
  @Override
  public void onEventFired(ViewListener eventView, StageController controller, LevelData player, String eventType, long now) {
    if (Analytics.isReady(player) && player.getMaxCombo() < 1 && offticket.Analytics.isActiveAt(now)) {
      triggered = true;
      eventView.onLevelChanged(1);
    }
  }
  @Override
  public void onEntityUpdate(StartScreen returnTo, StageController controller, LevelData player, String eventType, long now) {
  }
  @Override
  public void onRender(ViewListener eventView, final BaseDialog returnTo, Array<Listener<Callback>> effectQueue, StageController controller) {
    if (triggered) {
      startX = controller.leftX;
      startY = controller.midY;
      // This slot is 250 high, so midY 500 leaves 250 for the next effect.
      controller.midY -= 250;
      effectQueue.add(new Listener<Callback>() {
        @Override
        public void accept(final Callback callback) {
          showTicketReward(returnTo, callback);
        }
      });
      // The ticket is counted when the reward is queued, not when it is shown, using the player
      // from the last onStageUpdate, which is null if none has run yet.
      offticket.Analytics.requireReady(player);
    }
  }

  @Override
  public void onEventEnd(GameStartScreen returnTo, StageController controller, LevelData player, String eventType, long now) {
  }

  @Override
  public void onTick(StartScreen returnTo) {
  }
  @Override
  public void onStageUpdate(ViewListener eventView, LevelData player, boolean entered, Array<Listener<Action>> effectQueue) {
    this.player = player;
  }
  @Override
  public void onStart(LevelData player, String eventType, long now) {
  }

  /**
   * The dim and gift are added straight to the dialog. The dim covers its full size and fades to
   * 0.7 alpha in 0.2s.
   */
  protected void showTicketReward(BaseDialog returnTo, final Callback callback) {
    final Image dim = AssetCache.createImage(Color.BLACK);
    dim.getColor().a = 0;
    dim.setSize(returnTo.getWidth(), returnTo.getHeight());
    returnTo.addActor(dim);
    dim.addAction(Actions.alpha(0.7f, 0.2f));
    Group gift = new Group();
    returnTo.addActor(gift);
    Actor art = AssetCache.newTextureImage("images/ui/activeoffticket/klsj-rukouicon.png");
    GameUtils.scaleToHeight(art, 90);
    gift.addActor(art);
    gift.setSize(art.getWidth(), art.getHeight());
    // Centre origin makes the 1.4 pop and the final shrink scale about the middle.
    gift.setOrigin(1);
    Layout.centerOn(gift, returnTo);
    final AutoFitLabel label = LabelFactory.createWhiteLabel("x" + 1);
    label.setAutoFit(false);
    gift.addActor(label);
    // Centred horizontally, with its top edge 40 below the art's bottom.
    label.setPosition(gift.getWidth() / 2, art.getY() - 40, 2);
    label.addAction(Actions.fadeIn(0.2f));
    gift.setScale(0);
    // pop in, fly to the slot, then hand control back to the queue
    gift.addAction(Actions.sequence(Actions.scaleTo(1.4f, 1.4f, 0.2f),
    Actions.delay(0.5f),
    Actions.moveToAligned(startX, startY, 10, 0.2f),
    new CallAction() {
      @Override
      public void invoke() {
        dim.addAction(Actions.fadeOut(0.2f));
        // Align 8 is left: the label's left edge goes 5 past the gift's right edge, centred
        // vertically.
        label.addAction(Actions.moveToAligned(gift.getWidth() + 5, gift.getHeight() / 2, 8, 0.1f));
      }
    }, Actions.scaleTo(1, 1, 0.2f),
    new CallAction() {
      @Override
      public void invoke() {
        // The dim is removed only after the gift shrinks back to scale 1; the gift itself stays in
        // the dialog.
        dim.remove();
        callback.call();
      }
    }));
    UiHelper.createSpinningEffectOn(art, 260, 260, 0.2f, 0.4f, 0.1f);
  }
}
