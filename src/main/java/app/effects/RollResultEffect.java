/*
 * Runs the medal activity's per-level roll and its reward overlay. onEventFired fetches the
 * activity for eligible levels with max combo below 1, but only while the activity is active. If
 * the start hint was shown, it records the level entry and keeps a StartBanner for the returned
 * grade, which it lays out on the battle scene for grade 2 or less. Once a level is entered,
 * onStageUpdate queues a step that records the pass, uploads the result and plays showRollResult;
 * it does this only while a banner is pending and before the session ends. The overlay ends by
 * running the action the queue handed in.
 */
package app.effects;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import activity.data.ViewListener;
import app.elrivia.ElriViaProgress;
import app.elrivia.StartBanner;
import app.activity6.StageController;
import app.config.LevelData;
import app.core.AssetCache;
import app.core.LabelFactory;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.gamestart.GameStartScreen;
import app.gamestart.StartScreen;
import app.medal.MedalActivity;
import app.medal.MedalConfigManager;
import app.medal.MedalRankUploader;
import app.move.CallAction;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import game.battle.BattleScene;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.graphics.Color;
import ui.widget.AutoFitLabel;
import com.badlogic.gdx.math.Vector2;

public class RollResultEffect implements GameEffect {
  /**
   * Non-null marks that a roll should be queued in onStageUpdate; this class only assigns it,
   * never resets it.
   */
  StartBanner pendingRoll;
  /**
   * Activity fetched by onEventFired and read later by the queued roll and by showRollResult.
   */
  MedalActivity session;

