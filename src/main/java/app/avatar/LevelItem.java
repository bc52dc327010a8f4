/*
 * Shows a reward chest as a skeleton animation inside a group and runs the claim sequence for its
 * Reward. An item is in state 0 after the instant-style constructor, 1 in preview (pulse glow,
 * looping idle, attachedView listener) or 2 once claimed (reward listener, pulse hidden). Claiming
 * is a chain of scene2d actions. claimWithCallbacks lifts the chest onto the top layer with a dark
 * overlay and a glow and flies it to the centre, and onTouchConfirm waits for one tap.
 * onChestOpened then plays the opening animations, passes the reward to
 * SequenceBuilder.playAction, and finally clears the group. The callback fields are read only
 * inside those deferred actions, so they are the ones given to the latest claim call.
 */
package app.avatar;

import app.actor.SkeletonActor;
import app.core.AssetCache;
import app.game.GameUtils;
import app.game.Layout;
import app.game.SequenceBuilder;
import app.game.screens.RewardDialog3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.move.CallAction;
import app.ui3.UiBuilder;
import app.ui3.UiHelper;
import callback2.Callback;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import reward2.Reward;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import analytics.Analytics;
import app.manager.SceneManager;

public class LevelItem extends Group {
    /**
     * Chest skeleton; during a claim it is moved from this group to the top layer and removed from
     * there when the closing animations end.
     */
    protected SkeletonActor chest;
    /**
     * Skin index for the chest, clamped to 1..7 by initChest; it also sets the size offset in
     * layoutChest.
     */
    protected int chestLevel;
    protected Callback claimCallback;
    /**
     * Full-screen tint added to the top layer for a claim; it is faded out only on the failure
     * path or when there is no reward.
     */
    protected Image overlay;
    protected Image glowEffect;
    /**
     * Read once per claim, when the reward sequence hands back a dialog.
     */
    public boolean instantMode = false;
    /**
     * Stays 0 until an enter method runs, then 1 for preview and 2 for claimed; each enter method
     * returns early when already in its state.
     */
    protected int state = 0;
    protected Callback claimFailCallback;
    protected Callback claimEndCallback;
    /**
     * Listener built from the reward; the field is kept after removal so loadRewardView can
     * reattach the same object.
     */
    protected InputListener rewardView;
    /**
     * Listener supplied from outside; it is attached in preview state and detached when claimed.
     */
    protected InputListener attachedView;
    public Callback finishListener;
    /**
     * Created on the first preview and afterwards only shown or hidden, never rebuilt.
     */
    protected Image pulseEffect;
    /**
     * Top layer captured at claim time; onTouchConfirm uses it for the tap catcher.
     */
    protected Group stage;
    protected Reward context;

    /**
     * Defaults to chest level 3 and the 220x220 layout of the four-argument constructor, which
     * ends in claimed state.
     */
    public LevelItem(Reward reward0) {
        this(reward0, 3);
    }

