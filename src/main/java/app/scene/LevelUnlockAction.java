/*
 * Action step that plays the given level node's enter animation and re-enables touch on the map
 * scene once that animation ends.
 */
package app.scene;

import app.game.Layout;
import app.move.CallAction;

class LevelUnlockAction extends CallAction {

    final MapScene mapScene;
    final int levelInd;

    LevelUnlockAction(MapScene levelHelp, int levelInd) {
        mapScene = levelHelp;
        this.levelInd = levelInd;
    }

    @Override
    public void invoke() {
        mapScene.levelNodes[levelInd].playEnterAnimation(() ->  Layout.enableTouch(mapScene));
  }
}
