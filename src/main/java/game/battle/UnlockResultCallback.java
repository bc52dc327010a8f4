package game.battle;

import app.level2.GameState;
import callback2.Listener;

/**
 * Finishes the unlock guide the same way the purchase path does.
 */
class UnlockResultCallback implements Listener<Boolean> {
    final UnlockConfirmCallback panel;

    UnlockResultCallback(UnlockConfirmCallback x)
    { panel = x; }

    @Override
    public void accept(Boolean confirmed)
    {
        if (confirmed) {
            panel.group.p1();
            panel.rewardType.markDone();
            // Effect layer takes the point before the hero moves; keep this order.
            panel.scene.effectLayer.a2(panel.touch);
            panel.scene.moveHero(panel.touch.a, panel.touch.b);
            panel.scene.fireCurrentProp();
            panel.scene.guideRunning = false;
            panel.scene.gameState.state = GameState.NormalPlay;
        }
    }
}
