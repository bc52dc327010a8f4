/*
 * Plays short scripted demos of special balls on a fixed curved path inside a Group. playSkill
 * picks a demo by type; each demo lays out a chain of colored balls with createChain and
 * layoutChain, builds a hidden launcher and a separate projectile ball, then queues its steps on
 * this group through playThenCallback, which calls the caller's callback once the steps end. The
 * projectile flies with runBallSequence or moveBallTo, which burst targets through spawnEffect and
 * then hand off to a listener such as the task and callback classes in this package. The path is
 * computed once into a static field from the size of the first instance that asks for it, and
 * every later instance reuses that path.
 */
package app.scene.loading;

import app.ball.BallActor;
import app.ball.SkillBase;
import app.ball.effect.ParticleEffect;
import app.ball.skin.BeeBombPainter;
import app.ball.skin.CatBallPainter;
import app.ball.skin.LightningBallPainter;
import app.ball2.BallType;
import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.core.SoundManager;
import app.fx.BallShooter;
import app.game.ColorMath;
import app.game.GameUtils;
import app.game.Layout;
import app.game.RandomUtil;
import app.move.CallAction;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.GridPoint2;

import config.BuildConfig;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import callback2.Callback;
import callback2.Listener;

public class ZumaLevel extends Group {

    // fills the launcher's list with the values 1, 2 and 4
    Listener<Array<Integer>> multipliers = new Listener<Array<Integer>>() {
        @Override
        public void accept(Array<Integer> buf) {
            buf.add(1);
            buf.add(2);
            buf.add(4);
        }
    };

    // path waypoints along the curve
    static Array<float[]> pathPoints;

    /**
     * The size must be set before any demo runs, because getPathPoints centers the curve using
     * getWidth and getHeight.
     */
    public ZumaLevel(float w, float h) {
        this.setSize(w, h);
    }

    // animate a ball's progress change over time
    final void pushBall(final BallActor ball, final int amount, final float duration) {
        // Hidden balls are skipped, so a ball that spawnEffect has already hidden does not keep
        // moving along the path.
        if (!ball.isVisible()) {
            return;
        }
        // Moves the progress linearly from its value when the action is built up to start plus
        // amount, so a negative amount pulls the ball back; finishes once elapsed exceeds the
        // duration.
        Action anim = new Action() {
            float elapsed = 0;
            final int startProgress = ball.getProgress();

            @Override
            public boolean act(float dt) {
                elapsed += dt;
                float t = elapsed / duration;
                // Clamping t stops the last frame from overshooting, e.g. duration 0.08 with
                // elapsed 0.1 would otherwise give t = 1.25 and push 25 percent too far.
                if(elapsed > duration) {
                    t = 1;
                }
                // The cast truncates toward zero, e.g. amount -30 at t = 0.5 adds -15.
                int newProgress = startProgress + (int) (amount * t);
                ball.setProgress(newProgress);
                // Returning true tells scene2d the action is finished, so it is dropped from the
                // ball after the final step sets the full amount.
                return t >= 1;
            }
        };
        ball.addAction(anim);
    }

    // create a chain of balls and position them on the path
    private BallActor[] createChain(int... colorCodes) {
        BallActor[] balls = new BallActor[colorCodes.length];
        for(int i = 0; i < colorCodes.length; i++) {
            // Color codes are 1-based: code c selects typeIds[c - 1], so every code passed in must
            // be at least 1.
            balls[i] = new BallActor(BallType.BaseColor, BallType.typeIds[colorCodes[i] - 1]);
            this.addActor(balls[i]);
            // Every ball gets the same cached path, so a progress value means the same point for
            // each ball in the chain.
            balls[i].setFrames(getPathPoints());
            balls[i].updateAlpha();
            BallActor newBall = balls[i];
            // The clock is kept as the complement of the face angle, e.g. angle 0.8 gives
            // 0.2.
            newBall.clock = 1 - newBall.getScale();
        }
        // Progress is assigned only after all balls exist, because layoutChain spaces them
        // relative to one another.
        layoutChain(balls);
        return balls;
    }

