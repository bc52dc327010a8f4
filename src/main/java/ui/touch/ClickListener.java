package ui.touch;

import app.core.SoundManager;
import h3.d_2;
import h3.h_2;
import h3.i_2;
import h3.j_2;
import app.render2.b_2;

import java.util.Iterator;

public abstract class ClickListener extends j_2 {

    boolean pressed = false;
    int pressX, pressY;
    float pressTime;

    // Use a MP3 source sound for click sound.
    public String clickSound = "sound/se/button.mp3";

    /**
     * Only leaves are tinted; a group passes the colour to each child and is not tinted itself.
     */
    public static void applyStateRecursively(d_2 target, b_2 color) {
        if(target instanceof h_2) {
            Iterator<d_2> iter = ((h_2)target).r2().iterator();
            while(iter.hasNext()) {
                applyStateRecursively(iter.next(), color);
            }
        } else {
            target.m0(color);
        }
    }

    @Override
    public boolean i (i_2 event, float x, float y, int pointer, int buttonIndex) {
        // Only one press is tracked; later touches return false and stay unclaimed until release.
        if(pressed) return false;
        pressed = true;
        pressX = pointer;
        pressY = buttonIndex;
        pressTime = event.w();
        applyStateRecursively(event.c(), b_2.g);
        SoundManager.playSound(clickSound);
        return true;
    }

    @Override
    public void k (i_2 event, float x, float y, int pointer, int button) {
        if (!pressed || pointer != pressX && button != pressY) return;
        pressed = false;
        // A release more than 20 units of w() after the press restores the colour without a tap.
        if(Math.abs(event.w() - pressTime) > 20) {
            applyStateRecursively(event.c(), b_2.e);
            return;
        }

        // onTap runs only if the release point still hits the target; the colour is reset on every
        // path.
        if (event.c().e1(x, y, true) != null) {
            applyStateRecursively(event.c(), b_2.e);
            onTap(event.c());
        }
        else {
            applyStateRecursively(event.c(), b_2.e);
        }
    }

    public abstract void onTap(d_2 target);

}
