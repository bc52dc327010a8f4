/*
 * Routes a requested entry mode to the matching screen. Whatever the current scene shows is
 * closed, and the map host is made current. Then it either starts the next unlocked level, opens
 * the champion ranking dialog once the last level is cleared, or opens the shop or the lucky
 * turntable. Mode maps integer codes to these entries, and fromValue falls back to MainLevel for
 * an unknown code.
 */
package app.core;

import app.game.GameUtils;
import app.game.DebugLog;
import app.config.LevelData;
import app.champion.ChampionManager;
import app.champion2.ChampionRankDialog;
import app.board.GameFlow;
import app.report.Layers;
import app.game.screens.ShopScreen;
import app.game.screens.LuckTurnTableScene;
import game.battle.MapScreenHost;
import app.manager.SceneManager;

/**
 * 关卡进入入口分发。
 */
public enum LevelEntry {
  /**
   * The enum has no constants; it only holds the static dispatcher and the nested Mode type.
   */
  ;

  /**
   * 进入指定类型的关卡流程。
   *
   * @param mode 进入模式
   */
  public static void enterLevel(Mode mode) {
    // Popups are closed and MapScreenHost is made current before dispatch, so whatever opens next
    // sits on the map screen.
    SceneManager.getCurrent()
        .hideAll();
    if (SceneManager.getCurrent()
        .getClass() != MapScreenHost.class) {
      SceneManager.showScene(MapScreenHost.class);
    }
    switch (mode) {
      case MainLevel: {
        // Once the last level is cleared there is no level left to start, so the champion match
        // takes over. getChallenge(true) only tests whether one is open, and the dialog is then
        // built from getChallenge(false).
        if (LevelManager.isLastLevelCleared()) {
          if (ChampionManager
              .getChallenge(true) == null) {
            GameUtils
                .showNoticeDialog("Champion match not open!");
          } else {
            ChampionRankDialog.open(
                ChampionManager.getChallenge(false))
                .openNow();
          }
        } else {
          // levelData is dereferenced without a check, so getLevel must return a level for the
          // unlocked id.
          LevelData levelData = LevelManager
              .getLevel(LevelManager
                  .getUnlockedLevel());
          DebugLog.log("关卡["
              + levelData.getLevelId()
              + "],关卡类型:"
              + levelData.getLevelType());
          GameFlow.startLevel(levelData);
        }
        break;
      }
      case Shop: {
        new ShopScreen(Layers.dayTaskLayer)
            .openNow();
        break;
      }
      case LuckBigTurntable: {
        new LuckTurnTableScene().openNow();
        break;
      }
    }
  }

  /**
   * 关卡进入模式。
   */
  public enum Mode {
    MainLevel(1),
    LuckBigTurntable(2),
    Shop(3);

    int value;

    Mode(int value) {
      this.value = value;
    }

    public int getValue() {
      return value;
    }

    /**
     * Linear search over the declared constants. For example fromValue(3) returns Shop, while 0 or
     * 7 return MainLevel, so the result is never null.
     */
    public static Mode fromValue(int v) {
      Mode rtv = Mode.MainLevel;
      for (Mode mode : values()) {
        if (mode.getValue() == v) {
          rtv = mode;
          break;
        }
      }
      return rtv;
    }
  }
}
