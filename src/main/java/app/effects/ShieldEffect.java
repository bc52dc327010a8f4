/*
 * Shows a level treasure panel in the right-hand widget column. onStart creates the panel when the
 * level has max combo below 1 and the treasure manager is busy for it. The active config must also
 * be live and have rewards left. onEntityUpdate places it on a start screen at once and shows its
 * pass count. onRender instead reserves the slot and queues the placement, ending in a claim that
 * drives the queue's callback. onStageUpdate marks a pass hint on entry, and onTick slides the
 * panel off the top.
 */
package app.effects;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.Interpolation;
import activity.data.ViewListener;
import activity.levelreward.LevelTreasure;
import activity.levelreward.LevelTreasureManager;
import app.activity6.StageController;
import app.config.LevelData;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.level.LevelRewardScreen;
import app.move.CallAction;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.Listener;

public class ShieldEffect implements GameEffect {
  /**
   * Null unless onStart found a usable config; every other hook does nothing while it is null.
   */
  LevelRewardScreen shield;
  /**
   * Can be set while shield stays null, for example when every reward is already received.
   */
  LevelTreasure charge;
  @Override
  public void onEventFired(ViewListener eventView, StageController controller, LevelData player, String eventType, long now) {
  }
  @Override
  public void onEntityUpdate(StartScreen returnTo, StageController controller, LevelData player, String eventType, long now) {
    if (shield != null) {
      if (!controller.widgets.isEmpty())
        returnTo.addActorBefore(controller.widgets.peek(), shield);
      else
        returnTo.addActor(shield);
      controller.widgets.add(shield);
      shield.setPosition(controller.rightX, controller.stageHeight, 2);
      shield.setOrigin(0, shield.getHeight());
      shield.setVisible(false);
      // Appears after scrollDelta seconds, slides down its own height with sineOut easing, then
      // shows the pass count with no callback.
      shield.addAction(Actions.sequence(Actions.delay(controller.scrollDelta),
        Actions.visible(true),
        Actions.moveBy(0, -shield.getHeight(), 0.2f, Interpolation.sineOut),
        new CallAction() {
          @Override
          public void invoke() {
            shield.showLevel(charge.getPassCount(), null);
          }
        }));
      // Reserves the next slot: stageHeight drops by height minus 30 and the next delay grows by
      // 0.2s.
      controller.stageHeight -= shield.getHeight() - 30;
      controller.scrollDelta += 0.2f;
    }
  }
  @Override
  public void onRender(ViewListener eventView, BaseDialog returnTo, Array<Listener<Callback>> effectQueue, StageController controller) {
    if (shield != null) {
      // capture the slot now; the panel itself is shown when the queue reaches it
      final float rightX = controller.rightX;
      final float stageHeight = controller.stageHeight;
      final float scrollDelta = controller.scrollDelta;
      // Advancing the controller now lets effects rendered after this one take the next slot
      // before the panel is even added.
      controller.stageHeight -= shield.getHeight() - 30;
      controller.scrollDelta += 0.2f;
      effectQueue.add(new Listener<Callback>() {
        @Override
        public void accept(final Callback callback) {
          if (!controller.widgets.isEmpty())
            returnTo.addActorBefore(controller.widgets.peek(), shield);
          else
            returnTo.addActor(shield);
          controller.widgets.add(shield);
          shield.setVisible(false);
          shield.setPosition(rightX, stageHeight, 2);
          shield.setOrigin(0, shield.getHeight());
          shield.addAction(Actions.sequence(Actions.delay(scrollDelta),
            Actions.visible(true),
            Actions.moveBy(0, -shield.getHeight(), 0.2f, Interpolation.sineOut),
            new CallAction() {
              @Override
              public void invoke() {
                // The queue's callback goes to showLevelWithClaim, so the queue continues only
                // when that call invokes it.
                shield.showLevelWithClaim(charge.getPassCount(), callback, true);
              }
            }));
        }
      });
    }
  }

  @Override
  public void onEventEnd(GameStartScreen returnTo, StageController controller, LevelData player, String eventType, long now) {
  }

  @Override
  public void onTick(StartScreen returnTo) {
    if (shield != null) {
      // Slides to the screen's top edge at its current x in 0.2s, then removes itself; the field
      // still holds the panel.
      shield.addAction(Actions.sequence(
        Actions.moveTo(shield.getX(), returnTo.getHeight(), 0.2f),
        Actions.removeActor()));
    }
  }
  @Override
  public void onStageUpdate(ViewListener eventView, LevelData player, boolean entered, Array<Listener<Action>> effectQueue) {
    if (shield != null) {
      // The pass hint is marked only on entering a level the manager is busy for, while the config
      // is still active at server time.
      if (entered && LevelTreasureManager.isBusy(player) && charge != null && charge.isActiveAt(ServerTime.now()))
        charge.markPassHint();
    }
  }
  @Override
  public void onStart(LevelData player, String eventType, long now) {
    if (player.getMaxCombo() < 1 && LevelTreasureManager.isBusy(player)) {
      charge = LevelTreasureManager.getActiveConfig();
      // No panel when the config is missing, not active at now, or fully claimed.
      if (charge != null && charge.isActiveAt(now) && !charge.allRewardsReceived()) {
        shield = new LevelRewardScreen(charge);
      }
    }
  }
}
