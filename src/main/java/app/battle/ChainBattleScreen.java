/*
 * Plays a looping, non-interactive demonstration inside a help banner. Five chain balls sit on a
 * straight horizontal path, and a shooter at the bottom fires into the gap beside the two type-2
 * balls so they burst. It then fires straight up at a boss skeleton, which plays a reaction
 * animation. runBossScript wires this as a forever sequence on ballLayer, and each cycle starts
 * with arrangeBalls and re-showing the balls, undoing the hits that hid them. Ball positions are
 * integer progress indices into the static pathPoints array, which launchBall, arrangeBalls and
 * animateBall all read.
 */
package app.battle;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ball.BallActor;
import app.ball.SkillBase;
import app.ball2.BallType;
import config.BuildConfig;
import callback2.Callback;
import callback2.Listener;
import com.badlogic.gdx.math.GridPoint2;
import app.core.AssetCache;
import app.ui2.BaseDialog;
import app.game.ColorMath;
import app.game.GameUtils;
import app.game.Layout;
import com.badlogic.gdx.math.MathUtils;
import app.move.CallAction;
import activity.ui.BannerPanel;
import app.ball.effect.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.fx.BallShooter;
import app.actor.SkeletonActor;
import app.text.UiText;
import com.badlogic.gdx.utils.Array;

public class ChainBattleScreen extends BaseDialog {
    BannerPanel board;
    Group ballLayer;
    /**
     * Given to BallShooter to fill its ball queue; it appends ids 1, 2 and 4 to whatever list it
     * receives.
     */
    Listener<Array<Integer>> ballsInit = new Listener<Array<Integer>>() {
        @Override
        public void accept(Array<Integer> itemList) {
            itemList.add(1);
            itemList.add(2);
            itemList.add(4);
        }
    };
    /**
     * Static, so it is built once from the first instance's ballLayer size and reused by every
     * later instance. Each entry is read as an {x, y} pair through item[0] and item[1].
     */
    static Array<float[]> pathPoints;

    public ChainBattleScreen() {
        this.closeOnBack = true;
        BannerPanel bannerPanel = new BannerPanel(700.0f, 550.0f, UiText.help, this);
        this.board = bannerPanel;
        content.addActor(bannerPanel);
        Group newHiddenGroup = Layout.newHiddenGroup();
        this.ballLayer = newHiddenGroup;
        // The ball layer is 20 narrower and 50 shorter than the banner. Touch is disabled so the
        // demo ignores input.
        newHiddenGroup.setSize(this.board.getWidth() - 20.0f, this.board.getHeight() - 50.0f);
        Layout.disableTouch(this.ballLayer);
        this.board.addActor(this.ballLayer);
        setup();
    }

    /**
     * Moves a ball's progress by i path steps over f seconds, linearly; invisible balls are
     * skipped. The start value is captured when the action is created, so the move is relative to
     * the progress at call time. Example: i = -30 and f = 0.08 from progress 100 gives 85 after
     * 0.04 s and 70 at the end.
     */
    private void animateBall(final BallActor ballActor, final int i, final float f) {
        if (ballActor.isVisible()) {
            ballActor.addAction(new Action() {
                float elapsed = 0.0f;
                final int startValue;

                {
                    this.startValue = ballActor.getProgress();
                }

                @Override
                public boolean act(float f2) {
                    float f3 = this.elapsed + f2;
                    this.elapsed = f3;
                    float f4 = f;
                    float f5 = f3 / f4;
                    // Clamping to 1 makes the last frame land exactly on start + i. Returning true
                    // then ends the action.
                    if (f3 > f4) {
                        f5 = 1.0f;
                    }
                    // The int cast truncates toward zero, so intermediate steps are whole indices.
                    ballActor.setProgress(this.startValue + ((int) (i * f5)));
                    return f5 >= 1.0f;
                }
            });
        }
    }

