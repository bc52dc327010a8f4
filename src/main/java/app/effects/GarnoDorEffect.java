/*
 * Shows and credits GarnoDor props the player has pending. While the activity is open and claims
 * are pending, onRender reserves a 130-unit slot in the controller's left column and queues
 * showGarnoDor. When the queue reaches that step, it consumes the pending claims, scales them
 * during an active double event and adds them to CoinWallet.Prop_GarnoDor. It then grows in a
 * bubble labelled "x<count>". onStart and onStageUpdate store the latest level data in player.
 */
package app.effects;

import com.badlogic.gdx.utils.Array;
import activity.data.ViewListener;
import app.activity6.StageController;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.Layout;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.garnodor.GarnoDorManager;
import app.move.CallAction;
import app.ui2.BaseDialog;
import app.vip.VipManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import game.item.CoinWallet;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.Listener;
import promo.activedouble.ActiveDoubleManager;
import ui.widget.AutoFitLabel;

public class GarnoDorEffect implements GameEffect {
  LevelData player;
  float startX;
  float startY;
  @Override
  public void onEventFired(ViewListener eventView, StageController controller, LevelData player, String eventType, long now) {
  }
  @Override
  public void onEntityUpdate(StartScreen returnTo, StageController controller, LevelData player, String eventType, long now) {
  }
  @Override
  public void onRender(ViewListener eventView, final BaseDialog returnTo, Array<Listener<Callback>> effectQueue, StageController controller) {
    // Claims are only checked here; they are consumed later, when the queued step runs, so the
    // count shown is whatever is pending then.
    if (GarnoDorManager.isActivityOpen() && GarnoDorManager.hasPendingClaims()) {
      // Slot spacing matches the cost popup: midY 500 centres this popup at 500 and leaves 370 for
      // the next.
      startX = controller.leftX;
      startY = controller.midY;
      controller.stepCount++;
      controller.midY -= 130;
      effectQueue.add(new Listener<Callback>() {
        @Override
        public void accept(final Callback callback) {
          showGarnoDor(returnTo, callback);
        }
      });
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
    this.player = player;
  }

  /**
   * The flower icon is 65 by 65 and centred on the plate, which sets the group's size. The group
   * is centred on the saved slot, raised by maxScroll, and scales from 0.3 to 1 about its centre.
   */
  protected void showGarnoDor(BaseDialog returnTo, final Callback callback) {
    Group group = new Group();
    returnTo.addActor(group);
    CoinWallet site = CoinWallet.Prop_GarnoDor;
    Image flower = site.createIcon(65, 65);
    group.addActor(flower);
    Actor plate = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
    group.addActor(plate);
    group.setSize(plate.getWidth(), plate.getHeight());
    group.setPosition(startX, startY + StageController.maxScroll, 1);
    group.setTransform(true);
    group.setOrigin(1);
    Layout.centerOnActor(flower, plate);
    // An active double event doubles the claims, or triples them with VIP: 5 pending claims become
    // 10, or 15 with VIP, and that amount is both credited and shown.
    int visible = GarnoDorManager.consumePendingClaims();
    if (ActiveDoubleManager.isActive()) {
      visible *= VipManager.isVipActive() ? 3 : 2;
    }
    site.add(visible);
    final AutoFitLabel label = LabelFactory.createWhiteLabel("x" + visible);
    label.setAutoFit(false);
    group.addActor(label);
    label.setFontScale(0.6f);
    label.setPosition(group.getWidth() - 15, 15, 1);
    label.addAction(Actions.fadeIn(0.2f));
    group.setScale(0.3f);
    // The callback runs only after the 0.3s grow, letting the queue move on.
    group.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f),
      new CallAction() {
        @Override
        public void invoke() {
          callback.call();
        }
      }));
  }
}