    // create the hidden group with zuma background skeleton
    private Group createBackdrop() {
        // Path index 6 places the backdrop where ChainPullCallback later brings balls[2] back to
        // in the ghost demo.
        float[] pos = getPathPoints().get(6);
        Group group = Layout.newHiddenGroup();
        this.addActor(group);
        group.setTransform(true);
        group.setSize(85, 85);
        // Align value 1 is center in libGDX, so the rotation and the centered setPosition pivot on
        // the middle of the 85 by 85 box.
        group.setOrigin(1);
        group.setPosition(pos[0], pos[1], 1);
        SkeletonActor skeleton = AssetCache.loadTexture("images/dbres/zuma2_dongkou.json");
        group.addActor(skeleton);
        skeleton.setBounds(0, 0, 85, 85);
        skeleton.setAnimation(0, true);
        // Turned to 150 degrees before it is shown.
        group.setRotation(150);
        group.setTouchable(com.badlogic.gdx.scenes.scene2d.Touchable.enabled);
        return group;
    }

    // create the ball launcher (hidden by default)
    private BallShooter createLauncher() {
        BallShooter shooter = new BallShooter(this.multipliers);
        this.addActor(shooter);
        shooter.setVisible(false);
        // Align value 4 is bottom in libGDX, so the launcher's bottom edge sits 40 up and is
        // centered horizontally.
        shooter.setPosition(getWidth() / 2, 40, 4);
        shooter.resetBalls();
        shooter.setRotation(-90);
        return shooter;
    }

    // run demo with a callback when the repeat finishes
    private void playThenCallback(int count, Action anim, final Callback callback) {
        // The callback runs once, after all count repetitions of anim end; a null callback is
        // skipped.
        this.addAction(Actions.sequence(Actions.repeat(count, anim), new CallAction() {
            @Override
            public void invoke() {
                if (callback != null) {
                    callback.call();
                }
            }
        }));
    }

    // demo: bee ball
    private void playBeeSkill(Callback callback) {
        // Five balls is an odd count, so layoutChain puts balls[2] on the path's middle index and
        // spaces the others 30 steps apart.
        final BallActor[] balls = createChain(1, 1, 2, 2, 3);
        balls[1].setType(BallType.Bee);
        final BallShooter shooter = createLauncher();
        shooter.setCurrentColor(2);
        shooter.setRotation(-90);
        // Only the taken ball's color is used; a new BallActor of that color is added to the level
        // and is the one that gets animated.
        BallActor projectile = (BallActor) shooter.takeBall();
        SkillBase e = new BallActor(BallType.BaseColor, projectile.getColorCode());
        this.addActor(e);
        final SkillBase ball = e;
        playThenCallback(1, Actions.parallel(Actions.sequence(new CallAction() {
            @Override
            public void invoke() {
                for(int i = 0; i < balls.length; i++) {
                    balls[i].setVisible(true);
                }
                layoutChain(balls);
                ball.setVisible(true);
                // The projectile starts 30 to the right of and 160 above the launcher's position.
                ball.setPosition(shooter.getX() + 30, shooter.getY() + 160);
            }
        }, Actions.delay(0.4f), new CallAction() {
            @Override
            public void invoke() {
                // The projectile aims 15 past balls[3]; on arrival balls[2] and balls[3] burst in
                // balls[2]'s color, and the listener then swaps balls[1] for the bee bomb.
                runBallSequence(ball, balls[3].getProgress() + 15, balls, new Listener<SkillBase>() {
                    @Override
                    public void accept(SkillBase target) {
                        balls[1].setVisible(false);
                        final SkeletonActor bee = BeeBombPainter.createBeeBomb();
                        bee.setAnimation(0, false);
                        // After the track time of its first animation, the bee loops animation 2
                        // for 0.3 + 0.2 seconds and is then removed.
                        bee.addAction(Actions.sequence(Actions.delay(bee.getTrackTime(0)), new CallAction() {
                            @Override
                            public void invoke() {
                                bee.setAnimation(2, true);
                            }
                        }, Actions.delay(0.3f), Actions.delay(0.2f), Actions.removeActor()));
                        ZumaLevel.this.addActor(bee);
                        Layout.centerOnActor(bee, balls[1]);
                        Layout.disableTouch(bee);
                    }
                }, balls[2], balls[3]);
            }
        }, Actions.delay(1.5f))), callback);
    }

