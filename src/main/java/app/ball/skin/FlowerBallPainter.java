/*
 * Shows a flower skeleton whose skin follows the ball's color and which replays its animation
 * whenever the ball's level rises. applyState wraps the skeleton in a FlowerAnimation group and
 * hides the ball's shadow. The group then checks the ball's level on every frame from act.
 */
package app.ball.skin;

import app.ball2.BallActor;
import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.game.GameUtils;
import com.badlogic.gdx.scenes.scene2d.Group;

public class FlowerBallPainter implements BallActor.BallStateHandler {
    public FlowerBallPainter() {
    }

    /**
     * Only ids 2, 4, 8 and 16 get their own path. Every other id, including 0 and 1, falls to the
     * default path.
     */
    public static String getFlowerImage(int id) {
        switch (id) {
            case 2:
                return "images/particles/Flower_blue";
            case 4:
                return "images/particles/Flower_yellow";
            case 8:
                return "images/particles/Flower_violet";
            case 16:
                return "images/particles/Flower_green";
            default:
                return "images/particles/Flower_red";
        }
    }

    @Override
    public void onStateChanged(boolean isActivated) {
    }

    @Override
    public void applyState(BallActor ballActor) {
        ballActor.setFaceMode(BallActor.BallFaceMode.FramePic);
        app.ball.BallActor ball = ballActor.getBallData();
        ballActor.setInnerActor(new FlowerAnimation(ball));
        ballActor.setShowShadow(false);
    }

    /**
     * Holds the ball data it reads and writes the level on, and lastLevel records the level whose
     * animation was last started.
     */
    private static class FlowerAnimation extends Group {
        SkeletonActor flowerEffect;
        app.ball.BallActor ballData;
        private int lastLevel;

        FlowerAnimation(app.ball.BallActor ball) {
            this.ballData = ball;
            this.lastLevel = ball.getLevel();
            this.initEffect();
        }

        private void initEffect() {
            this.flowerEffect = AssetCache.loadTexture("images/dbres/flower_ball.json");
            this.flowerEffect.setSkin(this.colorToSkin(this.ballData.getColorId()));
            GameUtils.addAndResize(this, this.flowerEffect);
        }

        /**
         * Uses the same ids as getFlowerImage. For example, 8 maps to skin 4, 16 maps to skin 2,
         * and any unlisted id maps to 3.
         */
        private int colorToSkin(int value) {
            switch (value) {
                case 2:
                    return 1;
                case 4:
                    return 5;
                case 8:
                    return 4;
                case 16:
                    return 2;
                default:
                    return 3;
            }
        }

        private void updateEffect() {
            // A level of -1 acts as a reset: the ball's level is written back as 0, animation 0 is
            // set without looping, and the track speed becomes 0.
            if (this.ballData.getLevel() == -1) {
                this.ballData.setLevel(0);
                this.lastLevel = 0;
                this.flowerEffect.setAnimation(0, false);
                this.flowerEffect.setTrackSpeed(0);
            } else if (this.lastLevel != this.ballData.getLevel() && this.ballData.getLevel() > 0) {
                this.flowerEffect.setAnimation(0, false);
                this.lastLevel = this.ballData.getLevel();
            }

        }

        @Override
        public void act(float delta) {
            // super.act advances the child skeleton before the level check runs.
            super.act(delta);
            this.updateEffect();
        }
    }
}