    /**
     * Ids are 1-based, so id 1 maps to BallType.typeIds[0]. Each ball gets the shared path, and
     * arrangeBalls then assigns its starting progress.
     */
    private BallActor[] createBalls(int... iArr) {
        BallActor[] ballActorArr = new BallActor[iArr.length];
        for (int i = 0; i < iArr.length; i++) {
            ballActorArr[i] = new BallActor(BallType.BaseColor, BallType.typeIds[iArr[i] - 1]);
            this.ballLayer.addActor(ballActorArr[i]);
            ballActorArr[i].setFrames(getPathPoints());
            ballActorArr[i].updateAlpha();
            ballActorArr[i].clock = 1.0f - ballActorArr[i].getScale();
        }
        arrangeBalls(ballActorArr);
        return ballActorArr;
    }

    private BallShooter createAimer() {
        BallShooter ballShooter = new BallShooter(this.ballsInit);
        this.ballLayer.addActor(ballShooter);
        // Align 4 puts the shooter's bottom-centre 40 units below the layer's bottom edge,
        // pointing at -90 degrees.
        ballShooter.setPosition(this.ballLayer.getWidth() / 2.0f, -40.0f, 4);
        ballShooter.resetBalls();
        ballShooter.setRotation(-90.0f);
        return ballShooter;
    }

    private void setup() {
        layoutBoard();
    }

    /**
     * Builds the demo actors once and schedules them forever: a reset at 0 s, the chain shot at
     * 0.4 s, the upward shot at 0.8 s, then a 1.5 s pause, for a 2.3 s loop.
     */
    private void runBossScript() {
        // Types 1, 1, 2, 2, 3 start at offsets -60, -30, 0, +30 and +60 from the path midpoint.
        final BallActor[] createBalls = createBalls(1, 1, 2, 2, 3);
        final BallShooter createAimer = createAimer();
        createAimer.setCurrentColor(2);
        createAimer.setNextColor(1);
        final SkeletonActor loadTexture2 = AssetCache.loadTexture("images/dbres/zuma2-boss1.json");
        loadTexture2.setAnchor(1, true);
        this.ballLayer.addActor(loadTexture2);
        // Align 2 puts the boss's top-centre at the layer's top edge.
        loadTexture2.setPosition(this.ballLayer.getWidth() / 2.0f, this.ballLayer.getHeight(), 2);
        loadTexture2.setAnimation(1, true);
        this.ballLayer.addAction(Actions.forever(Actions.sequence(new CallAction() {
            @Override
            public void invoke() {
                for (int i = 0; i < createBalls.length; i++) {
                    createBalls[i].setVisible(true);
                }
                ChainBattleScreen.this.arrangeBalls(createBalls);
                createAimer.setRotation(-90.0f);
                createAimer.setCurrentColor(2);
            }
        }, Actions.delay(0.4f), new CallAction() {
            @Override
            public void invoke() {
                BallShooter ballShooter = createAimer;
                BallActor[] ballActorArr = createBalls;
                // Targets 15 steps past the middle ball, which is midpoint + 15. Balls [2] and
                // [3], both type 2, are the ones that burst, and no listener is passed.
                ChainBattleScreen.this.launchBall(ballShooter, ballActorArr[2].getProgress() + 15, createBalls, null, ballActorArr[2], ballActorArr[3]);
            }
        }, Actions.delay(0.4f), new CallAction() {
            @Override
            public void invoke() {
                // The upward shot bursts on the boss. The callback plays animation 3 once and,
                // after that track's time, returns to looping animation 1.
                ChainBattleScreen.this.retreatBall(loadTexture2, createAimer, new Callback() {
                    @Override
                    public void call() {
                        loadTexture2.setAnimation(3, false);
                        SkeletonActor skeletonActor = loadTexture2;
                        skeletonActor.addAction(Actions.delay(skeletonActor.getTrackTime(0), new CallAction() {
                            @Override
                            public void invoke() {
                                loadTexture2.setAnimation(1, true);
                            }
                        }));
                    }
                });
            }
        }, Actions.delay(1.5f))));
    }

