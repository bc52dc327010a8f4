/*
 * A scene2d group that holds the shooter's cannon image, the ball loaded to fire and a smaller
 * preview of the next ball, and turns them together to aim. Loading runs from the preview into the
 * loaded slot: loadBall promotes nextBall to currentBall and draws a fresh color ball from the
 * pool that the onColorPicked callback refills. While extraShots is above zero, loadBall builds a
 * ball of pendingType instead. Firing code takes the loaded ball with takeBall, gated by canFire,
 * which combines waitTimer, the ShootBlock state and whether a ball is loaded. Each frame act
 * counts down the state and wait timers, replaces loaded balls whose color has left the pool, and
 * snaps the preview back into its slot.
 */
package app.fx;

import app.game.AnimatedImage;
import app.game.AnimationCache;
import app.game.Layout;
import app.game.RandomUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.ball.BallActor;
import app.ball.BuffSkill;
import app.ball.ComboBombEffect;
import app.ball.ComboLaserEffect;
import app.ball.PropFireEffect;
import app.ball.PropLaserEffect;
import app.ball.PropRainbowEffect;
import app.ball.SkillBase;
import app.ball.SkillBombBallEffect;
import app.ball2.BallType;
import app.board.GameFlow;
import app.core.AssetCache;
import app.core.SoundManager;
import app.gameplay.ShootType;
import app.level2.GameState;
import app.move.CallAction;
import app.actor.SkeletonActor;
import carousel.SpinnerActor;
import com.badlogic.gdx.utils.Array;
import callback2.Listener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.graphics.Color;
import ui.widget.SpriteImage;
import ui.widget.TransformGroup;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Interpolation;

// ============================================================
// BallShooter — the cannon. Aims, delays, and launches the next ball.
// ============================================================
public class BallShooter extends Group {
    // --- Fields ---
    /** Center x of the shooter's bounds; the origin for aiming. */
    private float originX = 0;
    /** Center y of the shooter's bounds; the origin for aiming. */
    private float originY = 0;

    // --- Cached graphics/actors ---
    /** Offset of the muzzle point from this actor's position, refreshed in t1(). */
    Vector2 pivotOffset = new Vector2(0,0);
    /** Color IDs that may be loaded; filled by onColorPicked. */
    Array<Integer> colorPool = new Array<Integer>();

    /** Fills colorPool with the currently available colors. */
    Listener<Array<Integer>> onColorPicked;

    // --- State ---

    public boolean reloading;
    /**
     * Set to true and back to false within swapToBall, so it is true only while that method runs.
     */
    public boolean swapping;
    /** Whether the player may swap the loaded and the next ball; set back on after the swap guide. */
    boolean swapEnabled = true;
    /** Set while a drag holds the loaded ball. */
    boolean held;

    /** Remaining shots of pendingType to load before color balls return. */
    private int extraShots = 0;
    /**
     * Rotated 90 degrees and centered in the constructor; setShootState flashes it and wobble
     * squashes it.
     */
    private final Image cannonImage;
    /**
     * Null until playEnterAnim assigns it.
     */
    public SkeletonActor paotaiAnim;

    /**
     * The preview ball, shown at 0.8 scale right of center; after placeBall it is the same actor
     * as currentBall until a new preview is assigned.
     */
    private BallActor nextBall;
    /**
     * Null after takeBall until the next load; a RollBall is handled as a BallActor, other types
     * are skill effect actors.
     */
    private SkillBase currentBall;
    /** Scratch vector used in t1(). */
    Vector2 tmpPos = new Vector2();
    /**
     * Seconds left for shootState; the state only has an effect while this is above 0.
     */
    float stateTimer;
    ShootType shootState;
    /**
     * The last type given to createBallOfType; loadBall builds it again while extraShots is above
     * 0.
     */
    private SkillBase.SkillType pendingType;

    /**
     * For ShootBallMoveSlow, getMoveSpeedScale returns 1 minus this value.
     */
    float stateProgress;
    /** Shots are blocked while this is above 0; counts down each frame. */
    float waitTimer;
    /** Interval between checks that the loaded balls' colors are still in colorPool. */
    float reloadTimer;
    /**
     * Held so the flashing action can be removed when the slow state is set again or runs out.
     */
    Action moveAction;

