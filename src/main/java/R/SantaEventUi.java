/*
 * Drives the Santa activity's map UI from global events. checkState runs on each stateUpdated
 * event and chooses one path: open a newly scheduled activity, close an expired one, play the
 * reward popup once the reward level is used up, or simply finish. Each branch either calls the
 * supplied done callback or passes it on to the entry, dialog or popup step it starts. The popup
 * sequence advances SantaEvent by one step, rebuilds or closes the map entry and plays that step's
 * reward entries, so each popup consumes one config row. Static fields hold the shared tasks and
 * the Santa icon attached when the champion rank dialog closes.
 */
package R;

import app.game.GameUtils;
import app.game.SequenceBuilder;

import app.util.GlobalState;

import app.core.AssetCache;
import app.core.LevelManager;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.beltemex.BelteMexScreen;
import app.beltemex.StageNode;
import app.report.ReportEvent;
import app.ui2.BaseDialog;
import app.ui2.GameApp;

import game.battle.MapScreenHost;

import app.champion2.ChampionRankDialog;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import callback2.Callback;
import callback2.Listener;

import debug.Logger;

import activity.MainMapPanel;
import R.SantaHintDialog;
import R.SantaOpenDialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import callback.ActionCallback;

import analytics.Analytics;

/**
 * 圣诞老人活动UI逻辑
 */
public class SantaEventUi {

  // region 属性
  /** 圣诞老人头像 */
  private static Image santaImage;
  // endregion

  // region 属性初始化及其监听器

  /** 初始化活动界面 */
  private final static Callback initTask = () -> {
    Logger.logTrace("活动配置 圣诞2022圣诞老人", "initSantaClaus");
    // Shows the map entry only for an open activity; it runs on window-state events and again
    // after the opening dialog hides.
    if (SantaEvent.isActiveOpen()) {
      MainMapPanel.create().showSantaEntry();
    }
  };
  /** 刷新圣诞老人活动界面 */
  private final static Listener<Callback> refreshTask = done -> {
    // The entry is refreshed before the hint dialog hides; refreshSantaClaus closes the entry
    // instead when advanceStep has just closed the activity.
    refreshSantaClaus(done);
    hideDialog();
  };
  /** 圣诞老人icon */
  private final static Callback imageTask = () -> {
    // The icon is created only for an open activity with the last level cleared; checkState uses
    // its presence to choose the animated popup path.
    if (SantaEvent.isActiveOpen() && SantaEvent.isSpecialActive()) {
      santaImage = AssetCache.newTextureImage("images/ui/activeSantaclaus/sd-touxiang-tishi.png");
      app.util.LayoutUtils.alignToFull(ChampionRankDialog.current().getRewardButton(), santaImage, 18, 1, -5, -5);
    }
  };
  /** 弹出圣诞老人UI */
  private final static Listener<Callback> popupTask = done ->
      SequenceBuilder.buildSequence(0,
          SantaEvent::advanceStep,
          // 刷新圣诞老人界面
          () -> refreshTask.accept(done),
          // 准备埋点
          new ReportEvent("Christmas", "step" + SantaEvent.getNowStep()),
          SantaEvent.getCurrentConfig().entries
      );

  static {
    // Forces SantaEvent's static setup first, so its config and state listeners are registered
    // before this class's stateUpdated handler.
    SantaEvent.clearState();
    GlobalState.stateUpdated.add(SantaEventUi::checkState);
    GlobalState.onWindowState.add(SantaEventUi.initTask);
    // imageTask runs whenever a ChampionRankDialog closes, and it places the Santa icon next to
    // that dialog's reward button.
    GlobalState.closedCallbacks.put(ChampionRankDialog.class, SantaEventUi.imageTask);
  }

  /** Empty: the first call runs the static setup above, which registers the listeners. */
  public static void init() {
  }

  // endregion

  // region 属性访问器

