package app.fx;

import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SpeedEffect extends Group {


    public SpeedEffect() {

        Actor flashBar = AssetCache.newTextureImage("images/game/effect/skill/zy-jiasutexiao.png");
        k(flashBar);
        // Width and height are taken swapped from the bar because the bar is turned 90 degrees.
        O1(flashBar.H0(), flashBar.V0());
        flashBar.D1(12);
        flashBar.J1(90);
        flashBar.H1(V0(), 0);
        Actor flashCipA = AssetCache.newTextureImage("images/game/effect/buff/zy-jiasutexiao2.png");
        k(flashCipA);
        flashCipA.J1(90);
        flashCipA.I1(V0()-50,H0()/2,16);
        Actor flashCipB = AssetCache.newTextureImage("images/game/effect/buff/zy-jiasutexiao2.png");
        k(flashCipB);
        flashCipB.J1(90);
        flashCipB.K1(0.8F);
        flashCipB.I1(V0()-54,H0()/2,8);
        // Each streak loop slides 15 units back while fading over 0.15 s, waits, then jumps back
        // and becomes opaque again.
        flashCipA.q0(Actions.n(Actions.R(
        Actions.y(Actions.p(-15,0,0.15F),Actions.l(0.15F)),
        Actions.h(0.15F),
        Actions.o(15,0),
        Actions.c(1))));
        flashCipB.q0(Actions.n(Actions.R(
        Actions.y(Actions.p(-15,0,0.15F),Actions.l(0.15F)),
        Actions.h(0.15F),
        Actions.o(15,0),
        Actions.c(1))));
        }
}