    // demo: ball with a cage layer
    private void playFreezeSkill(Callback callback) {
        final BallActor[] balls = createChain(1, 1, 2, 2, 3);
        balls[1].setCageLayers(1);
        final BallShooter shooter = createLauncher();
        shooter.setCurrentColor(1);
        shooter.setRotation(-90);
        BallActor projectile = (BallActor) shooter.takeBall();
        SkillBase e = new BallActor(BallType.BaseColor, projectile.getColorCode());
        this.addActor(e);
        final SkillBase ball = e;
        playThenCallback(1, Actions.parallel(Actions.sequence(new CallAction() {
            @Override
            public void invoke() {
                layoutChain(balls);
                // The cage layer is set again at the start of the step, so a run that starts after
                // a repeat shows balls[1] caged again.
                balls[1].setCageLayers(1);
                ball.setVisible(true);
                ball.setPosition(shooter.getX() + 30, shooter.getY() + 160);
            }
        }, Actions.delay(0.4f), new LaunchSequence(this, ball, balls), Actions.delay(0.4f), new CallAction() {
            @Override
            public void invoke() {
                int colorCode = balls[1].getColorCode();
                spawnEffect(colorCode, balls[0]);
            }
        }, Actions.delay(1.5f))), callback);
    }

    // demo: lightning ball
    private void playLightningSkill(Callback callback) {
        // Seven balls is an odd count, so balls[3], the lightning ball, sits on the path's middle
        // index with three balls on either side.
        final BallActor[] balls = createChain(1, 1, 1, 2, 2, 3, 3);
        final BallActor lightning = balls[3];
        lightning.setType(BallType.Lightning);
        final BallShooter shooter = createLauncher();
        shooter.setRotation(-90);
        BallActor projectile = (BallActor) shooter.takeBall();
        SkillBase e = new BallActor(BallType.BaseColor, projectile.getColorCode());
        this.addActor(e);
        final SkillBase ball = e;
        playThenCallback(1, Actions.sequence(new CallAction() {
            @Override
            public void invoke() {
                for(int i = 0; i < balls.length; i++) {
                    balls[i].setVisible(true);
                }
                layoutChain(balls);
                ball.setVisible(true);
                ball.setPosition(shooter.getX() + 30, shooter.getY() + 160);
            }
        }, Actions.delay(0.4f), new CallAction() {
            @Override
            public void invoke() {
                // Unlike runBallSequence, this goes straight to 60 below the lightning ball
                // without pushing the chain, and the empty array means only the projectile bursts
                // on arrival.
                moveBallTo(ball, lightning.getX(), lightning.getY() - 60, new Listener<SkillBase>() {
                    @Override
                    public void accept(SkillBase target) {
                        lightning.setVisible(false);
                        Actor boom = LightningBallPainter.createLightningBoom();
                        ZumaLevel.this.addActor(boom);
                        // Align value 1 centers the boom on the lightning ball's own center point.
                        boom.setPosition(lightning.getX(1), lightning.getY(1), 1);
                        Layout.disableTouch(boom);
                        boom.setOrigin(1);
                        SoundManager.playSound("sound/se/lightning.mp3");
                    }
                }, new BallActor[0]);
            }
        }, Actions.delay(0.4f), new CallAction() {
            @Override
            public void invoke() {
                // Indices 2 to 4 are balls[3] and its two neighbours; the check skips the
                // lightning ball, which the listener has already hidden.
                for(int i = 2; i <= 4; i++) {
                    BallActor chainBall = balls[i];
                    if(chainBall != lightning) {
                        spawnEffect(chainBall.getColorCode(), balls[i]);
                    }
                }
            }
        }, Actions.delay(1.5f)), callback);
    }