  /**
   * 时间是否在活动内
   *
   * @return 时间是否在活动内
   */
  private static boolean isInTimeWindow() {
    // The activity opens only within the time window, only for an id that differs from the saved
    // one so the same activity does not reopen, and only once level 21 is unlocked.
    return GameUtils.currentTime() >= SantaEvent.openTime && GameUtils.currentTime() <= SantaEvent.endTime
        && !SantaEvent.isActiveIdMatched() && !LevelManager.isLocked(21);
  }

  /**
   * 是否已经有圣诞老人UI
   *
   * @return 是否已经有圣诞老人UI
   */
  private static boolean hasPopupUi() {
    // False before imageTask has ever created the icon and after the icon has been removed from
    // its parent; playEntryAnimation needs that parent to attach its image.
    return santaImage != null && santaImage.getParent() != null;
  }
  // endregion

  // region 来源
  // region 状态检查

  /**
   * 状态检查
   *
   * @param done 回调
   */
  private static void checkState(Callback done) {
    Logger.logTrace("活动配置 圣诞2022圣诞老人", "checkState!");
    // 是否活动开启
    if (SantaEvent.isActiveOpen()) {
      // An open activity whose saved end is in the past is closed here, and done goes to
      // closeSantaEntry instead of being called directly.
      if (SantaEvent.getEndTime() < GameUtils.currentTime()) {
        // 清理状态
        SantaEvent.clearActiveOpen();
        // 关闭活动界面
        MainMapPanel.getInstance().closeSantaEntry(done);
        return;
      }
      // When the reward level is used up, the popup either flies in from the Santa icon or waits
      // in the map's popup queue; doneExt logs the analytics end before calling done.
      if (SantaEvent.isRewardComplete()) {
        Callback doneExt = () -> {
          Analytics.end("SantaClausDlg pop end.");
          done.call();
        };
        Analytics.begin("SantaClaus animation.");
        // 直接播放
        if (SantaEvent.isSpecialActive() && hasPopupUi()) {
          // The icon only exists when the last level is cleared, so this path needs both checks to
          // hold.
          playEntryAnimation(doneExt);
        } else {
          // popupTask builds its report with the step number and reads the reward entries before
          // advanceStep runs inside the sequence, so both reflect the step being finished.
          MainMapPanel.popupQueue.enqueue(popupTask, doneExt);
        }
        return;
      }
      // Rewards remain, so nothing is shown: done runs at once and the hint dialog is hidden.
      done.call();
      hideDialog();
    } else {
      // A closed activity opens only inside its time window and only for a new id; otherwise done
      // runs at once.
      if (isInTimeWindow()) {
        //  开启活动
        openActivity(done);
      } else {
        done.call();
      }
    }

  }
  // endregion

  public static Vector2 createSantaPosition() {
    // Uses the node of level pageCount × 20, for example level 60 with 3 pages, and moves its
    // position 300 units to the right.
    Vector2 touchPoint = new Vector2();
    var page = MapScreenHost.getInstance().getMapView().findNodeByLevel(LevelManager.getPageCount() * 20);
    touchPoint.set(page.getX(16), page.getY());
    touchPoint.add(300f, 0);
    return touchPoint;
  }

  public static StageNode getSantaNode() {
    // Picks the last level's node once that level is cleared; otherwise it picks the node at
    // getMaxStep, for example 34 for reward level 5 with 30 levels unlocked.
    BelteMexScreen map = MapScreenHost.getInstance().getMapView();
    int maxStep = SantaEvent.getMaxStep();
    // 如果已经打到特殊段位
    StageNode santaNode = map.findNodeByLevel(SantaEvent.isSpecialActive()
        ? LevelManager.levelCount
        : maxStep);
    // When no node matches that level, the node returned by peek on the map's node list is used
    // instead.
    santaNode = santaNode == null ? (StageNode) MapScreenHost.getInstance().getMapView().getNodes().peek() : santaNode;
    return santaNode;
  }

  // 输出日志
  public static void logActivityRunning() {
    if (SantaEvent.isActiveOpen()) {
      Logger.logTrace("活动配置 圣诞2022圣诞老人", "活动进行");
    }
  }

