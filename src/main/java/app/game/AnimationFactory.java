/*
 * Builds short scene2d effects. One is a label placed on an actor that fades out and removes
 * itself. The other is a popup that scales in at a point, follows a curve and shrinks, under a
 * modal mask. showPopupAt centers the popup on the stage and hands off to showPopupWithReward,
 * which can lift a target actor onto the stage for the animation and put it back afterwards;
 * createZoomAnimation supplies the popup's action sequence. GameUtils.tmpVector is borrowed as
 * scratch space for the coordinate conversion.
 */
package app.game;

import com.badlogic.gdx.math.Vector2;
import app.core.LabelFactory;
import app.move.CallAction;
import app.ui2.ModalMask;
import app.move.CurveMoveAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class AnimationFactory {
    public static Group createBouncingActor(Actor anchor, Label bouncing, float fromScale, float toScale) {
        Group bounding = new Group();
        bounding.addActor(anchor);
        bounding.setSize(anchor.getWidth(), anchor.getHeight());
        bounding.setOrigin(1);
        bounding.addActor(bouncing);
        // Alignment 1 is center, so the label's center lands on the group's bottom-right corner.
        bouncing.setPosition(bounding.getWidth(), 0.0F, 1);
        // fromScale is used as the wait before fading and toScale as the fade time; with
        // createActorFromTexture's values the label waits 0.8 s, fades over 0.2 s, then removes
        // itself from the group.
        SequenceAction scaleAction = Actions.sequence(Actions.delay(fromScale), Actions.fadeOut(toScale), Actions.removeActor());
        bouncing.addAction(scaleAction);
        return bounding;
    }

    public static Group createActorFromTexture(Actor anchor, String text) {
        Label label = LabelFactory.createYellowLabel(text);
        return createBouncingActor(anchor, label, 0.8F, 0.2F);
    }

    public static void showPopupAt(Actor actor, float fromX, float fromY, Actor anchor, CallAction onComplete) {
        Stage stage = GameUtils.getStage();
        showPopupWithReward(stage.getWidth() / 2.0F, stage.getHeight() / 2.0F, actor,
                fromX, fromY,
                anchor,
                onComplete);
    }

    public static void showPopupWithReward(float centerX, float centerY, Actor actor, float fromX, float fromY,
            Actor rewardTarget, CallAction onComplete) {
        Stage stage = GameUtils.getStage();

        Actor mask = new ModalMask();
        mask.getColor().a = 0.0F;
        stage.addActor(mask);
        // The mask fades to 0.9 alpha in 0.2 s, holds for 0.4 s, fades out in 0.2 s and removes
        // itself: 0.8 s in all.
        mask.addAction(Actions.sequence(Actions.alpha(0.9F, 0.2F), Actions.delay(0.4F), Actions.fadeOut(0.2F), Actions.removeActor()));

        CallAction removeRewardTarget = null;
        if (rewardTarget != null) {
            // lift the target onto the stage at the same on-screen spot, put it back when done
            Group parent = rewardTarget.getParent();
            // Parent, z index and local position are captured before stage.addActor reparents the
            // target, because after that call they would refer to the stage.
            int childIndex = rewardTarget.getZIndex();
            float targetX = rewardTarget.getX();
            float targetY = rewardTarget.getY();
            stage.addActor(rewardTarget);
            Vector2 tmp = GameUtils.tmpVector;
            tmp.set(targetX, targetY);
            // The saved local position is converted through the old parent, so the target keeps
            // its on-screen spot when it moves to the stage.
            parent.localToStageCoordinates(tmp);
            rewardTarget.setPosition(tmp.x, tmp.y);
            removeRewardTarget = new CallAction() {
                @Override
                public void invoke() {
                    parent.addActorAt(childIndex, rewardTarget);
                    rewardTarget.setPosition(targetX, targetY);
                }
            };
        }

        // Added after the mask and the lifted target, so the popup draws on top of both.
        stage.addActor(actor);
        ParallelAction zoomAction = createZoomAnimation(centerX, centerY, actor, fromX, fromY);
        if (rewardTarget != null)
            zoomAction.addAction(removeRewardTarget);
        if (onComplete != null)
            zoomAction.addAction(onComplete);

        // The restore step, the caller's onComplete and the removal are appended to the action
        // that createZoomAnimation already attached to the actor; the last of them takes the popup
        // off the stage.
        zoomAction.addAction(Actions.removeActor());
    }

    public static SequenceAction createZoomAnimation(float targetX, float targetY, Actor actor, float fromX, float fromY) {
        actor.setPosition(targetX, targetY, 1);
        // The actor starts at zero scale, pops to 1.2 and back to 1 over 0.4 s before moving, then
        // shrinks to zero over 0.2 s.
        actor.setScale(0.0F);

        // The middle point sits halfway between fromX and targetX and 200 units below targetY:
        // fromX 100 and targetX 300 give x 200.
        CurveMoveAction pathAction = new CurveMoveAction(fromX, fromY,
                (fromX - targetX) * 0.5F + targetX, targetY - 200.0F,
                1, 0.8F, com.badlogic.gdx.math.Interpolation.slowFast);

        SequenceAction action = Actions.sequence(
                Actions.scaleTo(1.2F, 1.2F, 0.2F),
                Actions.scaleTo(1.0F, 1.0F, 0.2F),
                pathAction,
                Actions.scaleTo(0.0F, 0.0F, 0.2F));
        actor.addAction(action);
        return action;
    }
}
