package game.battle;

import app.level2.GameState;
import callback2.Listener;

/**
 * Holds the second confirmation of the guided step started by ExchangeConfirmCallback and reads
 * every field from it. On confirm it removes the guide group, marks the reward type done, moves
 * the hero to the touch point and fires the current prop, then returns to normal play.
 */
class PurchaseConfirmCallback implements Listener<Boolean> {
    final ExchangeConfirmCallback panel;

    PurchaseConfirmCallback(ExchangeConfirmCallback w)
    { panel = w; }

    @Override
    public void accept(Boolean confirmed)
    {
        if (confirmed) {
            panel.group.remove();
            panel.rewardType.markDone();
            // Converts the shared touch vector in place from stage to effectLayer coordinates, so
            // it is used as local coordinates from here on.
            panel.scene.effectLayer.stageToLocalCoordinates(panel.touch);
            panel.scene.moveHero(panel.touch.x, panel.touch.y);
            panel.scene.fireCurrentProp();
            panel.scene.guideRunning = false;
            panel.scene.gameState.state = GameState.NormalPlay;
        }
    }
}