    // demo: magic ball
    private void playMagicSkill(Callback callback) {
        final BallActor[] balls = createChain(1, 1, 2, 2, 3);
        balls[1].setType(BallType.Magic);
        final BallShooter shooter = createLauncher();
        shooter.setCurrentColor(2);
        // g is a color-2 ball drawn just below balls[0] and centered on it; BombSequenceTask later
        // shows it as the bomb ball.
        final BallActor g = new BallActor(BallType.BaseColor, 2);
        addActorBefore(balls[0], g);
        Layout.centerOnActor(g, balls[0]);
        final SkeletonActor effect = AssetCache.loadTexture("images/game/effect/ballbomb/ppball/pp-qiu-po.json");
        effect.setAnchor(1, true);
        shooter.setRotation(-90);
        BallActor projectile = (BallActor) shooter.takeBall();
        SkillBase e = new BallActor(BallType.BaseColor, projectile.getColorCode());
        this.addActor(e);
        final SkillBase ball = e;
        playThenCallback(1, Actions.parallel(Actions.sequence(new CallAction() {
            @Override
            public void invoke() {
                for(int i = 0; i < balls.length; i++) {
                    balls[i].setVisible(true);
                }
                layoutChain(balls);
                ball.setVisible(true);
                ball.setPosition(shooter.getX() + 30, shooter.getY() + 160);
                // g is hidden at the start of each run, so only BombDetonateCallback makes it
                // visible.
                g.setVisible(false);
            }
        }, Actions.delay(0.4f), new BombSequenceTask(this, ball, balls, g, effect), Actions.delay(1.5f))), callback);
    }

    // fallback: show a random help animation
    private void showHelp(Callback callback) {
        SkeletonActor helpAnim = AssetCache.loadTexture("images/dbres/zuma2_help.json");
        this.addActor(helpAnim);
        int rand = RandomUtil.randomInt(0, 4);
        helpAnim.setAnimation(rand, false);
        Layout.centerOn(helpAnim, this);
        // The callback waits for the full duration of the randomly chosen animation, read with the
        // same index that was set.
        helpAnim.addAction(Actions.sequence(Actions.delay(helpAnim.getAnimationDuration(rand)), new CallAction() {
            @Override
            public void invoke() {
                if (callback != null) {
                    callback.call();
                }
            }
        }));
    }

