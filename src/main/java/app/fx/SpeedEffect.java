/*
 * A decorative group made of a bar image turned a quarter turn and two copies of a streak image.
 * The streaks loop forever, sliding 15 units left while fading, pausing, then snapping back at
 * full alpha.
 */
package app.fx;

import app.core.AssetCache;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class SpeedEffect extends Group {


    public SpeedEffect() {

        Actor flashBar = AssetCache.newTextureImage("images/game/effect/skill/zy-jiasutexiao.png");
        addActor(flashBar);
        // Width and height are swapped because the bar is drawn rotated 90 degrees.
        setSize(flashBar.getHeight(), flashBar.getWidth());
        flashBar.setOrigin(12);
        flashBar.setRotation(90);
        flashBar.setPosition(getWidth(), 0);
        Actor flashCipA = AssetCache.newTextureImage("images/game/effect/buff/zy-jiasutexiao2.png");
        addActor(flashCipA);
        flashCipA.setRotation(90);
        // The first streak is placed by its right edge, the smaller second one by its left edge,
        // both halfway up.
        flashCipA.setPosition(getWidth()-50,getHeight()/2,16);
        Actor flashCipB = AssetCache.newTextureImage("images/game/effect/buff/zy-jiasutexiao2.png");
        addActor(flashCipB);
        flashCipB.setRotation(90);
        flashCipB.setScale(0.8F);
        flashCipB.setPosition(getWidth()-54,getHeight()/2,8);
        // Each cycle lasts 0.3 s: 0.15 s of slide and fade, then a 0.15 s pause.
        flashCipA.addAction(Actions.forever(Actions.sequence(
        Actions.parallel(Actions.moveBy(-15,0,0.15F),Actions.fadeOut(0.15F)),
        Actions.delay(0.15F),
        Actions.moveBy(15,0),
        Actions.alpha(1))));
        flashCipB.addAction(Actions.forever(Actions.sequence(
        Actions.parallel(Actions.moveBy(-15,0,0.15F),Actions.fadeOut(0.15F)),
        Actions.delay(0.15F),
        Actions.moveBy(15,0),
        Actions.alpha(1))));
        }
}
