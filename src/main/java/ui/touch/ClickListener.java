/*
 * Reports a tap to onTap when a press and its release both land on the actor with little vertical
 * travel. While pressed, it greys the actor's leaf children and plays a click sound. The pressed
 * flag allows one press at a time, and the press fields record the pointer, button and stage Y for
 * touchUp to compare.
 */
package ui.touch;

import app.core.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.graphics.Color;

import java.util.Iterator;

public abstract class ClickListener extends InputListener {

    boolean pressed = false;
    int pressX, pressY;
    float pressTime;

    // Use a MP3 source sound for click sound.
    public String clickSound = "sound/se/button.mp3";

    /**
     * Only non-Group actors are recoloured. Groups are descended into, so their own colour stays
     * unchanged.
     */
    public static void applyStateRecursively(Actor target, Color color) {
        if(target instanceof Group) {
            Iterator<Actor> iter = ((Group)target).getChildren().iterator();
            while(iter.hasNext()) {
                applyStateRecursively(iter.next(), color);
            }
        } else {
            target.setColor(color);
        }
    }

    @Override
    public boolean touchDown (InputEvent event, float x, float y, int pointer, int buttonIndex) {
        if(pressed) return false;
        pressed = true;
        pressX = pointer;
        pressY = buttonIndex;
        pressTime = event.getStageY();
        applyStateRecursively(event.getListenerActor(), Color.GRAY);
        SoundManager.playSound(clickSound);
        // Returning true makes the stage send the matching touchUp to this listener.
        return true;
    }

    @Override
    public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
        // && binds tighter than ||, so a release is accepted if either its pointer or its button
        // matches the press.
        if (!pressed || pointer != pressX && button != pressY) return;
        pressed = false;
        // A release more than 20 units of getStageY() after the press restores the colour without a tap.
        if(Math.abs(event.getStageY() - pressTime) > 20) {
            applyStateRecursively(event.getListenerActor(), Color.WHITE);
            return;
        }

        if (event.getListenerActor().hit(x, y, true) != null) {
            applyStateRecursively(event.getListenerActor(), Color.WHITE);
            onTap(event.getListenerActor());
        }
        else {
            applyStateRecursively(event.getListenerActor(), Color.WHITE);
        }
    }

    public abstract void onTap(Actor target);

}
