/*
 * A lightning skeleton for a ball, playing its first animation on a loop inside a 50 by 50 box at
 * the centre. It grows from nothing when triggered.
 */
package app.ball;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.actor.SkeletonActor;

public class PropLaserEffect extends SkillBase {
    SkeletonActor skeleton;
    public PropLaserEffect(){
        addActor(skeleton=AssetCache.loadTexture("images/dbres/shandian.json"));
        // Track 0 is set to loop, so the lightning keeps playing for as long as the effect exists.
        skeleton.setAnimation(0,true);
        skeleton.setBounds(0,0,50,50);
        skeleton.setPosition(getWidth()/2,getHeight()/2,1);
        skeleton.setScaleRootBone(true);
        // The origin is set to the centre so that the scale-up in onTrigger grows outward from the
        // middle.
        skeleton.setOrigin(1);
    }

    @Override
    public SkillType getType() {
        return SkillType.PropLaser;
    }

    @Override
    public void onTrigger() {
        // This is the skeleton's own one-argument setScale, so the override below is not involved.
        skeleton.setScale(0);
        skeleton.addAction(Actions.scaleTo(1.0f,1f,0.2f));
    }

    // Keeps the skeleton the same size as this effect.
    @Override
    public void setScale(float width, float height) {
        super.setScale(width, height);
        skeleton.setScale(width, height);
    }
}
