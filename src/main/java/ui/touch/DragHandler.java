package ui.touch;

import Z2.f;
import app.ui.touch.ClickableButton;
import app.core.SoundManager;
import app.game.RandomUtil;
import h3.a_2;
import h3.d_2;
import h3.i_2;
import h3.j_2;
import i3.q_2;

public abstract class DragHandler extends j_2 {

    boolean dragging = false;
    float startX, startY;
    a_2 moveAction;

    @Override
    public boolean i (i_2 event, float x, float y, int pointer, int button) {
        if(dragging) return false;
        dragging = true;

        d_2 target = event.c();
        startX = target.P0();
        startY = target.Q0();
        // signum is 0 for a start coordinate of 0, so that axis gets no random nudge; otherwise it
        // moves up to 0.2 away from the origin.
        float signX = Math.signum(startX);
        float signY = Math.signum(startY);

        float moveRange = 0.2f;

        if(ClickableButton.defaultClickSound != null) {
            SoundManager.playSound(ClickableButton.defaultClickSound);
        }
        // The running move is removed first so two actions never drive the target at once.
        if(moveAction != null) event.c().q1(moveAction);
        event.c().q0(moveAction =
                q_2.L(startX + signX * RandomUtil.randomFloat(0, moveRange),
                startY + signY * RandomUtil.randomFloat(0, moveRange),
                0.1f));
        return true;
    }

    @Override
    public void k (i_2 event, float x, float y, int pointer, int button) {
        d_2 target = event.c();
        // onRelease fires only inside the 0..width by 0..height bounds; the return to the start
        // runs either way.
        if(!(x < 0 || x > target.V0() || y < 0 || y > target.H0())) {
            onRelease(event.c());
        }
        event.c().q1(moveAction);
        event.c().q0(moveAction = q_2.M(startX, startY, 0.4f, f.L));
        dragging = false;
    }

    public abstract void onRelease(d_2 target);

}
