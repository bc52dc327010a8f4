package game.battle;

import app.core.SoundManager;
import app.fx.WinFireworks;
import app.move.CallAction;

/**
 * Runs in the middle of OpenPanelAction's overlay sequence. It adds a full-scene fireworks effect
 * and plays the win sound. When the effect reports that it is done, the callback shows the result
 * screen, raises the fireworks and passes the result screen and the callbacks array prepared by
 * OpenPanelAction to handleCollision.
 */
class WinSequenceAction extends CallAction {

    final OpenPanelAction panel;

    WinSequenceAction(OpenPanelAction s)
    {panel = s;}

    @Override
    public void invoke()
    {
        panel.scene.fireworks = new WinFireworks (panel.scene.getWidth(), panel.scene.getHeight());
        panel.scene.addActor(panel.scene.fireworks);
        SoundManager.playSound ("sound/se/win-caidaifeichu.mp3");
        panel.scene.fireworks.playWinEffect (() -> {
            panel.scene.resultScreen.show();
            // A z-index equal to the child count puts the fireworks above every other child,
            // including the result screen shown just before.
            panel.scene.fireworks.setZIndex(panel.scene.getChildren().size);
            panel.scene.gameState.handleCollision(panel.scene, panel.scene.resultScreen, panel.scene.callbacks);
        });
    }
}
