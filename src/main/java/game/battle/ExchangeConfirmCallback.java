package game.battle;

import app.ball.effect.ItemHintButton;
import app.level2.GameState;
import app.prefs.RewardType;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import callback2.Listener;
import com.badlogic.gdx.math.Vector2;
import ui.widget.GuideOverlay;

/**
 * Handles the first confirmation in a guided item-use step. When a touch point is held, it moves
 * the hint button and the guide's 80 by 80 highlight to that point and chains a
 * PurchaseConfirmCallback for the next confirmation. Without a touch point it ends the guide at
 * once. A false answer does nothing.
 */
class ExchangeConfirmCallback implements Listener<Boolean> {
    final BattleScene scene;
    final ItemHintButton hintButton;
    /**
     * May be null, and that null is what chooses between the two branches in accept.
     */
    final Vector2 touch;
    final Image button;
    final GuideOverlay guide;
    final Group group;
    final RewardType rewardType;

    ExchangeConfirmCallback(BattleScene g, ItemHintButton h, Vector2 m, Image d, GuideOverlay f, Group h1,
                            RewardType d1) {
        scene = g;
        hintButton = h;
        touch = m;
        button = d;
        guide = f;
        group = h1;
        rewardType = d1;
    }

    @Override
    public void accept(Boolean confirmed)
    {
        if (confirmed) {
            hintButton.notifyClicked();
            if (touch != null) {
                // Align 4 puts the button's bottom centre 50 above the touch point.
                button.setPosition(touch.x, touch.y + 50f, 4);
                guide.setArea(touch.x, touch.y, 80f, 80f);
                // The next callback reads the group, reward type, scene and touch fields through
                // this instance, so they must stay set.
                guide.visibilityCallback = new PurchaseConfirmCallback(this);
            } else {
                // These steps are the same ones PurchaseConfirmCallback runs, without moving the
                // hero or firing the prop.
                group.remove();
                rewardType.markDone();
                scene.guideRunning = false;
                scene.gameState.state = GameState.NormalPlay;
            }
        }
    }
}