    /**
     * Lazily builds a 450-unit horizontal segment centred in the layer at half height, shifting
     * both ends by (width/2 - 225, height/2). Example: a 680-wide, 500-tall layer gives endpoints
     * (115, 250) and (565, 250).
     */
    private Array<float[]> getPathPoints() {
        if (pathPoints == null) {
            pathPoints = new Array<>();
            GridPoint2[] pointArr = {new GridPoint2(0, 0), new GridPoint2(450, 0)};
            float width = (this.ballLayer.getWidth() / 2.0f) - 225.0f;
            float height = this.ballLayer.getHeight() / 2.0f;
            for (int i = 0; i < 2; i++) {
                pointArr[i].x = (int) (pointArr[i].x + width);
                pointArr[i].y = (int) (pointArr[i].y + height);
            }
            // The number of samples written here sets the midpoint size / 2 that arrangeBalls
            // uses.
            ColorMath.sampleTicks(pathPoints, pointArr, 2);
        }
        return pathPoints;
    }

    /**
     * Places balls 30 progress steps apart around the path midpoint m = size / 2. An odd count
     * puts the middle ball at m; five balls get m-60, m-30, m, m+30 and m+60. An even count
     * straddles m; four balls get m-45, m-15, m+15 and m+45. The even branch indexes length / 2 +
     * 1, so it needs at least two balls.
     */
    private void arrangeBalls(BallActor[] ballActors) {
        if (ballActors.length % 2 == 0) {
            int length = ballActors.length / 2;
            int i = getPathPoints().size / 2;
            ballActors[length].setProgress(i + 15);
            for (int i2 = length - 1; i2 >= 0; i2--) {
                ballActors[i2].setProgress((i + 15) - ((length - i2) * 30));
            }
            int i3 = length + 1;
            ballActors[i3].setProgress(i + 45);
            for (int i4 = length + 2; i4 < ballActors.length; i4++) {
                ballActors[i4].setProgress(((i4 - i3) * 30) + i + 45);
            }
            return;
        }
        int length2 = ballActors.length / 2;
        int i5 = getPathPoints().size / 2;
        ballActors[length2].setProgress(i5);
        for (int i6 = length2 - 1; i6 >= 0; i6--) {
            ballActors[i6].setProgress(i5 - ((length2 - i6) * 30));
        }
        for (int i7 = length2 + 1; i7 < ballActors.length; i7++) {
            ballActors[i7].setProgress(((i7 - length2) * 30) + i5);
        }
    }

    /**
     * Fires the shooter's next ball toward path index i. The ball flies 60% of the way in 0.12 s;
     * then every ball behind i retreats 30 steps over 0.08 s to open a gap, and the ball finishes
     * at its landing point in another 0.12 s. On arrival, the flying ball and each ballActorArr2
     * ball burst in the first target's colour. The listener, if any, receives the flying ball,
     * which is then removed.
     */
    private void launchBall(final BallShooter ballShooter, final int i, final BallActor[] ballActorArr, final Listener<SkillBase> listener, final BallActor... ballActorArr2) {
        Array<float[]> pathPoints2 = getPathPoints();
        float[] item = pathPoints2.get(i);
        float f = item[0];
        float f2 = item[1];
        // aim the shooter at the target point (radians to degrees)
        ballShooter.setRotation(MathUtils.atan2(f2 - ballShooter.getY(1), f - ballShooter.getX(1)) * 57.295776f + 180.0f);
        float f3 = f2;
        float f4 = f;
        // If any chain ball is at or before i + 15, the landing point becomes index i - 15;
        // otherwise it stays at i, and i - 15 must be a valid index. In the script i = m + 15 and
        // four balls qualify, so the ball lands at m.
        for (int i3 = 0; i3 < ballActorArr.length; i3++) {
            if (ballActorArr[i3].getProgress() <= i + 15) {
                float[] item2 = pathPoints2.get(i - 15);
                f4 = item2[0];
                f3 = item2[1];
            }
        }
        final Actor takeBall = ballShooter.takeBall();
        this.ballLayer.addActor(takeBall);
        takeBall.setPosition(ballShooter.getX(1), ballShooter.getY(1));
        takeBall.addAction(Actions.sequence(Actions.moveBy((f - takeBall.getX(1)) * 0.59999996f, (f2 - takeBall.getY(1)) * 0.59999996f, 0.12f), new CallAction() {
            @Override
            public void invoke() {
                for (int i4 = 0; i4 < ballActorArr.length; i4++) {
                    // Strictly behind i: in the script, the balls at m-60, m-30 and m move to
                    // m-90, m-60 and m-30.
                    if (ballActorArr[i4].getProgress() < i) {
                        ChainBattleScreen.this.animateBall(ballActorArr[i4], -30, 0.08f);
                    }
                }
            }
        }, Actions.moveToAligned(f4, f3, 1, 0.12f), new CallAction() {
            @Override
            public void invoke() {
                BallActor[] ballActorArr3 = ballActorArr2;
                if (ballActorArr3 != null && ballActorArr3.length > 0) {
                    int colorCode = ballActorArr3[0].getColorCode();
                    // this.actor is the flying ball that owns the action, not a chain ball.
                    ChainBattleScreen.this.spawnHit(colorCode, this.actor);
                    for (int i5 = 0; i5 < ballActorArr2.length; i5++) {
                        ChainBattleScreen.this.spawnHit(colorCode, ballActorArr2[i5]);
                    }
                }
                Listener listener2 = listener;
                if (listener2 != null) {
                    // The cast requires the flying actor to be a SkillBase whenever a listener is
                    // passed; the script passes null.
                    listener2.accept((SkillBase) this.actor);
                }
            }
        }, Actions.removeActor()));
        ballShooter.wobble();
        ballShooter.loadBall();
    }

