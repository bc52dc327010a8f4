/*
 * A rainbow ball effect: a 60 by 60 icon that spins and pops to full size when triggered. addGlow
 * puts a spinning glow behind the icon. runRotation ends the effect by rotating, fading, running a
 * callback and then removing itself.
 */
package app.ball;

import app.game.Layout;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import game.item.CoinWallet;

import app.move.CallAction;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class PropRainbowEffect extends SkillBase{
    Image sprite;
    public PropRainbowEffect() {
        addActor(sprite=CoinWallet.GSPC_Rainbow.createIcon(60f,60f));
        Layout.centerOn(sprite,this);
        sprite.addAction(Actions.forever(Actions.rotateBy(360f,1.8f)));

    }

    @Override
    public SkillType getType() {
        return SkillType.PropRainbow;
    }

    @Override
    public void onTrigger() {
        sprite.addAction(Actions.scaleTo(1.0f,1.0f,0.2f, Interpolation.elasticOut));
    }
    public void runRotation(float angle, CallAction action){
        // rotateBy with no duration turns the group at once. The fade then takes 0.2s, the
        // callback runs next, and the group is taken off its parent last.
        addAction(Actions.sequence(Actions.rotateBy(angle),Actions.fadeOut(0.2f),action,Actions.removeActor()));
    }

    public void addGlow(){
        Actor glow = AssetCache.newTextureImage("images/ui/gamestart/caiqiu-diguang.png");
        // Index 0 draws the glow behind the icon.
        addActorAt(0,glow);
        Layout.centerOn(glow,this);
        glow.getColor().a=(0);
        glow.addAction(Actions.fadeIn(0.1f));
        glow.addAction(Actions.forever(Actions.rotateBy(-360,0.5f)));
        // This adds to the earlier 1.8s spin, so the icon now turns 200 plus 720, or 920, degrees
        // per second.
        sprite.addAction(Actions.forever(Actions.rotateBy(360,0.5f)));
    }
}