    /**
     * Fades the overlay over 0.2 s, then detaches it from the top layer.
     */
    final void fadeOutOverlay() {
        overlay.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.removeActor()));
    }

    /**
     * With no reward nothing is attached; the bubble listener is built on the first call and
     * reused after that.
     */
    public void loadRewardView() {
        if (context != null) {
            if (rewardView == null) {
                rewardView = UiBuilder.createBubbleListener(context);
            }
            addListener(rewardView);
        }
    }

    /**
     * Works only in claimed state: it swaps the current reward listener for a hover listener for
     * itemName. In other states the listeners stay as they are.
     */
    public void loadRewardViewByName(String itemName) {
        if (state == 2) {
            removeRewardView();
            rewardView = UiBuilder.createHoverListener(itemName);
            addListener(rewardView);
        }
    }

    /**
     * In claimed state the current reward listener is detached and a tooltip listener is returned
     * without being attached, so the caller must add it. Other states return null and change
     * nothing.
     */
    public EventListener findRewardView(String itemName0) {
        if (state == 2) {
            removeRewardView();
            return UiBuilder.createTooltipListener(context, itemName0);
        }
        return null;
    }

    /**
     * All four branches run together for 0.8 s: a squash-and-stretch hop of 300 units up and back
     * (0.2+0.2+0.2+0.1+0.1 s), a horizontal move by startX, a vertical move by endX and a resize
     * to 200x200. The hop cancels out, so the chest ends shifted by exactly (startX, endX).
     */
    protected Action buildShakeAction(float startX, float endX) {
        return Actions.parallel(
                Actions.sequence(
                        Actions.scaleTo(1.1f, 0.9f, 0.2f, Interpolation.sineOut),
                        Actions.parallel(Actions.moveBy(0.0f, 300.0f, 0.2f, Interpolation.sineIn), Actions.scaleTo(0.9f, 1.1f, 0.2f, Interpolation.sineIn)),
                        Actions.parallel(Actions.moveBy(0.0f, -300.0f, 0.2f, Interpolation.sineOut), Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.sineOut)),
                        Actions.scaleTo(1.1f, 0.9f, 0.1f),
                        Actions.scaleTo(0.9f, 1.1f, 0.1f)),
                Actions.moveBy(startX, 0.0f, 0.8f, Interpolation.circle),
                Actions.moveBy(0.0f, endX, 0.8f, Interpolation.sine),
                Actions.sizeTo(200.0f, 200.0f, 0.8f)
        );
    }

    /**
     * Reached once per claim, from the tap catcher. Animation 1 blends in over 0.2 s. After one
     * fifteenth of its duration the reward is delivered, and 0.8 s later the closing animations
     * start.
     */
    protected void onChestOpened() {
        Analytics.begin(new StringBuilder()
                .append("SkRewardBox OpenClaim [")
                .append(context.sink.eventName)
                .append("]")
                .toString());
        // Needs an entry on track 0; claimWithCallbacks starts animation 0 when none is playing.
        chest.getAnimState().getCurrent(0).setMixDuration(0.2f);
        chest.setAnimation(1, false);
        SkeletonActor chest2 = chest;
        chest2.addAction(Actions.delay(chest2.getAnimationDuration(1) / 15.0f, new CallAction() {
            @Override
            public void invoke() {
                Analytics.end(new StringBuilder()
                        .append("SKRewardBox reward[")
                        .append(context.sink.eventName)
                        .append("].")
                        .toString());
                // Without a reward, delivery and the closing animations are skipped. State,
                // callbacks and chest stay as they are, and only the overlay fades.
                if (context == null) {
                    fadeOutOverlay();
                    return;
                }
                // The first lambda runs on success and the second on failure; only the failure
                // path fades the overlay here. autoCollect takes the value of instantMode; the ad
                // path has no dialog (its offer shows itself).
                RewardDialog3 dialog = SequenceBuilder.playAction(() -> {
                    Callback callback0 = claimCallback;
                    if (callback0 != null) {
                        callback0.call();
                    }
                }, () -> {
                    fadeOutOverlay();
                    Callback callback0 = claimFailCallback;
                    if (callback0 != null) {
                        callback0.call();
                    }
                }, context);
                if (dialog != null) dialog.autoCollect = instantMode;
                // The closing sequence is scheduled 0.8 s after playAction returns, whichever
                // lambda later runs.
                chest.addAction(Actions.sequence(Actions.delay(0.8f), new CallAction() {
                    @Override
                    public void invoke() {
                        Analytics.begin(new StringBuilder()
                                .append("SkRewardBox claimDone animations [")
                                .append(context.sink.eventName)
                                .append("]")
                                .toString());
                        // A zero mix makes animation 2 cut in without blending from the open pose.
                        chest.getAnimState().getCurrent(0).setMixDuration(0.0f);
                        chest.setAnimation(2, false);
                        SkeletonActor chest3 = chest;
                        // Animation 3 starts after one twelfth of track 0's elapsed time. The next
                        // delay uses the track time read when this sequence is built, and then the
                        // chest is removed from the top layer.
                        chest3.addAction(Actions.sequence(Actions.delay(chest3.getTrackTime(0) / 12.0f), new CallAction() {
                            @Override
                            public void invoke() {
                                chest.setAnimation(3, false);
                            }
                        }, Actions.delay(chest.getTrackTime(0)), Actions.removeActor()));
                        // The glow shrinks and fades in 0.2 s. Its end marks the claim as finished
                        // and detaches the glow, which also stops the endless follower added in
                        // claimWithCallbacks.
                        glowEffect.addAction(Actions.sequence(Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0.0f, 0.0f, 0.2f)), new CallAction() {
                            @Override
                            public void invoke() {
                                Analytics.end(new StringBuilder()
                                        .append("SkRewardBox claimDone animationsEnd [")
                                        .append(context.sink.eventName)
                                        .append("]")
                                        .toString());
                                // state is set directly, so enterClaimedState's listener setup
                                // does not run. clear() then drops this group's children, actions
                                // and listeners before the end callback fires.
                                state = 2;
                                LevelItem.this.clear();
                                Callback callback0 = claimEndCallback;
                                if (callback0 != null) {
                                    callback0.call();
                                }
                            }
                        }, Actions.removeActor()));
                    }
                }));
            }
        }));
    }

    /**
     * Detaches the listener but keeps the field, so loadRewardView can reuse it.
     */
    public void removeRewardView() {
        InputListener inputListener0 = rewardView;
        if (inputListener0 != null) {
            removeListener(inputListener0);
        }
    }

    /**
     * Does nothing when finishListener is null.
     */
    public void notifyFinished() {
        Callback callback0 = finishListener;
        if (callback0 != null) {
            callback0.call();
        }
    }

    /**
     * Claim without a failure callback.
     */
    public void claim(Callback successCb, Callback endCb) {
        claimWithCallbacks(successCb, null, endCb);
    }

    /**
     * Starts the claim; everything after this runs through actions and a tap. The chest moves to
     * the top layer, so the item hides itself at the end.
     */
    public void claimWithCallbacks(Callback successCb, Callback failCb, Callback endCb) {
        Analytics.begin(new StringBuilder()
                .append("SkRewardBox Claim Called[")
                .append(context.sink.eventName)
                .append("]")
                .toString());
        Group stage0 = SceneManager.getTopLayer();
        stage = stage0;
        claimCallback = successCb;
        claimEndCallback = endCb;
        claimFailCallback = failCb;
        // The overlay starts as fully transparent black sized to the top layer and reaches alpha
        // 0.7 in 0.2 s.
        overlay = AssetCache.newAtlasImage();
        stage.addActor(overlay);
        overlay.setSize(stage.getWidth(), stage.getHeight());
        overlay.setColor(0.0f, 0.0f, 0.0f, 0.0f);
        overlay.addAction(Actions.alpha(0.7f, 0.2f));
        // The glow starts at 1.5 times this item's width, e.g. 330 for a 220-wide item.
        float f = getWidth() * 1.5f;
        glowEffect = UiHelper.createRotatingEffect(f, f);
        stage.addActor(glowEffect);
        // The chest's centre is converted to stage coordinates and used to place the chest's
        // centre inside the top layer (align 1 is centre).
        Vector2 touchPoint0 = new Vector2(chest.getWidth() / 2.0f, chest.getHeight() / 2.0f);
        chest.localToStageCoordinates(touchPoint0);
        stage.addActor(chest);
        chest.setPosition(touchPoint0.x, touchPoint0.y, 1);
        // Offsets that bring the chest's lower-left corner to (w/2 - 100, h/2 - 100), which
        // centres the 200x200 chest. Example: for a 720-wide top layer and chest x 50, f0 = 360 -
        // 50 - 100 = 210, so the chest ends at x 260.
        float f0 = (stage.getWidth() / 2.0f - chest.getX()) - 100.0f;
        float f1 = (stage.getHeight() / 2.0f - chest.getY()) - 100.0f;
        // onChestOpened reads track 0's current entry, so a looping idle is started when nothing
        // is playing.
        if (chest.getAnimState().getCurrent(0) == null) {
            chest.setAnimation(0, true);
        }
        // After a 0.2 s pause the chest flies to the centre. moveTo then snaps it to the exact
        // target, and the scale returns to 1 before the tap catcher is installed.
        chest.addAction(Actions.sequence(
                Actions.delay(0.2f),
                buildShakeAction(f0, f1),
                Actions.moveTo(stage.getWidth() / 2.0f - 100.0f, stage.getHeight() / 2.0f - 100.0f),
                Actions.scaleTo(1.0f, 1.0f, 0.2f, Interpolation.circleIn),
                new CallAction() {
                    @Override
                    public void invoke() {
                        onTouchConfirm();
                    }
                }
        ));
        // Three glow actions run at once: a 1.2 s resize to 120x120, a 0.8 s scale pulse ending at
        // 3x, and a per-frame follower.
        glowEffect.addAction(Actions.sizeTo(120.0f, 120.0f, 1.2f));
        glowEffect.addAction(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.2f),
                Actions.scaleTo(1.0f, 1.0f, 0.2f),
                Actions.scaleTo(3.0f, 3.0f, 0.4f)
        ));
        // Returns false, so it never finishes. Every frame it recentres the glow on the chest and
        // nudges it by 5% of the chest's size left and up, so the glow tracks the moving chest.
        glowEffect.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                glowEffect.setOrigin(1);
                Layout.centerOnActor(glowEffect, chest);
                glowEffect.moveBy(-chest.getWidth() * 0.05f, chest.getHeight() * 0.05f);
                return false;
            }
        });
        // Places the glow once now so the first frame is right before the follower acts.
        Layout.centerOnActor(glowEffect, chest);
        glowEffect.moveBy(-chest.getWidth() * 0.05f, chest.getHeight() * 0.05f);
        // The chest now lives in the top layer, so this item stays hidden for the rest of the
        // claim.
        setVisible(false);
    }

    /**
     * Adds an invisible actor covering the top layer. Its first click opens the chest and removes
     * the actor, so later taps do nothing.
     */
    protected void onTouchConfirm() {
        Analytics.end(new StringBuilder()
                .append("SKRewardBox touch confirm[")
                .append(context.sink.eventName)
                .append("]")
                .toString());
        Actor actor0 = new Actor();
        actor0.setSize(stage.getWidth(), stage.getHeight());
        stage.addActor(actor0);
        actor0.setPosition(stage.getWidth() / 2.0f, stage.getHeight() / 2.0f, 1);
        actor0.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent en, float x, float y) {
                onChestOpened();
                actor0.remove();
            }
        });
    }

    public Reward getContext() {
        return context;
    }

    public InputListener getAttachedView() {
        return attachedView;
    }

    /**
     * Clamps chestLevel (0 becomes 1, 9 becomes 7) and builds the chest with that skin, centred at
     * 55% of the width. Applying animation 0 to the skeleton right away poses it before the first
     * frame is drawn.
     */
    protected void initChest() {
        if (chestLevel < 1) {
            chestLevel = 1;
        }
        if (chestLevel > 7) {
            chestLevel = 7;
        }
        chest = AssetCache.loadTexture("images/dbres/xinbaoxiang.json");
        chest.setSkin(chestLevel);
        addActor(chest);
        chest.setScaleRootBone(true);
        chest.setSize(220.0f, 220.0f);
        chest.setAnchor(1, true);
        Layout.disableTouch(chest);
        chest.setOrigin(1);
        chest.setPosition(getWidth() * 0.55f, getHeight() / 2.0f, 1);
        chest.setAnimation(0, false);
        chest.getAnimState().apply(chest.getSkeleton());
    }

    public boolean isPreviewing() {
        return state == 1;
    }

    public void playChestAnimation(int index, boolean loop) {
        chest.setAnimation(index, loop);
    }

    public void showChestIdle() {
        chest.setAnimation(0, true);
    }

    /**
     * Sizes the item to the content and fits the 220x220 chest into a box adjusted by a
     * level-based offset. Levels 1 and 2 give -12, level 3 gives -4 and level 7 gives 12. The
     * offset is subtracted from both sides, so a 220 content is fitted into 232 for level 1 and
     * 208 for level 7. The chest is then lowered by 6 units per unit of scale.
     */
    public void layoutChest(float contentWidth, float contentHeight) {
        setSize(contentWidth, contentHeight);
        setOrigin(1);
        int offsetStep = chestLevel;
        float offset = offsetStep > 2 ? (offsetStep - 4) * 4.0f : -12.0f;
        float scale = GameUtils.computeFitScale(220.0f, 220.0f, contentWidth - offset, contentHeight - offset);
        chest.setScale(scale);
        chest.setPosition(getWidth() * 0.55f, (getHeight() / 2.0f) - (6.0f * scale), 1);
    }

    /**
     * Attaches the reward listener, detaches attachedView, hides the pulse and resets the chest to
     * the first pose of a non-looping animation 0.
     */
    public void enterClaimedState() {
        if (state == 2) {
            return;
        }
        state = 2;
        loadRewardView();
        if (attachedView != null) {
            if (getListeners().contains(attachedView, true)) {
                getListeners().removeValue(attachedView, true);
            }
        }
        Actor actor0 = pulseEffect;
        if (actor0 != null) {
            actor0.setVisible(false);
        }
        chest.setAnimation(0, false);
        chest.getAnimState().apply(chest.getSkeleton());
    }

    /**
     * Reverses enterClaimedState. The reward listener comes off and attachedView goes on, but only
     * if not already present. The pulse glow (1.5 times the width, created on first use) is
     * centred on the item, and animation 0 loops.
     */
    public void enterPreviewState() {
        if (state == 1) {
            return;
        }
        state = 1;
        removeRewardView();
        if (attachedView != null) {
            if (!getListeners().contains(attachedView, true)) {
                addListener(attachedView);
            }
        }
        float f = getWidth() * 1.5f;
        if (pulseEffect == null) {
            pulseEffect = UiHelper.createGlowOn(chest, f, f, 0.2f);
        }
        pulseEffect.setVisible(true);
        pulseEffect.setSize(f, f);
        Layout.centerOn(pulseEffect, this);
        chest.setAnimation(0, true);
    }

    public void onReset() {
    }

    public void setAttachedView(InputListener view) {
        attachedView = view;
    }

    public LevelItem(Reward reward0, float itemWidth, float itemHeight) {
        this(reward0, 3, itemWidth, itemHeight);
    }

    public LevelItem(Reward reward0, int chestLevel0) {
        this(reward0, chestLevel0, 220.0f, 220.0f);
    }

    /**
     * Builds the chest inline rather than through initChest. An empty chestPath uses the default
     * chest asset, and instant skips posing the skeleton. State stays 0 and the reward listener is
     * attached.
     */
    public LevelItem(Reward reward0, int chestLevel0, boolean instant, String chestPath) {
        setSize(220.0f, 220.0f);
        context = reward0;
        chestLevel = chestLevel0;
        if (chestLevel0 < 1) {
            chestLevel0 = 1;
        }
        if (chestLevel0 > 7) {
            chestLevel0 = 7;
        }
        chest = AssetCache.loadTexture(chestPath.equals("") ? "images/dbres/xinbaoxiang.json" : chestPath);
        chest.setSkin(chestLevel0);
        addActor(chest);
        chest.setScaleRootBone(true);
        chest.setSize(220.0f, 220.0f);
        chest.setAnchor(1, true);
        Layout.disableTouch(chest);
        chest.setOrigin(1);
        chest.setPosition(getWidth() * 0.55f, getHeight() / 2.0f, 1);
        if (!instant) {
            chest.setAnimation(0, false);
            chest.getAnimState().apply(chest.getSkeleton());
        }
        layoutChest(220.0f, 220.0f);
        loadRewardView();
    }

    public LevelItem(Reward reward0, int chestLevel0, boolean instant) {
        this(reward0, chestLevel0, instant, "");
    }

    /**
     * Main constructor: turns off this group's transform, fits the chest to the given content size
     * and starts in claimed state.
     */
    public LevelItem(Reward reward0, int chestLevel0, float contentWidth, float contentHeight) {
        setTransform(false);
        setSize(220.0f, 220.0f);
        context = reward0;
        chestLevel = chestLevel0;
        initChest();
        layoutChest(contentWidth, contentHeight);
        enterClaimedState();
    }
}
