/*
 * Shows a small cost popup for the WelviDor multiplier once a level ends. onEventFired stores the
 * table's multiplier in amount and reports it to the view, but only when the WelviDor manager is
 * active, the level is a main level and its max combo is below 1. onRender then reserves a slot in
 * the controller's left column and queues a step that builds the popup in the dialog, but only if
 * amount is positive. The queue waits on that step until its grow animation ends.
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
import app.welvidor.WelviDorManager;
import app.move.CallAction;
import app.ui2.BaseDialog;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.Listener;
import ui.widget.AutoFitLabel;

public class CostPopupEffect implements GameEffect {
  /**
   * Stays 0 until onEventFired's checks pass, so onRender queues nothing before then; it is never
   * reset here.
   */
  int amount;
  /**
   * Copied from the controller in onRender and read later by showConsumeCost, so the popup lands
   * where the slot was when queued.
   */
  float startX;
  float startY;
  @Override
  public void onEventFired(ViewListener eventView, StageController controller, LevelData player, String eventType, long now) {
    if (WelviDorManager.getInstance().isActive() && player.getMaxCombo() < 1 && player.isMainLevel()) {
      amount = WelviDorManager.getInstance().getTable().getMultiplier();
      eventView.onTimeChanged(amount);
    }
  }
  @Override
  public void onEntityUpdate(StartScreen returnTo, StageController controller, LevelData player, String eventType, long now) {
  }
  @Override
  public void onRender(ViewListener eventView, final BaseDialog returnTo, Array<Listener<Callback>> effectQueue, StageController controller) {
    if (amount > 0) {
      // Each popup takes a slot 130 units below the last: with midY at 500 this popup is centred
      // at 500 and the next effect starts at 370.
      startX = controller.leftX;
      startY = controller.midY;
      controller.stepCount++;
      controller.midY -= 130;
      effectQueue.add(new Listener<Callback>() {
        @Override
        public void accept(final Callback callback) {
          showConsumeCost(returnTo, callback);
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
  }
  @Override
  public void onStart(LevelData player, String eventType, long now) {
  }

  /**
   * Builds a group sized by the bubble plate, with the coin scaled to 70 high and centred on it
   * and an "x<amount>" label. Align 1 is centre, so startX/startY give the group's centre, raised
   * by maxScroll. The group grows from 0.3 to full size in 0.3s and only then calls the callback,
   * which lets the queue start its next effect.
   */
  protected void showConsumeCost(BaseDialog returnTo, final Callback callback) {
    Group group = new Group();
    returnTo.addActor(group);
    Image coin = AssetCache.newTextureImage("images/ui/activeWelviDor/lhj-xiaohaobi.png");
    group.addActor(coin);
    GameUtils.scaleToHeight(coin, 70);
    Actor plate = AssetCache.newTextureImage("images/ui/winlose/paopao.png");
    group.addActor(plate);
    group.setSize(plate.getWidth(), plate.getHeight());
    group.setPosition(startX, startY + StageController.maxScroll, 1);
    // Transform must be on for a Group's scale to apply to its children when drawn.
    group.setTransform(true);
    group.setOrigin(1);
    Layout.centerOnActor(coin, plate);
    final AutoFitLabel label = LabelFactory.createWhiteLabel("x" + amount);
    label.setAutoFit(false);
    group.addActor(label);
    label.setFontScale(0.6f);
    // The label's centre sits 15 in from the group's right and bottom edges.
    label.setPosition(group.getWidth() - 15, 15, 1);
    label.addAction(Actions.fadeIn(0.2f));
    group.setScale(0.3f);
    group.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.3f),
      new CallAction() {
        @Override
        public void invoke() {
          callback.call();
        }
      }));
  }
}
