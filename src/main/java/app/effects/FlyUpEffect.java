/*
 * Slides a FloatingNode down into the right-hand widget column, but only while AdsHelper reports
 * an interstitial ready. onStart creates the node for non-main levels or levels 20 and above.
 * onEntityUpdate places that node on a start screen. onEventEnd discards any existing node and
 * places a fresh one on the game-start screen. Both paths push the node onto controller.widgets
 * and advance stageHeight and scrollDelta, so later widgets land lower and appear later.
 */
package app.effects;

import com.badlogic.gdx.utils.Array;
import activity.data.ViewListener;
import app.activity6.StageController;
import app.config.LevelData;
import app.game.AdsHelper;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.Listener;
import overlay.FloatingNode;

public class FlyUpEffect implements GameEffect {
  /**
   * Null means no node; onEntityUpdate reuses whatever onStart left here.
   */
  FloatingNode floater;
  @Override
  public void onEventFired(ViewListener eventView, StageController controller, LevelData player, String eventType, long now) {
  }
  @Override
  public void onEntityUpdate(StartScreen returnTo, StageController controller, LevelData player, String eventType, long now) {
    if (floater != null && player.getLevelId() > 20 && AdsHelper.isInterstitialReady()) {
      // Inserting before the widget on top of the stack draws the new node beneath the one added
      // before it.
      if (!controller.widgets.isEmpty())
        returnTo.addActorBefore(controller.widgets.peek(), floater);
      else
        returnTo.addActor(floater);
      floater.bindTo(returnTo);
      controller.widgets.add(floater);
      // Align 2 is top: the node's top edge starts at stageHeight, waits scrollDelta seconds,
      // becomes visible and drops by its own height in 0.2s.
      floater.setPosition(controller.rightX, controller.stageHeight, 2);
      floater.setOrigin(0, floater.getHeight());
      floater.setVisible(false);
      floater.addAction(Actions.sequence(Actions.delay(controller.scrollDelta),
        Actions.visible(true), Actions.moveBy(0, -floater.getHeight(), 0.2f)));
      // The next slot starts height minus 30 lower, so widgets overlap by 30; a 200-high node
      // moves stageHeight from 900 to 730, and the next widget waits 0.2s longer.
      controller.stageHeight -= floater.getHeight() - 30;
      controller.scrollDelta += 0.2f;

      // On the start screen the node lists item buttons; at event end it lists reward icons
      // instead.
      floater.setItems(returnTo.getItemButtons());
    }
  }
  @Override
  public void onRender(ViewListener eventView, BaseDialog returnTo, Array<Listener<Callback>> effectQueue, StageController controller) {
  }

  @Override
  public void onEventEnd(GameStartScreen returnTo, StageController controller, LevelData player, String eventType, long now) {
    if (!player.isMainLevel() || player.getLevelId() >= 20) {
      if (AdsHelper.isInterstitialReady()) {
        if (floater != null) {
          // Drops a node left from an earlier call so only one stays attached.
          floater.remove();
          floater = null;
        }
        floater = new FloatingNode();
        if (!controller.widgets.isEmpty())
          returnTo.addActorBefore(controller.widgets.peek(), floater);
        else
          returnTo.addActor(floater);
        controller.widgets.add(floater);
        floater.setPosition(controller.rightX, controller.stageHeight, 2);
        floater.setOrigin(0, floater.getHeight());
        floater.setVisible(false);
        floater.addAction(Actions.sequence(Actions.delay(controller.scrollDelta),
          Actions.visible(true), Actions.moveBy(0, -floater.getHeight(), 0.2f)));
        controller.stageHeight -= floater.getHeight() - 30;
        controller.scrollDelta += 0.2f;
        floater.setItems(returnTo.getRewardIcons());
      }
    }
  }

  @Override
  public void onTick(StartScreen returnTo) {
  }
  @Override
  public void onStageUpdate(ViewListener eventView, LevelData player, boolean entered, Array<Listener<Action>> effectQueue) {
  }
  @Override
  public void onStart(LevelData player, String eventType, long now) {
    if (!player.isMainLevel() || player.getLevelId() >= 20) {
      if (AdsHelper.isInterstitialReady()) {
        floater = new FloatingNode();
      }
    }
  }
}
