package game.battle;

import com.badlogic.gdx.math.Vector2;
import app.game.Layout;
import app.prefs.RewardType;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import callback2.Listener;
import ui.widget.GuideOverlay;

/**
 * Handles the first confirmation of the rainbow-unlock guide step. It activates the rainbow, lays
 * out the hint slots and shrinks away the overlay actor. It then moves the button and the guide's
 * highlight to the touch point and chains an UnlockResultCallback, which does the final move and
 * fire. A false answer does nothing.
 */
class UnlockConfirmCallback implements Listener<Boolean> {
    final BattleScene scene;
    final Image button;
    /**
     * Unlike ExchangeConfirmCallback, this class has no null check here, so touch must be set.
     */
    final Vector2 touch;
    final GuideOverlay guide;
    final Group group;
    final RewardType rewardType;

    UnlockConfirmCallback(BattleScene g, Image d, Vector2 m, GuideOverlay f, Group h,
                          RewardType d1) {
        scene = g;
        button = d;
        touch = m;
        guide = f;
        group = h;
        rewardType = d1;
    }

    @Override
    public void accept(Boolean confirmed)
    {
        if (confirmed) {
            scene.activateRainbow();
            scene.layoutHintSlots();

            // Touch is disabled before the 0.2 s shrink so the overlay cannot be tapped again
            // while it animates. The scene field is cleared at once, while the action itself
            // removes the actor when the shrink ends.
            Layout.disableTouch(scene.overlayActor);
            scene.overlayActor.addAction (Actions.sequence (Actions.scaleTo (0, 0, 0.2f), Actions.removeActor ()));
            scene.overlayActor = null;
            button.setPosition(touch.x, touch.y + 50f, 4);
            guide.setArea(touch.x, touch.y, 80f, 80f);
            guide.visibilityCallback = new UnlockResultCallback (this);
        }
    }
}
