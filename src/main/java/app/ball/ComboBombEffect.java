/*
 * A spinning bomb icon for a ball, turned a quarter turn and rotating one full turn every 1.8
 * seconds, that springs to full size with an elastic overshoot when triggered.
 */
package app.ball;

import app.game.Layout;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;

public class ComboBombEffect extends SkillBase {
    Image icon;

    public ComboBombEffect(){
        // The icon is centred on this group before the spin starts, so that it turns about the
        // group's middle.
        addActor(icon=AssetCache.newTextureImage("images/game/lj-dl-icon.png"));
        Layout.centerOn(icon,this);
        icon.setRotation(90);
        icon.addAction(Actions.forever(Actions.rotateBy(360,1.8f)));
    }
    @Override
    public SkillType getType() {
        return SkillType.ComboBomb;
    }


    @Override
    public void onTrigger() {
        // The icon scales back to 1 over 0.2s, so a shrunken icon pops in, while an icon already
        // at 1 shows no change.
        icon.addAction(Actions.scaleTo(1.0f,1.0f,0.2f, Interpolation.elasticOut));
    }
}
