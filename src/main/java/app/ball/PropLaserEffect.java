package app.ball;

import app.core.AssetCache;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.actor.SkeletonActor;

/**
 * Lightning skeleton effect for the laser prop.
 */
public class PropLaserEffect extends SkillBase {
    SkeletonActor skeleton;
    public PropLaserEffect(){
        k(skeleton=AssetCache.loadTexture("images/dbres/shandian.json"));
        skeleton.j2(0,true);
        skeleton.y1(0,0,50,50);
        skeleton.I1(V0()/2,H0()/2,1);
        skeleton.o2(true);
        skeleton.D1(1);
    }

    @Override
    public SkillType getType() {
        return SkillType.PropLaser;
    }

    @Override
    public void onTrigger() {
        // Resets rotation before growing back to full scale over 0.2 seconds.
        skeleton.K1(0);
        skeleton.q0(Actions.L(1.0f,1f,0.2f));
    }

    // Keeps the skeleton the same size as this effect.
    @Override
    public void L1(float width, float height) {
        super.L1(width, height);
        skeleton.L1(width, height);
    }
}
