package game.battle;

import app.level2.GameState;
import callback2.Listener;

/**
 * Closes the unlock guide once the player confirms at the highlighted point. It uses the fields of
 * the UnlockConfirmCallback that created it, and runs the same end steps as
 * PurchaseConfirmCallback: remove the group, mark the reward done, move the hero and fire.
 */
class UnlockResultCallback implements Listener<Boolean> {
    final UnlockConfirmCallback panel;

    UnlockResultCallback(UnlockConfirmCallback x)
    { panel = x; }

    @Override
    public void accept(Boolean confirmed)
    {
        if (confirmed) {
            panel.group.remove();
            panel.rewardType.markDone();
            // Rewrites the shared touch vector in place into effectLayer coordinates before using
            // it to move the hero.
            panel.scene.effectLayer.stageToLocalCoordinates(panel.touch);
            panel.scene.moveHero(panel.touch.x, panel.touch.y);
            panel.scene.fireCurrentProp();
            panel.scene.guideRunning = false;
            panel.scene.gameState.state = GameState.NormalPlay;
        }
    }
}
