package widgets;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Group;

import app.ball.BallActor;
import app.ball2.BallType;
import app.game.GameUtils;
import app.move.CallAction;
import callback2.Callback;

/**
 * A ball of the given colour that pops up where a matched ball was removed and, when falling,
 * drops off the bottom of the screen. The callback (energy balls) runs when it has fallen.
 */
public class DropBall extends Group {

    final Callback onFallen;
    final boolean falling;
    final BallActor ball;

    public DropBall(int colorId, Callback onFallen, boolean falling) {
        this.onFallen = onFallen;
        this.falling = falling;
        ball = new BallActor(BallType.BaseColor, colorId);
        addActor(ball);
        setSize(ball.getWidth(), ball.getHeight());
        setOrigin(getWidth() / 2, getHeight() / 2);
        // It takes no touch input, so taps go to the actors below it.
        setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.disabled);
    }

    public void appear() {
        // Grows from scale 0 around the centre origin set in the constructor.
        setScale(0);
        // Without falling the ball stays in place, is not removed here, and onFallen is never
        // called.
        if (!falling) {
            addAction(Actions.scaleTo(1, 1, 0.15f, Interpolation.swingOut));
            return;
        }
        // In the parent's coordinates, this is the distance from the ball's top to 50 below y 0.
        // Example: y 400 and height 60 give 510. The fall adds 30 to undo the hop up. It lasts
        // drop divided by stage height, but at least 0.3 s.
        float drop = getY() + getHeight() + 50;
        addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.15f, Interpolation.swingOut),
                Actions.moveBy(0, 30, 0.15f, Interpolation.pow2Out),
                Actions.moveBy(0, -(drop + 30), Math.max(0.3f, drop / GameUtils.getStage().getHeight()), Interpolation.pow2In),
                new CallAction() {
                    @Override
                    public void invoke() {
                        // Runs before the ball is removed. onFallen may be null.
                        if (onFallen != null) onFallen.call();
                    }
                },
                Actions.removeActor()));
    }
}