  /**
   * 是否到了控制挂饰出现的步骤
   *
   * @return 是否到了控制挂饰出现的步骤
   */
  public static boolean isStepReached() {
    // 特殊段位直接出现
    if (SantaEvent.isSpecialActive()) {
      return true;
    }
    int stage = MapScreenHost.getInstance().getMapView().getStageNumber();
    // Stage number times 20 is compared with the max step: stage 2 gives 40, which reaches a max
    // step of 34.
    return (stage * 20) >= SantaEvent.getMaxStep();
  }

  /**
   * 是否出现气泡
   *
   * @return 是否出现气泡
   */
  public static boolean shouldShowCallout() {
    // True only while the max step lies beyond the loaded pages and the last level is not yet
    // cleared: 2 pages cover 40, so a max step of 41 shows the callout and 40 does not.
    return SantaEvent.getMaxStep() > (LevelManager.getPageCount() * 20) && !SantaEvent.isSpecialActive();
  }
  // endregion

  // region 动作
  // region 状态操作
  /**
   * 开启活动
   *
   * @param done 回调
   */
  private static void openActivity(Callback done) {
    Logger.logTrace("活动配置 圣诞2022圣诞老人", "活动开启!");
    // Saving first marks the activity open and records its id, so later checkState calls take the
    // open branch and this id does not open again.
    SantaEvent.saveState();
    Analytics.begin("SantaClaus is open.");
    BaseDialog dialog = new SantaOpenDialog().openNow();
    // Runs when the opening dialog's hide is called: it shows the map entry through initTask, logs
    // the analytics end, then calls done.
    ActionCallback actionCallback = new ActionCallback(ActionCallback.Phase.HideCalled) {
      @Override
      public void run(BaseDialog dialog) {
        initTask.call();
        Analytics.end("SantaClausDlg pop end.");
        done.call();
      }
    };
    dialog.addAction(actionCallback);
  }

  /**
   * 刷新圣诞老人
   *
   * @param done 回调
   */
  private static void refreshSantaClaus(Callback done) {
    Logger.logTrace("活动配置 圣诞2022圣诞老人", "refreshSantaClaus!");
    // 主map界面
    MainMapPanel st = MainMapPanel.getInstance();
    // isActiveOpen becomes false once advanceStep has passed the last config row, so the entry is
    // closed instead of rebuilt.
    if (!SantaEvent.isActiveOpen()) {
      // 关闭活动界面
      st.closeSantaEntry(done);
    } else {
      // 重新构建活动入口
      st.rebuildSantaEntry(done);
    }
  }

  private static void hideDialog() {
    SantaHintDialog.getInstance().hide();
  }

  // endregion

  // region UI操作

  /** 入口图片从屏幕中心飞回圣诞老人头像处，结束后弹出圣诞老人UI */
  private static void playEntryAnimation(Callback done) {
    // Requires hasPopupUi to be true: the image is added to the icon's parent and centered on the
    // icon.
    Actor claw = AssetCache.newTextureImage("images/ui/melveza/zu-rukou.png");
    santaImage.getParent().addActor(claw);
    app.util.AlignUtils.alignToActor(claw, santaImage, 1);
    Vector2 pointGlb = new Vector2(GameApp.getStage().getWidth() * 0.5f, GameApp.getStage().getHeight() * 0.5f);
    // The stage centre is converted into the parent's local coordinates because the actor's move
    // targets are in parent space.
    Vector2 pointLoc = claw.getParent().stageToLocalCoordinates(pointGlb);
    // The image starts at zero scale around its centre. Over 0.8 s it grows to full size while it
    // moves to the screen centre; the popup starts only after that, and the image removes itself
    // last.
    claw.setScale(0f);
    claw.setOrigin(1);
    claw.addAction(Actions.sequence(
        Actions.parallel(
            Actions.moveToAligned(
                pointLoc.x,
                pointLoc.y,
                1,
                0.8f,
                Interpolation.smooth
            ),
            Actions.scaleTo(
                1,
                1,
                0.8f,
                Interpolation.smooth
            )
        ),
        Actions.run(() -> popupTask.accept(done)),
        Actions.removeActor()
    ));
  }
  // endregion

  // endregion
}