  /**
   * points is the rank from onLevelPass, returnTo is the queue's continuation and multiplier is
   * the level's difficult flag. Every actor goes through the view. The dim's final sequence runs
   * returnTo, so the queue resumes only when the overlay closes.
   */
  private void showRollResult(final ViewListener eventView, final int points, final Action returnTo, boolean multiplier) {
    final Image dim = AssetCache.createImage(Color.BLACK);
    GameUtils.fitToScreen(dim);
    eventView.onRewardReady(dim);
    dim.getColor().a = 0;
    dim.addAction(Actions.alpha(0.7f, 0.2f));
    Actor rays = AssetCache.newTextureImage("images/ui/effect/ty-xuanzhuanguang.png");
    eventView.onRewardReady(rays);
    Layout.centerOn(rays, dim);
    rays.setScale(0);
    // Rays pop in over 0.2s, hold 0.9s, fade in 0.2s and remove themselves, while spinning 360
    // degrees every 5s.
    rays.addAction(Actions.sequence(Actions.scaleTo(1, 1, 0.2f),
      Actions.delay(0.9f), Actions.fadeOut(0.2f), Actions.removeActor()));
    rays.addAction(Actions.forever(Actions.rotateBy(360, 5)));
    Group laurels = Layout.newHiddenGroup();
    MedalConfigManager.getStageIcon(points - 1);
    MedalConfigManager.getStageLimit(points - 1);
    int credits;
    Actor plate;
    // Rank 1 gives 100 credits, 2 gives 70, 3 gives 50, any other 30. A difficult level multiplies
    // this: were the multiplier 3, rank 2 would give 210.
    if (points == 1) {
      plate = AssetCache.newTextureImage(MedalConfigManager.stageIcon1);
      credits = 100;
    } else if (points == 2) {
      plate = AssetCache.newTextureImage(MedalConfigManager.stageIcon2);
      credits = 70;
    } else if (points == 3) {
      plate = AssetCache.newTextureImage(MedalConfigManager.stageIcon3);
      credits = 50;
    } else {
      plate = AssetCache.newTextureImage(MedalConfigManager.stageIcon4);
      credits = 30;
    }
    if (multiplier) {
      credits *= MedalConfigManager.multiplier;
    }
    laurels.setSize(plate.getWidth(), plate.getHeight());
    eventView.onRewardReady(laurels);
    laurels.addActor(plate);
    Layout.centerOnActor(laurels, rays);
    laurels.setScale(0);
    final Actor multiplierOverlay = LabelFactory.createWhiteLabel(multiplier ? "x" + 4 : "x" + 1);
    laurels.addActor(multiplierOverlay);
    // The label sits 20 right of the plate and 40 below its centre.
    multiplierOverlay.setPosition(plate.getWidth() + plate.getX() + 20,
            plate.getY(1) - 40);

    Group reward = Layout.newHiddenGroup();
    Image coin = AssetCache.newTextureImage(MedalConfigManager.rankIcon);
    coin.setSize(60, 60);
    coin.setScaling(Scaling.fit);
    reward.addActor(coin);
    // Align 16 puts the coin's right edge 20 left of the origin and align 8 puts the value's left
    // edge at it, so the icon sits just left of the number.
    coin.setPosition(-20, 0, 16);
    AutoFitLabel value = LabelFactory.createPlainLabel("" + credits);
    value.setShadow(0, -2, Color.BLACK);
    reward.addActor(value);
    value.setPosition(0, 0, 8);
    eventView.onRewardReady(reward);
    reward.getColor().a = 0;
    // Hangs 80 below the laurels, centred on the rays; it rises 40 while fading in over 0.2s,
    // holds 1s, then fades and removes itself.
    reward.setPosition(rays.getX(1), laurels.getY() - 80, 2);
    reward.addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 40, 0.2f), Actions.fadeIn(0.2f)),
            Actions.delay(1), Actions.fadeOut(0.2f), Actions.removeActor()));
    // Only a first-rank roll while the medals are not all owned shows the progress bar. Every
    // other case pops the plate, fades it and closes the overlay.
    if (!session.checkMedalsOwned() && points == 1) {
      // the plate flies into the chest of the progress bar before the overlay closes
      final ElriViaProgress medal = new ElriViaProgress(session);
      eventView.onRewardReady(medal);
      medal.setPosition(dim.getWidth() / 2, dim.getHeight(), 2);
      medal.setOrigin(0, medal.getHeight());
      medal.addAction(Actions.moveBy(0, -medal.getHeight(), 0.2f));
      // The bar starts at the pass count minus the multiplier on a difficult level, else minus 1;
      // syncProgress later moves it on from there.
      int pass = session.getPassCount().getValue();
      if (points == 1) {
        pass -= multiplier ? MedalConfigManager.multiplier : 1;
        medal.updateProgress(pass);

      } else {
        medal.updateProgress(pass);
      }
      Actor chest = medal.getChestImage();
      // The chest centre is converted into the laurels' parent space before the bar slides down.
      // The bar's height is subtracted to match where the chest sits after that 0.2s move.
      Vector2 goal = new Vector2(chest.getWidth() / 2, chest.getHeight() / 2);
      chest.localToActorCoordinates(laurels.getParent(), goal);
      goal.y -= medal.getHeight();
      // Keeps the laurels drawn above the bar so the plate stays visible as it lands on the chest.
      laurels.setZIndex(medal.getZIndex() + 1);
      laurels.setOrigin(1);
      plate.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1, 1, 0.1f),
              Actions.delay(1), Actions.parallel(Actions.scaleTo(chest.getWidth() / plate.getWidth(),
                      chest.getHeight() / plate.getHeight(), 0.2f))));
      // The plate pops to 1.1, settles and holds 1s. It then shrinks to the chest's size while its
      // centre moves onto the goal in 0.2s.
      laurels.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1, 1, 0.1f),
              Actions.delay(1),
              Actions.parallel(Actions.scaleTo(chest.getWidth() / plate.getWidth(), chest.getHeight()
                      / plate.getHeight(), 0.2f),
                      Actions.moveToAligned(goal.x, goal.y, 1, 0.2f)), new CallAction() {
                @Override
                public void invoke() {
                  // Only after the bar finishes syncing does the dim fade, wait 0.2s, run returnTo
                  // and go; the bar slides back up and is removed.
                  medal.syncProgress(new Callback() {
                    @Override
                    public void call() {
                      dim.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.delay(0.2f), returnTo, Actions.removeActor()));
                      medal.addAction(Actions.sequence(Actions.moveBy(0, medal.getHeight(), 0.2f), Actions.removeActor()));
                    }
                  });
                }
              }, Actions.removeActor()));
    } else {
      laurels.addAction(Actions.sequence(Actions.scaleTo(1.1f, 1.1f, 0.2f), Actions.scaleTo(1, 1, 0.1f),
              Actions.delay(1), Actions.fadeOut(0.2f),
              new CallAction() {
                @Override
                public void invoke() {
                  dim.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.delay(0.2f), returnTo, Actions.removeActor()));
                }
              }, Actions.removeActor()));
    }
  }

  @Override
  public void onEventFired(ViewListener eventView, StageController controller, LevelData player, String eventType, long now) {
    MedalActivity current = null;
    if (player.getMaxCombo() < 1 && MedalConfigManager.isLevelEligible(player) &&
            MedalConfigManager.isActive()) {
      current = session = MedalConfigManager.getActivity();
    }
    // The session field may still hold a value from an earlier call, so only a session fetched by
    // this call is used here.
    if (current != null && current.isStartHintShown()) {
      // recordLevelEntry's grade picks the banner; grades 2 or less are laid out on the scene and
      // advance scrollLimit. eventView must be a BattleScene or the cast throws
      // ClassCastException.
      int grade = session.recordLevelEntry(player);
      StartBanner button = new StartBanner(grade);
      pendingRoll = button;
      if (grade <= 2) {
        controller.scrollLimit = StageController.layoutWidget((BattleScene) eventView, button, controller.scrollLimit);
      }
    }
  }

  @Override
  public void onEntityUpdate(StartScreen returnTo, StageController controller, LevelData player, String eventType, long now) {
  }

  @Override
  public void onRender(ViewListener eventView, BaseDialog returnTo, Array<Listener<Callback>> effectQueue, StageController controller) {
  }

  @Override
  public void onEventEnd(GameStartScreen returnTo, StageController controller, LevelData player, String eventType, long now) {
  }

  @Override
  public void onTick(StartScreen returnTo) {
  }

  @Override
  public void onStageUpdate(final ViewListener eventView, final LevelData player, boolean entered, Array<Listener<Action>> effectQueue) {
    // Nothing is queued when effectQueue is null or the level was not entered.
    if (pendingRoll != null && MedalConfigManager.isLevelEligible(player) && entered && effectQueue != null) {
      long now = ServerTime.now();
      // session is null if onEventFired never fetched one; no roll is queued once server time
      // reaches the session's end.
      if (session != null && now < session.getEndTime()) {
        effectQueue.add(new Listener<Action>() {
          @Override
          public void accept(final Action delta) {
            // The pass is recorded and uploaded when the queue runs this step, not when it is
            // queued.
            int points = session.onLevelPass(player);
            MedalRankUploader.uploadResult(player.getRetryCount(), player.getLevelId(), session);
            RollResultEffect.this.showRollResult(eventView, points, delta, player.isDifficult());

          }
        });
      }
    }
  }

  @Override
  public void onStart(LevelData player, String eventType, long now) {
  }
}