    /**
     * Bursts a particle effect of colour i at the actor's centre and hides the actor. After the
     * first centring, the effect is moved to the actor's centre offset by the board and ballLayer
     * positions, minus half the extra world size beyond the design size. For example, a world 200
     * wider than designWidth shifts it 100 to the left.
     */
    private void spawnHit(int i, Actor actor) {
        ParticleEffect particleEffect = new ParticleEffect(i, null, false);
        this.ballLayer.addActor(particleEffect);
        Layout.centerOnActor(particleEffect, actor);
        float viewportWidth = (GameUtils.getStage().getViewport().getWorldWidth() - BuildConfig.designWidth) / 2.0f;
        float viewportHeight = (GameUtils.getStage().getViewport().getWorldHeight() - BuildConfig.designHeight) / 2.0f;
        particleEffect.setPosition((this.board.getX() + this.ballLayer.getX() + actor.getX(1)) - viewportWidth, (this.board.getY() + this.ballLayer.getY() + actor.getY(1)) - viewportHeight, 1);
        particleEffect.playParticles();
        actor.setVisible(false);
    }

    private void layoutBoard() {
        // Clears every previous demo actor before rebuilding. The setPosition that follows
        // centerOn fixes the layer at (0, 20) inside the board.
        this.ballLayer.clearChildren();
        Layout.centerOn(this.ballLayer, this.board);
        this.ballLayer.setPosition(0.0f, 20.0f);
        runBossScript();
    }

    @Override
    protected void finishHide() {
        // Detaches the dialog once hiding finishes.
        remove();
    }

    @Override
    public void onActivate() {
        Layout.centerOn(this.board, this);
    }

    /**
     * Fires the next ball straight up (rotation -90) so that its centre rises to 40 units above
     * the given actor's bottom edge in 0.12 s. It bursts there and then runs the callback. Inside
     * the CallAction, this.actor is the flying ball; the boss actor only supplies the height.
     */
    protected void retreatBall(final Actor actor, final BallShooter ballShooter, final Callback callback) {
        ballShooter.setRotation(-90.0f);
        final BallActor ballActor = (BallActor) ballShooter.takeBall();
        this.ballLayer.addActor(ballActor);
        ballActor.setPosition(ballShooter.getX(1), ballShooter.getY(1));
        ballActor.addAction(Actions.sequence(Actions.moveBy(0.0f, (actor.getY() + 40.0f) - ballActor.getY(1), 0.12f), new CallAction() {
            @Override
            public void invoke() {
                ChainBattleScreen.this.spawnHit(ballActor.getColorCode(), this.actor);
                Callback callback2 = callback;
                if (callback2 != null) {
                    callback2.call();
                }
            }
        }, Actions.removeActor()));
        ballShooter.wobble();
        ballShooter.loadBall();
    }
}
