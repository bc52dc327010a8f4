/*
 * A skill-bomb ball effect that shows a waiting particle sprite at its centre and grows it from
 * zero when triggered. It also keeps a skill id that callers set.
 */
package app.ball;

import app.game.Layout;

import app.core.AssetCache;

import ui.widget.TransformGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.math.Vector2;

public class SkillBombBallEffect extends SkillBase{
    public Vector2 effectParams = new Vector2();
    TransformGroup particles;
    int skillId;
    public SkillBombBallEffect(){
        addActor(particles= AssetCache.newSpriteImage("images/particles/skillEffect/jineng_daiji"));
        // Touch is turned off so that the particles do not catch input meant for the ball.
        Layout.disableTouch(particles);
        particles.resetSkeleton();
        Layout.centerOn(particles,this);
        setTransform(true);
    }

    @Override
    public SkillType getType() {
        return SkillType.SkillBombBall;
    }

    @Override
    public void onTrigger() {
        // The scale is set to 0 at once, then grows to full size over 0.2s.
        particles.setScale(0,0);
        particles.addAction(Actions.scaleTo(1.0f,1f,0.2f));
    }
    public void reset(){

    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }
}
