/*
 * Turns touches on an actor into clicks. touchDown accepts one press at a time, tints every leaf
 * actor gray and plays the click sound. touchUp restores white, and passes the actor to the
 * handler only if the release stays within 20 stage-y units of the press and lands on the actor.
 */
package app.ui.touch;

import app.core.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import callback2.Listener;
import com.badlogic.gdx.graphics.Color;

public class ClickableButton extends InputListener {
    /**
     * Copied into clickSound by each constructor, so changing it later leaves existing buttons
     * unchanged.
     */
    public static String defaultClickSound;
    public String clickSound;
    float pressTime;
    int pointer;
    int button;
    boolean pressed = false;
    private final Listener<Actor> clickHandler;

    public ClickableButton(Listener<Actor> handler) {
        clickHandler = handler;
        if (defaultClickSound != null) {
            clickSound = defaultClickSound;
        }
    }

    /**
     * Only non-group actors receive the color; groups are recursed into and keep their own tint.
     */
    public static void applyToTree(Actor actor, Color color) {
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                applyToTree(child, color);
            }
        } else {
            actor.setColor(color);
        }
    }

    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        // Returning false while a press is active ignores a second finger, and scene2d then sends
        // this listener no touchUp for it.
        if (pressed) {
            return false;
        }

        pressed = true;
        this.pointer = pointer;
        this.button = button;
        pressTime = event.getStageY();
        applyToTree(event.getListenerActor(), Color.GRAY);
        if (clickSound != null && !clickSound.isEmpty()) {
            SoundManager.playSound(clickSound);
        }
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        // Proceeds only when a press is active and either its pointer or its button matches the
        // one stored by touchDown.
        if (!pressed || pointer != this.pointer && button != this.button) {
            return;
        }

        pressed = false;
        // A release more than 20 units (stage y) away from the press counts as a drag: tint is restored
        // with no click.
        if (Math.abs(event.getStageY() - pressTime) > 20.0F) {
            applyToTree(event.getListenerActor(), Color.WHITE);
            return;
        }

        // x and y are local to the listener's actor, so a release off the actor restores the tint
        // without calling the handler.
        if (event.getListenerActor().hit(x, y, true) != null) {
            applyToTree(event.getListenerActor(), Color.WHITE);
            clickHandler.accept(event.getListenerActor());
        } else {
            applyToTree(event.getListenerActor(), Color.WHITE);
        }
    }
}
