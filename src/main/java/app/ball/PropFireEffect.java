/*
 * A fire effect for a ball: a frame animation tilted 70 degrees that fades in when triggered. A
 * caller ticks advanceTimer each frame and, when it returns true, can call spawnParticles, which
 * swells the flame and adds a new particle scene at the bottom centre.
 */
package app.ball;

import app.game.AnimatedImage;

import app.game.AnimationCache;

import app.game.FrameAnimation;

import ui.widget.SceneGroup;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class PropFireEffect extends SkillBase{
    AnimatedImage animation;
    public PropFireEffect() {
        setTransform(true);
        addActor(animation=AnimatedImage.createOnce(createFrames()));
        animation.setPosition(getWidth() / 2 ,(getHeight() / 2),1);
        animation.setOrigin(1);
        animation.setRotation(70f);
    }

    public static FrameAnimation createFrames(){
        // There are 8 frames 0.03s apart, which is half the delay used by the laser effect.
        return AnimationCache.loadAnimationDelays("images/gameeffect2/prop/jnhq-dj%d.png",8,0.03f);
    }

    @Override
    public SkillType getType() {
        return SkillType.PropFire;
    }
    @Override
    public void onTrigger() {
        // Alpha is forced to 0 first so the fade always starts from fully clear, even if an
        // earlier fade is still running.
        animation.getColor().a=(0);
        animation.addAction(Actions.fadeIn(0.2f));
    }
    float elapsed2;

    // Returns true once the accumulated time reaches the interval, then starts counting again.
    public boolean advanceTimer(float delta){
        elapsed2+=delta;
        // For example, with a delta of 0.016, the first call reaches 0.016 and returns false. The
        // second reaches 0.032 and returns true, and the overshoot beyond the interval is dropped.
        if(elapsed2>=0.026666665f){
            elapsed2=0f;
            return true;
        }
        return false;
    }

    public void spawnParticles() {
        animation.addAction(Actions.scaleTo(1.2f,1.2f,0.1f));
        // Each call adds another scene to this group, and the code here never removes one.
        SceneGroup scene = new SceneGroup("images/particles/huoqiu-lizi");
        addActor(scene);
        scene.endStage();
        // The scene is placed at the horizontal centre of the bottom edge.
        scene.setPosition(getWidth()/2,0);
    }
}
