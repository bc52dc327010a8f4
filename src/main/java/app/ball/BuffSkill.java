/*
 * A skill widget that shows two animated arrows, placed 25 units above and below its vertical
 * middle, and grows a pair of chain lasers out of them when fired. onTrigger pops both arrows in
 * from scale 0. fireLaser aims the beams from a horizontal offset and may add an impact animation,
 * while fireCombo stretches both beams to the length of the stage diagonal. In both firing paths
 * the caller's CallAction runs 0.2 s in, after which the whole widget fades out and removes
 * itself.
 */
package app.ball;

import app.fx.ChainLaser;

import app.game.AnimatedImage;
import app.game.AnimationCache;
import app.game.FrameAnimation;
import app.game.GameUtils;
import app.game.RandomUtil;

import app.move.CallAction;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

public class BuffSkill extends SkillBase {
    /**
     * Both arrows are built in the constructor and serve as the start points for the beams in
     * fireLaser and fireCombo.
     */
    AnimatedImage leftArrow, rightArrow;

    public BuffSkill() {
        // Transform is on, so this group's rotation also turns the arrows and beams; the impact in
        // fireLaser sets the negative rotation to end up upright.
        setTransform(true);
        leftArrow = AnimatedImage.createOnce(createArrowSprite());
        addActor(leftArrow);
        // Align 1 is center, so with SkillBase's 60x60 size the arrow's centre lands at (42, 5);
        // the right arrow gets (42, 55).
        leftArrow.setPosition(getWidth() - 18, getHeight() / 2 - 25, 1);
        leftArrow.setOrigin(1);

        rightArrow = AnimatedImage.createOnce(createArrowSprite());
        // A random start frame usually keeps the two arrows from animating in lockstep.
        rightArrow.getAnimation().setFrame(RandomUtil.randomBelow(100));
        addActor(rightArrow);
        rightArrow.setPosition(getWidth() - 18, getHeight() / 2 + 25, 1);
        rightArrow.setOrigin(1);
    }

    public static FrameAnimation createArrowSprite() {
        // Called once for each arrow.
        return AnimationCache.loadAnimationDelays("images/game/effect/skill/lianji-sx-dj%d.png", 6, 0.06f);
    }

    @Override
    public SkillType getType() {
        return SkillType.BuffArrow;
    }

    @Override
    public void onTrigger() {
        // Scale is reset to 0 first, so the 0.2 s grow-in replays on every trigger even if the
        // arrow is already full size.
        leftArrow.setScale(0);
        leftArrow.addAction(Actions.scaleTo(1, 1, 0.2f));
        rightArrow.setScale(0);
        rightArrow.addAction(Actions.scaleTo(1, 1, 0.2f));
    }

    /**
     * 带长度参数的连击
     */
    public void fireLaser(float x, CallAction action) {
        Actor laser0 = new ChainLaser();
        addActor(laser0);
        // Z index 0 draws the beam behind the arrows.
        laser0.setZIndex(0);
        // Align 4 is bottom: the beam's bottom centre sits on the arrow's centre and pivots there,
        // so growing its height extends it away from the arrow.
        laser0.setPosition(this.leftArrow.getX(1), this.leftArrow.getY(1), 4);
        laser0.setOrigin(4);

        Actor laser1 = new ChainLaser();
        addActor(laser1);
        laser1.setZIndex(0);
        laser1.setPosition(this.rightArrow.getX(1), this.rightArrow.getY(1), 4);
        laser1.setOrigin(4);

        // The angle and length come from the vector (x, 25), and 57.295776 converts radians to
        // degrees. For example, x = 25 gives 45 degrees and a length of about 35.4, and the second
        // beam gets 180 - 45 = 135, mirroring the first.
        float angle = MathUtils.atan2(x, 25) * 57.295776f;
        float dis = Vector2.len(x, 25);

        // Height starts at 0, so each beam stretches to full length in 0.05 s, holds for 0.1 s,
        // fades over 0.05 s and is removed, 0.2 s in all.
        laser0.setHeight(0);
        laser0.setRotation(angle);
        laser1.setHeight(0);
        laser1.setRotation(180 - angle);
        laser0.addAction(Actions.sequence(Actions.sizeTo(laser0.getWidth(), dis, 0.05f, Interpolation.pow2Out), Actions.delay(0.1f), Actions.fadeOut(0.05f), Actions.removeActor()));
        laser1.addAction(Actions.sequence(Actions.sizeTo(laser0.getWidth(), dis, 0.05f, Interpolation.pow2Out), Actions.delay(0.1f), Actions.fadeOut(0.05f), Actions.removeActor()));

        // The timing matches the beams: the impact appears once they reach full length at 0.05 s,
        // and the caller's action runs at 0.2 s as they vanish.
        addAction(Actions.sequence(
                Actions.delay(0.05f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        // With a zero offset no impact is shown, but the rest of the sequence
                        // still runs.
                        if (x == 0) {
                            return;
                        }
                        Actor impack = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimation("images/game/effect/skill/lianji-sx-po%d.png", 8));
                        BuffSkill.this.addActor(impack);
                        // The impact is centred at local x = -x + 40; for example, x = 100 puts it
                        // at -60.
                        impack.setPosition(-x + 40, BuffSkill.this.getHeight() / 2, 1);
                        impack.setOrigin(1);
                        impack.setRotation(-BuffSkill.this.getRotation());

                    }
                },
                Actions.delay(0.15f),
                action,
                Actions.fadeOut(0.1f),
                Actions.removeActor()));
    }


    /**
     * 全屏连击
     */
    public void fireCombo(CallAction action) {
        Actor laser0 = new ChainLaser();
        addActor(laser0);
        laser0.setZIndex(0);
        laser0.setPosition(this.leftArrow.getX(1), this.leftArrow.getY(1), 4);
        laser0.setOrigin(4);

        Actor laser1 = new ChainLaser();
        addActor(laser1);
        laser1.setZIndex(0);
        laser1.setPosition(this.rightArrow.getX(1), this.rightArrow.getY(1), 4);
        laser1.setOrigin(4);

        // The diagonal is at least as long as any straight line across the stage.
        float dis = Vector2.len(GameUtils.getStage().getWidth(), GameUtils.getStage().getHeight());

        laser0.setHeight(0);
        // Both beams share one rotation, so unlike in fireLaser they run parallel.
        laser0.setRotation(90);
        laser1.setHeight(0);
        laser1.setRotation(90);
        laser0.addAction(Actions.sequence(Actions.sizeTo(laser0.getWidth(), dis, 0.05f, Interpolation.pow2Out), Actions.delay(0.1f), Actions.fadeOut(0.05f), Actions.removeActor()));
        laser1.addAction(Actions.sequence(Actions.sizeTo(laser0.getWidth(), dis, 0.05f, Interpolation.pow2Out), Actions.delay(0.1f), Actions.fadeOut(0.05f), Actions.removeActor()));

        // The two delays add up to the same 0.2 s as fireLaser, with no impact step.
        addAction(Actions.sequence(Actions.delay(0.05f), Actions.delay(0.15f), action, Actions.fadeOut(0.1f), Actions.removeActor()));
    }

}