    /**
     * Created on the first setSpeedEffect(true) and reused afterwards.
     */
    SpeedEffect speedEffect;


    // --- Public API: state query ---
    public boolean canFire() {
        // ShootBlock blocks firing only while its timer runs; no other state blocks here.
        if ((this.stateTimer > 0) && this.shootState == ShootType.ShootBlock) {
            return false;
        }
        return waitTimer <= 0 && currentBall != null;
    }

    public boolean hasBall() {
        // True only when a ball is loaded and its type reports isContinuous.
        return this.currentBall!=null&&this.currentBall.getType().isContinuous();
    }

    public void discardBalls() {
        // The fields still hold both actors, so canFire and loadBall still see a loaded ball until
        // takeBall clears currentBall.
        removeActor(currentBall);
        removeActor(nextBall);
    }

    public void swapBalls(boolean interactive) {
        // A swap needs a plain RollBall loaded and a preview that has grown back to 0.8 scale, so
        // a second swap during the 0.3 s pop-in is ignored. The casts below rely on a RollBall
        // being a BallActor.
        if ((currentBall.getType() != SkillBase.SkillType.RollBall) || (nextBall.getScaleX() < 0.8F)) {
            return;
        }
        // Only the colors are exchanged; both actors stay in their slots.
        int nextColor = nextBall.getColorId();
        nextBall.setColorId(((BallActor)currentBall).getColorId());
        ((BallActor)currentBall).setColorId(nextColor);
        // Both balls pop in from scale 0 over 0.3 s: the loaded one to full size, the preview to
        // its 0.8 size.
        currentBall.setScale(0);
        currentBall.addAction(Actions.sequence(Actions.scaleTo(1,1,0.3F)));

        nextBall.setScale(0);
        nextBall.addAction(Actions.sequence(Actions.scaleTo(0.8F,0.8F,0.3F)));
        // Passing false swaps without the sound.
        if (interactive) {
            SoundManager.playSound("sound/se/change.mp3");
        }
    }

    public float getMoveSpeedScale() {
        float scale = 1;
        if (this.stateTimer > 0 && this.shootState == ShootType.ShootBallMoveSlow) {
            // Example: progress 0.3 gives a scale of 0.7; progress 1 or more gives 0.01, so the
            // scale never reaches zero.
            scale = 1-this.stateProgress;
            if (scale <= 0) {
                scale = 0.01F;
            }
        }
        return scale;
    }

    public Vector2  getBallPosition() {
        // Returns local coordinates: x is -20 and y centers the ball. Example: height 211 and a
        // ball 50 high give y = 80.5.
        float h = (currentBall == null)?getHeight()/2:currentBall.getHeight();
        return new Vector2(-20,(getHeight()-h)/2);
    }
    public SkillBase getCurrentBall() {
        return this.currentBall;
    }
    public SkillBase getNextBall() {return this.nextBall;}

    public Image getCannonImage() {
        return this.cannonImage;
    }

