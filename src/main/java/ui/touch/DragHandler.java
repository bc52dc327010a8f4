/*
 * Gives an actor press feedback. On touch down it plays the default click sound and scales the
 * actor up by a random amount. On release it springs back to the scale it had when pressed, and
 * calls onRelease if the release point is inside the actor.
 */
package ui.touch;

import com.badlogic.gdx.math.Interpolation;
import app.ui.touch.ClickableButton;
import app.core.SoundManager;
import app.game.RandomUtil;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public abstract class DragHandler extends InputListener {

    boolean dragging = false;
    float startX, startY;
    Action moveAction;

    @Override
    public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        if(dragging) return false;
        dragging = true;

        Actor target = event.getListenerActor();
        // The scale read here is whatever the actor has at press time, which can be midway through
        // an earlier spring-back.
        startX = target.getScaleX();
        startY = target.getScaleY();
        float signX = Math.signum(startX);
        float signY = Math.signum(startY);

        float moveRange = 0.2f;

        if(ClickableButton.defaultClickSound != null) {
            SoundManager.playSound(ClickableButton.defaultClickSound);
        }
        if(moveAction != null) event.getListenerActor().removeAction(moveAction);
        // The random growth follows each axis's sign, so a mirrored actor at scale -1 goes to
        // between -1.2 and -1, just as one at 1 goes to at most 1.2.
        event.getListenerActor().addAction(moveAction =
                Actions.scaleTo(startX + signX * RandomUtil.randomFloat(0, moveRange),
                startY + signY * RandomUtil.randomFloat(0, moveRange),
                0.1f));
        return true;
    }

    @Override
    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
        Actor target = event.getListenerActor();
        // x and y are in the actor's local coordinates, so this tests the box from 0 to width and
        // 0 to height.
        if(!(x < 0 || x > target.getWidth() || y < 0 || y > target.getHeight())) {
            onRelease(event.getListenerActor());
        }
        event.getListenerActor().removeAction(moveAction);
        event.getListenerActor().addAction(moveAction = Actions.scaleTo(startX, startY, 0.4f, Interpolation.elasticOut));
        dragging = false;
    }

    public abstract void onRelease(Actor target);

}