    // demo: ghost ball
    private void playGhostSkill(Callback callback) {
        final BallActor[] balls = createChain(1, 1, 2, 2, 3);
        balls[2].setType(BallType.Ghost);
        balls[2].attachGhostGlow();
        final BallShooter shooter = createLauncher();
        shooter.setCurrentColor(1);
        BallActor projectile = (BallActor) shooter.takeBall();
        SkillBase e = new BallActor(BallType.BaseColor, projectile.getColorCode());
        this.addActor(e);
        final SkillBase ball = e;
        // The backdrop sits at path index 6, the same spot ChainPullCallback brings balls[2] back
        // to.
        final Group backdrop = createBackdrop();
        playThenCallback(1, Actions.sequence(new CallAction() {
            @Override
            public void invoke() {
                // Each run resets balls[2] to full scale with the ghost glow on, undoing the
                // shrink and glow-off of a later step.
                balls[2].setScale(1);
                balls[2].getCore().notifyStateChanged(true);
                balls[2].setGhostGlow(Boolean.valueOf(true));
                layoutChain(balls);
                ball.setVisible(true);
                ball.setPosition(shooter.getX() + 30, shooter.getY() + 160);
            }
        }, Actions.delay(0.4f), new ChainAdvanceTask(this, ball, balls), Actions.delay(0.6f), new CallAction() {
            @Override
            public void invoke() {
                // Once balls[2] has reached the backdrop, it shrinks to nothing over 0.2 s and its
                // glow is turned off.
                balls[2].addAction(Actions.scaleTo(0, 0, 0.2f));
                balls[2].getCore().notifyStateChanged(false);
                balls[2].setGhostGlow(Boolean.valueOf(false));
            }
        }, Actions.delay(0.2f), new CallAction() {
            @Override
            public void invoke() {
                Group group = new Group();
                Actor glow = AssetCache.newTextureImage("images/game/funcball/anime/po-tongyongguang.png");
                group.addActor(glow);
                // The glow spins one full turn each second for as long as the group stays on the
                // level.
                glow.addAction(Actions.forever(Actions.rotateBy(-360, 1)));
                glow.setPosition(0, 0, 1);
                SkeletonActor cat = CatBallPainter.createCatAnimation();
                group.addActor(cat);
                cat.setAnimation(0, true);
                cat.setOrigin(1);
                cat.setPosition(0, 0, 1);
                ZumaLevel.this.addActor(group);
                Layout.centerOnActor(group, backdrop);
                // Starts at scale 0 and grows mirrored to (-1, 1) over 0.2 s while rising 50, then is removed after 0.6 s.
                group.setScale(0);
                group.addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(-1, 1, 0.2f), Actions.moveBy(50, 50, 0.2f)), Actions.delay(0.4f), Actions.delay(0.2f), Actions.removeActor()));
            }
        }, Actions.delay(1.5f)), callback);
    }

    // get the hardcoded zuma path points (sampled curve)
    private Array<float[]> getPathPoints() {
        // The path is built only when the static field is null, so its offsets come from the size
        // of whichever instance asks first.
        if(pathPoints == null) {
            pathPoints = new Array<>();
            GridPoint2[] path = new GridPoint2[5];
            path[0] = new GridPoint2(0, 0);
            path[1] = new GridPoint2(25, 130);
            path[2] = new GridPoint2(225, 210);
            path[3] = new GridPoint2(425, 130);
            path[4] = new GridPoint2(450, 0);
            // These shifts move the control points so the apex (225, 210) lands at the horizontal
            // center and 130 above the vertical center, e.g. width 720 gives dx = 360 - 225 = 135.
            float dx = (getWidth() / 2) - 225;
            float dy = (getHeight() / 2) + 130 - 210;
            for(int i = 0; i < path.length; i++) {
                GridPoint2 p = path[i];
                // The int cast drops any fraction, e.g. an odd width giving dx 135.5 moves each
                // point by 135.
                p.x = (int) (p.x + dx);
                p.y = (int) (p.y + dy);
            }
            // Progress values used elsewhere are indexes into the point list sampled here from the
            // five control points.
            ColorMath.sampleCurve(pathPoints, path, 2);
        }
        return pathPoints;
    }

    // position a chain of balls along the path around a center point
    private void layoutChain(BallActor[] balls) {
        // Balls sit 30 steps apart. With an odd count the middle ball takes the path's middle
        // index, e.g. five balls and 201 points put balls[2] at 100 and the others at 40, 70, 130
        // and 160.
        if(balls.length % 2 == 0) {
            int center = balls.length / 2;
            int pathCenter = getPathPoints().size / 2;
            // With an even count balls[center] goes 15 past the middle and balls[center + 1] 45
            // past, keeping a 30-step gap, e.g. four balls around middle 100 get 55, 85, 115 and
            // 145.
            balls[center].setProgress(pathCenter + 15);
            for(int i = center - 1; i >= 0; i--) {
                balls[i].setProgress((pathCenter + 15) - (center - i) * 30);
            }
            balls[center + 1].setProgress(pathCenter + 45);
            for(int i = center + 2; i < balls.length; i++) {
                balls[i].setProgress(((i - (center + 1)) * 30) + (pathCenter + 45));
            }
        } else {
            int center = balls.length / 2;
            int pathCenter = getPathPoints().size / 2;
            balls[center].setProgress(pathCenter);
            for(int i = center - 1; i >= 0; i--) {
                balls[i].setProgress(pathCenter - (center - i) * 30);
            }
            for(int i = center + 1; i < balls.length; i++) {
                balls[i].setProgress(((i - center) * 30) + pathCenter);
            }
        }
    }

    // animate projectile to a position, then trigger a callback on arrival
    private void moveBallTo(final SkillBase ball, float x, float y, final Listener<SkillBase> listener, final BallActor... balls) {
        final SkillBase skillBase = ball;
        // The projectile moves for 0.2 s, then bursts itself and each extra ball, calls the
        // listener with itself, and is hidden last.
        ball.addAction(Actions.sequence(Actions.moveTo(x, y, 0.2f), new CallAction() {
            @Override
            public void invoke() {
                if (ball instanceof BallActor) {
                    ZumaLevel.this.spawnEffect(((BallActor) ball).getColorCode(), skillBase);
                }
                for(int i = 0; i < balls.length; i++) {
                    ZumaLevel.this.spawnEffect(balls[i].getColorCode(), balls[i]);
                }
                Listener<SkillBase> listener2 = listener;
                if (listener2 != null) {
                    listener2.accept(ball);
                }
            }
        }, Actions.visible(false)));
    }

    // animate projectile along the chain path, fire after reaching target
    final void runBallSequence(SkillBase ball, int targetProgress, final BallActor[] balls, final Listener<SkillBase> callback, final BallActor... targets) {
        // targetProgress indexes the path directly, so it and targetProgress - 15 must both lie
        // inside the point list.
        float[] pos = getPathPoints().get(targetProgress);
        float x = pos[0];
        float y = pos[1];
        for(int i = 0; i < balls.length; i++) {
            // If any chain ball lies at or before targetProgress + 15, the landing point drops
            // back 15 steps, e.g. target 175 lands at index 160; callers aim at a ball's progress
            // plus 15, so that ball always qualifies.
            if(balls[i].getProgress() <= targetProgress + 15) {
                float[] offset = getPathPoints().get(targetProgress - 15);
                x = offset[0];
                y = offset[1];
            }
        }
        final int progress = targetProgress;
        ball.addAction(Actions.sequence(new CallAction() {
            @Override
            public void invoke() {
                // When the flight starts, every ball whose progress is below the target is pulled
                // back 30 steps over 0.08 s, e.g. with target 175, balls at 100 to 160 move and
                // one at 190 stays.
                for (int i = 0; i < balls.length; i++) {
                    if (balls[i].getProgress() < progress) {
                        ZumaLevel.this.pushBall(balls[i], -30, 0.08f);
                    }
                }
            }
        }, Actions.moveToAligned(x, y, 1, 0.2f), new CallAction() {
            @Override
            public void invoke() {
                // On arrival the projectile and every target burst in targets[0]'s color; with no
                // targets only the callback runs.
                if (targets != null && targets.length > 0) {
                    int colorCode = targets[0].getColorCode();
                    spawnEffect(colorCode, ball);
                    for (int i = 0; i < targets.length; i++) {
                        spawnEffect(colorCode, targets[i]);
                    }
                }
                Listener<SkillBase> listener2 = callback;
                if (listener2 != null) {
                    listener2.accept(ball);
                }
            }
        }, Actions.visible(false)));
    }

    // spawn a particle explosion effect at a target position
    final void spawnEffect(int colorCode, Actor target) {
        ParticleEffect particle = new ParticleEffect(colorCode, null, false);
        this.addActor(particle);
        Layout.centerOnActor(particle, target);
        // The offset is half the gap between stage size and design size, e.g. a stage 800 wide
        // with design width 720 moves the particle 40 to the left.
        particle.moveBy(-((GameUtils.getStage().getWidth() - BuildConfig.designWidth) / 2.0f), -((GameUtils.getStage().getHeight() - BuildConfig.designHeight) / 2.0f));
        particle.playParticles();
        // Every burst hides its target, which is how the demos take balls and the projectile out
        // of view.
        target.setVisible(false);
    }

    // entry point: play the demo for the given skill type
    public void playSkill(int type, Callback callback) {
        // Types 1 to 5 pick the ghost, lightning, bee, magic and freeze demos; any other value,
        // including 0 or a negative, shows a random help animation.
        switch (type) {
            case 1:
                playGhostSkill(callback);
                break;
            case 2:
                playLightningSkill(callback);
                break;
            case 3:
                playBeeSkill(callback);
                break;
            case 4:
                playMagicSkill(callback);
                break;
            case 5:
                playFreezeSkill(callback);
                break;
            default:
                showHelp(callback);
        }
    }
}
