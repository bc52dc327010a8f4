/*
 * A one-shot frame animation of a laser for a ball, centred slightly off the middle and turned 90
 * degrees. When triggered it blinks off and on twice.
 */
package app.ball;

import app.game.AnimatedImage;

import app.game.AnimationCache;

import app.game.FrameAnimation;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class ComboLaserEffect extends SkillBase{
    AnimatedImage animation;

    public ComboLaserEffect() {
        // This turns on transform so that this group's own rotation and scale also apply to the
        // animation it holds.
        setTransform(true);
        addActor(animation= AnimatedImage.createOnce(createFrames()));
        // Align 1 is centre, so the animation's centre sits 5 units right of and above the group's
        // centre.
        animation.setPosition(getWidth() / 2 + 5f,(getHeight() / 2) + 5f,1);
        animation.setOrigin(1);
        animation.setRotation(90);
    }
    @Override
    public SkillType getType() {
        return SkillType.ComboLaser;
    }

    public static FrameAnimation createFrames(){
        // The %d in the path takes each frame's number, giving 8 frames shown 0.06s apart.
        return AnimationCache.loadAnimationDelays("images/game/combo/ljsd-dj%d.png",8,0.06f);
    }

    @Override
    public void onTrigger() {
        // Alpha actions with no duration finish at once, so the two loops make quick flickers, not
        // a fade.
        animation.addAction(Actions.repeat(2, Actions.sequence(Actions.alpha(0f), Actions.alpha(1f))));
    }
}
