package app.ui.touch;

import app.core.SoundManager;
import h3.d_2;
import h3.h_2;
import h3.i_2;
import h3.j_2;
import n.c_2;
import u2.b_2;

/**
 * Press/release listener that tints the pressed actor tree, plays a sound and fires the handler on
 * release.
 */
public class ClickableButton extends j_2 {
    public static String defaultClickSound;
    public String clickSound;
    float pressTime;
    int pointer;
    int button;
    boolean pressed = false;
    private final c_2<d_2> clickHandler;

    public ClickableButton(c_2<d_2> handler) {
        clickHandler = handler;
        if (defaultClickSound != null) {
            clickSound = defaultClickSound;
        }
    }

    /**
     * Colour goes only to leaf actors; groups are walked recursively.
     */
    public static void applyToTree(d_2 actor, b_2 color) {
        if (actor instanceof h_2) {
            for (d_2 child : ((h_2) actor).r2()) {
                applyToTree(child, color);
            }
        } else {
            actor.m0(color);
        }
    }

    @Override
    public boolean i(i_2 event, float x, float y, int pointer, int button) {
        // Only one press is tracked at a time; further touches are ignored until release.
        if (pressed) {
            return false;
        }

        pressed = true;
        this.pointer = pointer;
        this.button = button;
        pressTime = event.w();
        applyToTree(event.c(), b_2.g);
        if (clickSound != null && !clickSound.isEmpty()) {
            SoundManager.playSound(clickSound);
        }
        return true;
    }

    @Override
    public void k(i_2 event, float x, float y, int pointer, int button) {
        // As written, the release is ignored only when both pointer and button differ from the
        // press.
        if (!pressed || pointer != this.pointer && button != this.button) {
            return;
        }

        pressed = false;
        // A release more than 20 time units after the press counts as a hold: tint is restored
        // with no click.
        if (Math.abs(event.w() - pressTime) > 20.0F) {
            applyToTree(event.c(), b_2.e);
            return;
        }

        // Fires only when the release point still hits the actor.
        if (event.c().e1(x, y, true) != null) {
            applyToTree(event.c(), b_2.e);
            clickHandler.a(event.c());
        } else {
            applyToTree(event.c(), b_2.e);
        }
    }
}