    // --- Public API: state mutation ---
    public void setShootState(ShootType gunState, float time, float progress) {
        // Setting the state that is already active only refreshes its timer and progress, so a
        // second flashing action is not stacked.
        if ((this.stateTimer > 0) && this.shootState == gunState) {
            this.stateTimer = time;
            this.stateProgress = progress;
            return;
        }
        switch(gunState) {
        case ShootBallMoveSlow:
            // The previous flash must go first, or two forever actions would both drive the image
            // color.
            if (this.moveAction != null && (cannonImage.getActions().contains(this.moveAction, true))) {
                cannonImage.removeAction(this.moveAction);
            }
            // Pulses scarlet and white every 0.5 s until updateMoveSlow replaces it with a fade
            // back to white.
            this.moveAction = Actions.forever(Actions.sequence(Actions.color(Color.SCARLET, 0.25F), Actions.color(Color.WHITE, 0.25F)));
            cannonImage.addAction(this.moveAction);
            break;
        // Other states set only the timer and progress, with no visual change.
        default:
        }
        this.shootState = gunState;
        this.stateTimer = time;
        this.stateProgress = progress;
    }
    public void resetBalls() {
        // The first color ball is promoted to the loaded slot by placeBall(true). createNewBall
        // then reads nextBall, which still points at that loaded ball, so the new preview never
        // shares the loaded ball's color when the pool holds more than one color.
        nextBall = createColorBall();
        layoutNextBall();
        placeBall(true);
        nextBall = createNewBall();
        layoutNextBall();
    }
    public void loadBall() {
        // Does nothing while a ball is loaded; takeBall must clear the slot first.
        if (currentBall != null) {
            return;
        }
        reloading = false;
        // Example: with pendingType set and setExtraShots(2), the next two loads build that type
        // and the third returns to color balls. The preview is left untouched during these loads.
        if (extraShots > 0) {
            this.createBallOfType(pendingType);
            refreshBallLayer(false);

            extraShots--;

            addActor(currentBall);
        } else {
            // Covers a first load made without resetBalls.
            if (nextBall == null) {
                nextBall = createColorBall();
            }
            // No addActor here: the preview is already a child, and placeBall adds only when its
            // argument is true.
            placeBall(false);
            nextBall = createColorBall();
            layoutNextBall();
        }
    }
    public void wobble() {

        // Degrees to radians, then a 20-unit kick along the rotation and back within 0.1 s.
        // Example: rotation 90 gives dx near 0 and dy = 20.
        float rt = getRotation() * 0.017453292F;
        float dx = 20 * MathUtils.cos(rt);
        float dy = MathUtils.sin(rt) * 20;
        this.addAction(Actions.sequence(
                Actions.moveBy(dx, dy, 0.02F, Interpolation.pow3In),
                Actions.moveBy(-dx, -dy, 0.08F, Interpolation.pow3Out)));
        // The cannon image squashes at the same time and restores to scale 1.
        cannonImage.addAction(Actions.sequence(
                Actions.scaleTo(1.1F, 0.9F, 0.02F, Interpolation.pow3In),
                Actions.scaleTo(1, 1, 0.08F, Interpolation.pow3Out)));
    }
    // --- Public API: ball manipulation ---
    public SkillBase takeBall() {
        // The caller takes over the ball; it is not removed from this group here.
        SkillBase ball = this.currentBall;
        this.currentBall = null;
        return ball;
    }
    public SkillBase changeBall(SkillBase.SkillType type) {
        // The old ball is removed at once, any pending extra shots are cancelled, and firing waits
        // 0.1 s.
        Actor old = currentBall;
        if (old!=null) {
            old.remove();
        }
        extraShots = 0;
        this.createBallOfType(type);
        addActor(currentBall);
        refreshBallLayer(false);
        setWaitTimer(0.1F);
        return this.currentBall;
    }
    public SkillBase swapToBall(float targetX, float targetY, SkillBase.SkillType skillType) {
        swapping = true;
        extraShots = 0;
        // Unlike changeBall, the old ball fades out over 0.2 s before removal instead of
        // vanishing.
        Actor old = currentBall;
        this.createBallOfType(skillType);
        addActor(currentBall);
        if (old!=null) {
            old.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.removeActor()));
        }
        // The loaded slot shared by the other loading methods: x = -30, vertically centered.
        currentBall.setPosition(-30, (getHeight()-currentBall.getHeight())/2);
        currentBall.setRotation(getRotation());
        refreshBallLayer(false);
        swapping = false;
        setWaitTimer(0.1F);
        return this.currentBall;
    }

    public void setWaitTimer(float sec) {
        this.waitTimer = sec;
    }

    public void setSwapEnabled(boolean enabled) {
        this.swapEnabled = enabled;
    }

    public void setHeld(boolean held) {
        this.held = held;
    }

    /** Runs the colour check of the loaded balls again on the next frame. */
    public void resetReload() {
        this.reloadTimer = 0;
    }

    public void aimAt(float x, float y) {
        // x and y are in the same space as the setBounds arguments, since angleTo measures from
        // the center stored there.
        this.setRotation(this.angleTo(x, y));
    }

    public void setSpeedEffect(boolean show) {
        if(show) {
            if (this.speedEffect == null) {
                // Align.right is used, so the effect's right edge and rotation origin sit at the
                // shooter's left edge, halfway up.
                this.speedEffect = new SpeedEffect();
                this.speedEffect.setPosition(0, getHeight()/2, 16);
                this.speedEffect.setOrigin(16);
            }
            addActor(this.speedEffect);
            // Index 0 draws it behind the cannon and balls.
            this.speedEffect.setZIndex(0);
            // Repositions and rotates the effect for the current rotation right away.
            this.rotationChanged();
        } else {
            if (this.speedEffect!=null) {
                // Only detached; the instance is kept for the next show.
                this.speedEffect.remove();
            }
        }
    }
    public void setExtraShots(int cnt) {
        extraShots= cnt;
    }

    public void setCurrentBallColor(int colorId) {
        // Builds a new actor instead of recoloring, so the loaded ball can be a skill effect
        // beforehand; currentBall must not be null.
        currentBall.clearActions();
        currentBall.remove();
        currentBall = createBallOfColor(colorId);
        addActor(currentBall);
        currentBall.setZIndex(0);

        currentBall.setPosition(-30, (getHeight()-currentBall.getHeight())/2);
        currentBall.setScale(0);
        currentBall.addAction(Actions.sequence(
                Actions.scaleTo(1.2F,0.8F,0.1F),
                Actions.scaleTo(1,1,0.05F)
        ));
        // A recoil of +40, -40, -10 and +10 in local x: a net move of zero over about 0.24 s.
        currentBall.addAction(Actions.sequence(
                Actions.moveBy(40,0,0.05F),
                Actions.moveBy(-40,0,0.1F),
                Actions.moveBy(-10,0,0.014F),
                Actions.moveBy(10,0,0.08F)
        ));
    }
    public void setCurrentColor(int colorId) {
        // Only a plain RollBall is recolored; skill balls and an empty slot are left as they are.
        if ((currentBall == null) || (currentBall.getType() != SkillBase.SkillType.RollBall)) {
            return;
        }
        ((BallActor)currentBall).setTypeAndColor(BallType.BaseColor,colorId);
    }

    public void setNextColor(int colorId) {
        if ((nextBall == null) || (nextBall.getType() != SkillBase.SkillType.RollBall)) {
            return;
        }
        // Same rule for the preview ball.
        nextBall.setTypeAndColor(BallType.BaseColor,colorId);
    }

    // --- Visual effects ---
    public void playEnterAnim() {

        // The static image stays hidden while the skeleton animation plays and reappears once
        // track 0's time has elapsed; the animation actor then hides itself.
        this.cannonImage.setVisible(false);
        final Group container = Layout.newHiddenGroup();
        addActor(container);
        container.setSize(getWidth(), getHeight());
        container.setTransform(true);
        // The origin is centered so the container can match the cannon image's rotation about the
        // same point.
        container.setOrigin(1);
        this.paotaiAnim = AssetCache.loadTexture("images/dbres/paotai.json");
        container.addActor(paotaiAnim);
        container.setRotation(this.cannonImage.getRotation());
        paotaiAnim.setPosition(this.cannonImage.getX(1), this.cannonImage.getY(1), 1);
        this.paotaiAnim.setAnimation(2, false);
        paotaiAnim.addAction(Actions.sequence(Actions.delay(this.paotaiAnim.getTrackTime(0)), new CallAction() {
            @Override
            public void invoke() {
                BallShooter.this.cannonImage.setVisible(true);
            }
        }, Actions.visible(false)));
        SoundManager.playSound("sound/se/paotaijinchang.mp3");
        // About 0.87 s in, a particle effect starts at the cannon's center and removes itself when
        // it finishes.
        this.addAction(Actions.sequence(Actions.delay(26/30f), new CallAction() {
            @Override
            public void invoke() {
                TransformGroup ptl = AssetCache.newSpriteImage("images/particles/shooter/zuma2_ptlizi");
                container.addActor(ptl);
                ptl.setPosition(BallShooter.this.cannonImage.getX(1), BallShooter.this.cannonImage.getY(1), 1);
                ptl.resetSkeleton();
                ptl.finishListener = new Listener<SpinnerActor>() {
                    @Override
                    public void accept(SpinnerActor actor) {
                        actor.remove();
                    }
                };
            }
        }));
    }
    public void playDiguangEffect() {
        // A six-frame animation that removes itself, centered behind the shooter, plus an image at
        // 60% alpha that fades out over 0.4 s and is then removed.
        Actor effect = AnimatedImage.createSelfRemoving(AnimationCache.loadAnimation("images/game/effect/skillbomb/get-diguang%d.png",6));
        addActor(effect);
        Layout.centerOn(effect, this);
        effect.setZIndex(0);
        SpriteImage cx = new SpriteImage("images/game/effect/skillbomb/get-paotaidiguang.png");
        addActor(cx);
        cx.setLayoutEnabled(true);
        Layout.centerOn(cx, this);
        cx.getColor().a = 0.6F;
        cx.addAction(Actions.sequence(
                Actions.fadeOut(0.4F),
                Actions.removeActor()));
    }

    // ============================================================
    // Ball construction
    // ============================================================

    public void refreshBallLayer(boolean initial) {
        // layoutBall runs first and may call onTrigger on a skill ball.
        layoutBall(initial);
        // Other balls go just above a visible speed effect, or to the bottom when none is shown.
        int idx = speedEffect!=null&&speedEffect.isVisible()?speedEffect.getZIndex()+1:0;
        switch (currentBall.getType()) {
            case BuffArrow:
                // A BuffArrow is sent to the top of the draw order, above the cannon image.
                currentBall.setZIndex(this.getChildren().size);
                break;
            default:
                currentBall.setZIndex(idx);
        }
        // Aligns the ball with the barrel and puts it back in the loaded slot after layoutBall.
        currentBall.setRotation(getRotation());
        currentBall.setPosition(-30, (getHeight()-currentBall.getHeight())/2);
    }

    // ============================================================
    // Internals
    // ============================================================
    private void placeBall(boolean initial) {

        if (initial) {
            // After this, nextBall and currentBall are the same actor, so callers must assign a
            // new preview before treating the two as separate balls.
            currentBall=getNextBall();
        } else {
            currentBall=nextBall;
        }
        if (initial) {
            // Only the initial path adds the ball; otherwise it is expected to already be a child.
            addActor(currentBall);
        }
        currentBall.setZIndex(0);
        currentBall.setPosition(-30, (getHeight()-currentBall.getHeight())/2);
        // Pops in from scale 0, overshooting to 1.2 by 0.8 before settling at 1 over 0.15 s.
        currentBall.setScale(0);
        currentBall.addAction(Actions.sequence(
                Actions.scaleTo(1.2F,0.8F,0.1F),
                Actions.scaleTo(1,1,0.05F)
        ));
        currentBall.addAction(Actions.sequence(
                Actions.moveBy(40,0,0.05F)
                ,Actions.moveBy(-40,0,0.1F)
                ,Actions.moveBy(-10,0,0.014F)
                ,Actions.moveBy(10,0,0.08F)
        ));
    }

    private float angleTo(float x, float y) {
        // originX and originY are updated only in setBounds, so the aim center follows the bounds
        // last given there.
        float dx = x-originX;
        float dy = y-originY;
        // atan2 in radians times 57.295776 gives degrees; adding 180 turns the local negative x
        // axis, where the loaded ball sits at x = -30, toward the target. Example: a target
        // straight to the right gives 180, one straight above gives 270.
        return 180+MathUtils.atan2(dy,
                dx)* 57.295776F;
    }
    private void createBallOfType(SkillBase.SkillType ballSkill) {
        // Recorded so loadBall can build the same type again while extra shots remain.
        pendingType = ballSkill;
        switch(ballSkill) {
        case ComboBomb:
            currentBall = new ComboBombEffect();
            break;
        case BuffArrow:
            currentBall = new BuffSkill();
            break;
        case SkillBombBall:
            currentBall = new SkillBombBallEffect();
            break;
        case ComboLaser:
            currentBall = new ComboLaserEffect();
            break;
        case PropLaser:
            currentBall = new PropLaserEffect();
            break;
        case PropFire:
            currentBall = new PropFireEffect();
            break;
        case PropRainbow:
            currentBall = new PropRainbowEffect();
            break;
        default:
            // Any type without its own effect class loads the current preview through
            // placeBall(true).
            placeBall(true);
            break;
        }
    }

    private BallActor createNewBall() {

        // The callback refills colorPool before each draw.
        onColorPicked.accept(colorPool);
        // Color 1 is excluded when there is no preview yet.
        int old = nextBall==null?1:nextBall.getColorId();
        int colorId = pickDifferentColor(old);
        BallActor ball = new BallActor(BallType.None);
        ball.setTypeAndColor(BallType.BaseColor,colorId);
        addActor(ball);
        ball.setZIndex(0);
        // Centered on the shooter with align 1; its shadow is turned off.
        ball.setPosition(getWidth()/2, getHeight()/2,1);
        ball.getCore().setShowShadow(false);
        return ball;
    }

    private BallActor createColorBall() {
        onColorPicked.accept(colorPool);
        // Needs the callback to leave at least one color in the pool.
        int i = RandomUtil.randomBelow(colorPool.size);
        int colorId = colorPool.get(i);
        BallActor ball = new BallActor(BallType.None);
        ball.setTypeAndColor(BallType.BaseColor, colorId);
        addActor(ball);
        ball.setZIndex(0);
        ball.setPosition(getWidth()/2, getHeight()/2,1);
        ball.getCore().setShowShadow(false);
        return ball;
    }
    private BallActor createBallOfColor(int colorId) {
        BallActor ball = new BallActor(BallType.None);
        ball.setTypeAndColor(BallType.BaseColor, colorId);
        addActor(ball);
        ball.setZIndex(0);
        ball.setPosition(getWidth()/2, getHeight()/2,1);
        ball.getCore().setShowShadow(false);
        return ball;
    }

    private int pickDifferentColor(int excludeColor) {
        int colorId = 1;
        // With one color or fewer, returns 1 without drawing. Example: pool {2, 5} with 2 excluded
        // redraws until it gets 5.
        if (colorPool.size > 1) {
            colorId = colorPool.get(RandomUtil.randomBelow(colorPool.size));
            if (colorId == excludeColor) {
                colorId = pickDifferentColor(excludeColor);
            }
        }
        return colorId;
    }

    private void layoutBall(boolean initial) {
        // Outside the initial load, a RollBall only needs the loaded ball and preview moved to
        // their slots. A skill ball, or any ball on the initial load, is also triggered with
        // onTrigger.
        if (!initial && (currentBall.getType() == SkillBase.SkillType.RollBall)) {
            currentBall.setPosition(-30, (getHeight()-currentBall.getHeight())/2);
            nextBall.setPosition(getWidth()/2+15, getHeight()/2,1);
        } else {
            currentBall.setPosition(-30, (getHeight()-currentBall.getHeight())/2);
            currentBall.onTrigger();
        }
    }

    // Replaces loaded color balls whose color is no longer in the pool.
    private void updateReload(float delta) {

        // Colors are checked only during normal play with no lock held.
        if(GameFlow.getLevelRunner().state != GameState.NormalPlay || GameFlow.getLevelRunner().lockCount > 0) {
            return;
        }

        if (this.reloadTimer > 0) {
            this.reloadTimer -= delta;
            return;
        }

        if (currentBall == null) {
            return;
        }

        // The check runs at most every 0.1 s.
        this.reloadTimer = 0.1F;

        onColorPicked.accept(colorPool);

        if (currentBall.getType() == SkillBase.SkillType.RollBall) {
            int colorId = ((BallActor)currentBall).getColorId();
            // With no extra shots pending, this replaces both balls. placeBall(true) loads the
            // preview and takeBall discards it; loadBall loads that same actor again and draws a
            // new preview. The second takeBall discards the old actor once more, and loadBall
            // loads the new preview and draws another.
            if (!colorPool.contains(colorId,false)) {
                removeActor(currentBall);
                placeBall(true);
                takeBall().addAction(Actions.removeActor());
                loadBall();
                takeBall().addAction(Actions.removeActor());
                loadBall();
            }
        }
        // The preview is checked separately and must not be null here.
        if (nextBall.getType() == SkillBase.SkillType.RollBall) {

            int colorId = nextBall.getColorId();
            if (!colorPool.contains(colorId,false)) {
                removeActor(nextBall);
                this.nextBall=createColorBall();
                layoutNextBall();
            }
        }
    }

    private void tickIdle(float delta) {
    }

    private void updateMoveSlow(float delta) {
        // The timer counts down whatever the state; only the slow state has a visual to undo when
        // it runs out.
        if (this.stateTimer <= 0) {
            return;
        }
        this.stateTimer -= delta;
        if (this.stateTimer <= 0) {
            if (shootState == ShootType.ShootBallMoveSlow) {
                cannonImage.removeAction(this.moveAction);
                // Fades the cannon back to white over 0.1 s instead of snapping.
                this.moveAction = Actions.color(Color.WHITE,0.1F);
                cannonImage.addAction(this.moveAction);
            }
        }
    }

    private void updateNextBall(float delta) {
        // The preview is forced into its slot, rotation and 0.8 scale only while it has no running
        // action, so pop-in animations finish first.
        if (nextBall != null && !nextBall.hasActions()) {
            nextBall.setPosition(getWidth()/2+15,getHeight()/2,1);
            nextBall.setRotation(getRotation());
            nextBall.setScale(0.8F, 0.8F);
        }
    }
    private void layoutNextBall() {
        // Adding it again moves it to the end of the children before the z index is reset.
        addActor(nextBall);
        nextBall.setOrigin(1);
        nextBall.setPosition((getWidth()/2)+15,getHeight()/2,1);
        nextBall.setRotation(getRotation());
        nextBall.setZIndex(0);
        // Ends with the loaded ball at index 0 and the preview above it.
        if (this.currentBall!=null) {
            this.currentBall.setZIndex(0);
        }
    }

    private void tickShootDelay(float delta) {
        if (this.waitTimer > 0) {
            // May go below 0; canFire treats any value at or below 0 as expired.
            this.waitTimer -= delta;
        }
    }
    // ============================================================
    // Update + cached transform
    // ============================================================
    @Override
    public void act(float delta) {
        // Running actions first, then the timers, and updateReload before updateNextBall, lets a
        // replaced preview reach its slot in the same frame.
        super.act(delta);

        this.updateMoveSlow(delta);
        this.updateReload(delta);
        this.tickShootDelay(delta);
        this.updateNextBall(delta);
        this.tickIdle(delta);
    }

    @Override
    protected void rotationChanged() {

        // Converts the local point (100, height/2) to parent space and subtracts the position. The
        // result is that point's offset from the actor's position at the current rotation.
        tmpPos.set(100, (float)(this.getHeight() / 2.0D));
        localToParentCoordinates(tmpPos);
        pivotOffset.set(tmpPos.x-getX(),tmpPos.y-getY());

        if(speedEffect!=null) {
            // The speed effect gets the local left-center point, found the same way, with its
            // right edge aligned there.
            tmpPos.set(0, (float)(this.getHeight() / 2.0D));
            localToParentCoordinates(tmpPos);
            speedEffect.setPosition(tmpPos.x-getX(),tmpPos.y-getY(),16);
            speedEffect.setRotation(getRotation());
        }


    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        setX(x);
        setY(y);
        setWidth(width);
        setHeight(height);
        // The aim center is stored in the coordinates given. Example: x = 100 and width 147 give
        // originX = 173.5.
        originX = x + width/2;
        originY = y + height/2;
    }
    public BallShooter(Listener<Array<Integer>> pickCallback) {
        // Transform is needed so the children rotate with the group.
        setTransform(true);
        // --- Cannon setup ---
        setOrigin(1);
        this.cannonImage = AssetCache.newTextureImage("images/ui/game/nei-paotai.png");
        this.cannonImage.setOrigin(1);
        // The cannon texture is turned a quarter turn inside the group.
        cannonImage.setRotation(90F);
        addActor(cannonImage);
        setSize(147,211);
        // The center origin is set again after setSize, because the first call used a zero size.
        setOrigin(1);
        Layout.centerOn(cannonImage, this);
        onColorPicked = pickCallback;
    }
}
