/*
 * Base for modal dialogs on a DialogLayer: a full-screen ModalMask sits under a content group, and
 * show() and hide() run fade or scale animations on both. Each transition attaches a blocker actor
 * that takes every touch until the animation's completion action runs, and state moves Hided,
 * Showing, Showed, Hiding, Hided, with both methods returning early while state.isBusy(). Showing
 * pushes the dialog on its layer's stack and finishing a hide takes it off, and registered
 * ActionCallbacks run at the ShowCalled, ShowDone, HideCalled and HideDone phases.
 */
package app.ui2;

import callback.ActionCallback;
import app.dialog.DialogState;
import app.dialog.ScreenPhase;
import app.game.Layout;
import app.manager.SceneManager;
import app.move.CallAction;

import com.badlogic.gdx.utils.SnapshotArray;
import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public abstract class BaseDialog extends Group implements Disposable {

    protected DialogLayer layer;
    protected ModalMask mask;
    protected Group content;
    Actor blocker;
    protected long lastShowTime;
    float savedAlpha;
    /**
     * Callbacks run by notifyActions; a SnapshotArray so entries can be removed while it is being
     * iterated.
     */
    protected SnapshotArray<ActionCallback> dialogStack = new SnapshotArray<>(ActionCallback.class);
    /**
     * When true, show() brings the dialog to front and pushes it without asking the layer; when
     * false, the layer's canShowDialog decides.
     */
    protected boolean pushDirect = true;
    protected boolean keepOpen = false;
    protected boolean closeOnBack = false;
    protected DialogState state = DialogState.Hided;
    protected boolean clickable = true;

    ShowStyle showStyle = ShowStyle.Normal;

    /**
     * Completion step of the show animation: transform was only needed while content was scaled,
     * so it is turned off before the show is finished.
     */
    protected CallAction onShowDone = new CallAction() {
        @Override
        public void invoke() {
            content.setTransform(false);
            onShowComplete();
        }
    };

    protected CallAction onHideDone = new CallAction() {
        @Override
        public void invoke() {
            content.setTransform(false);
            onHideComplete();
        }
    };

    /**
     * Called on each show, and by the layer on refresh, on resize and when this dialog becomes top
     * of its stack again.
     */
    public abstract void onActivate();

    /**
     * Width and height come from the stage, so GameApp's stage must exist before any dialog is
     * built.
     */
    public BaseDialog() {
        setTransform(false);
        setVisible(false);
        resetSize();
        initContent();
    }

    private void resetSize() {
        mask = new ModalMask();
        addActor(mask);
    }

    private void initContent() {
        (content = Layout.newHiddenGroup()).setSize(getWidth(), getHeight());
        addActor(content);
        content.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // clicks within 500 ms after showing are ignored
                if (!clickable || System.currentTimeMillis() - lastShowTime < 500) {
                    return;
                }
                Actor target = event.getTarget();
                // The target is content itself only when no child widget took the touch, which is
                // handled as a click outside.
                if (target == content) {
                    onClickOutside();
                }
            }
        });
    }

    /**
     * Finishes the show at once, without waiting for an animation.
     */
    public void completeShow(Group parent) {
        onShowComplete();
    }

    /**
     * Registers a dialog callback; this overload takes an ActionCallback and does not add a
     * scene2d Action.
     */
    public void addAction(ActionCallback actionCallback) {
        this.dialogStack.add(actionCallback);
    }

    /**
     * Hides the dialog unless keepOpen is set or a transition's blocker is attached; returns false
     * in both cases, which makes DialogLayer.onBackPressed stop its scan and return false.
     */
    public boolean onClickOutside() {
        if (this.keepOpen || this.isBlockerShown()) {
            return false;
        }
        this.hide();
        return false;
    }

    @Override
    protected void setParent(Group parent) {
        // Only a DialogLayer may parent a dialog; a null parent passes so remove() still works.
        if (parent != null && !(parent instanceof DialogLayer)) {
            throw new RuntimeException("BaseDialog 只能被添加到 BaseLayer 内! 试图添加[" + this.getClass() + "]到[" + parent.getClass() + "]中");
        } else {
            super.setParent(parent);
        }
    }

    protected void playHideAnimation() {
        // Origin 1 is Align.center in libGDX, so scaling happens around the middle; transform must
        // be on for the scale to be drawn.
        content.setOrigin(1);
        content.setTransform(true);
        content.getColor().a = 1f;
        // The mask restarts from the alpha captured on show and fades out over 0.3 s in all: 0.1 s
        // delay plus 0.2 s fade.
        mask.getColor().a = savedAlpha;
        mask.addAction(Actions.delay(0.1f, Actions.alpha(0.0f, 0.2f)));
        if (this.showStyle == ShowStyle.Scale) {
            // Scale style: grow to 1.02 in 0.1 s, hold 0.1 s, then shrink to 0.6 over 0.2 s while
            // fading out in 0.15 s, so onHideDone runs after 0.4 s.
            content.addAction(Actions.sequence(Actions.scaleTo(1.02f, 1.02f, 0.1f), Actions.delay(0.1f),
                    Actions.parallel(Actions.scaleTo(0.6f, 0.6f, 0.2f), Actions.fadeOut(0.15f)), this.onHideDone));
        } else if (this.showStyle == ShowStyle.Normal) {
            // Normal style has no content animation; onHideDone runs on the next act of content.
            content.addAction(Actions.sequence(this.onHideDone));
        }
    }

    @Override
    public float getHeight() {
        // Always the stage height, whatever size was set, so mask, content and blocker follow the
        // viewport.
        return GameApp.getStage().getHeight();
    }

    @Override
    public float getWidth() {
        return GameApp.getStage().getWidth();
    }

    public void onPhaseChanged(ScreenPhase phase) {
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // while the blocker is attached it takes every touch
        if (this.isBlockerShown()) {
            return this.blocker;
        }

        return super.hit(x, y, touchable);
    }

    public void setLayer(DialogLayer layer) {
        this.layer = layer;
    }

    /**
     * The flag is stored in closeOnBack, which finishHide uses to choose between removing the
     * dialog and only hiding it.
     */
    public void setBlocking(boolean blocking) {
        closeOnBack = blocking;
    }

    public BaseDialog openNow() {
        SceneManager.getTracker().track(this);
        this.show();
        return this;
    }

    /**
     * Order matters: with closeOnBack, finishHide removes the dialog, and the layer's removeActor
     * detaches it and clears layer, so the removeDialog call below runs only when the dialog is
     * still attached.
     */
    protected void onHideComplete() {
        state = DialogState.Hided;
        finishHide();
        if (this.getLayer() != null) {
            this.getLayer().removeDialog(this);
        }
        notifyActions(ActionCallback.Phase.HideDone);
    }

    protected void finishHide() {
        this.stopBlocker();
        // closeOnBack decides whether the dialog is also removed from its parent or only made
        // invisible.
        if (closeOnBack) {
            this.remove();
            this.setVisible(false);
        } else {
            this.setVisible(false);
        }
    }

    protected void onShown() {
    }

    public void show() {
        if (this.isVisible()) {
            return;
        }
        if (state.isBusy()) {
            return;
        }
        // A dialog on no layer yet goes on the current scene, as openNow does.
        if (this.layer == null) {
            SceneManager.getTracker().track(this);
        }
        // With pushDirect the dialog goes to front and onto the stack; otherwise canShowDialog
        // must agree, or show stops here before any state change.
        if(this.pushDirect){
            toFront();
            this.layer.pushDialog(this);
        }else {
            if(this.getLayer().canShowDialog(this)) {
                this.layer.pushDialog(this);
            } else {
                return;
            }
        }
        this.state = DialogState.Showing;
        // The blocker is attached before the dialog becomes visible, so no touch reaches content
        // until onShowDone removes it.
        this.getBlocker();
        this.setVisible(true);
        this.onActivate();
        notifyActions(ActionCallback.Phase.ShowCalled);
        this.playShowAnimation();
        // Start time for the 500 ms click guard in the content listener.
        lastShowTime = System.currentTimeMillis();
    }

    /**
     * Creates the blocker once, resizes it to the stage and adds it as the last child; while it is
     * attached, hit() sends every touch to it.
     */
    public Actor getBlocker() {
        if (blocker == null) {
            blocker = new Actor();
        }
        blocker.setSize(getWidth(), getHeight());
        this.addActor(blocker);
        return blocker;
    }

    protected void notifyActions(ActionCallback.Phase phase) {
        if (this.dialogStack.isEmpty()) {
            return;
        }

        // Iterates a snapshot of the first size entries so callbacks removed as once-only during the
        // loop do not shift the scan; end() ends the snapshot.
        ActionCallback[] scanActions = this.dialogStack.begin();
        // Example: with [a (ShowDone, once), b (ShowDone)], a ShowDone pass runs both and leaves
        // [b]; scanBase limits the loop to the two entries present at the start.
        int scanBase = dialogStack.size;
        for (int i = 0; i < scanBase; i++) {
            ActionCallback action = scanActions[i];
            if (action.getTrigger().getCode() == phase.getCode()) {
                action.run(this);
                if (action.getTrigger().isOnce()) {
                    this.dialogStack.removeValue(action, true);
                }
            }
        }

        dialogStack.end();
    }

    /**
     * Detaching the blocker is what lets touches reach content again; the actor is kept for the
     * next transition.
     */
    public void stopBlocker() {
        if (this.blocker != null) {
            this.blocker.remove();
        }
    }

    public SnapshotArray<ActionCallback> getCallbacks() {
        return this.dialogStack;
    }

    /**
     * Returns the dialog's ModalMask; DialogLayer calls setHitEnabled on it as dialogs move on its
     * stack.
     */
    public ModalMask ensureOutlineFont() {
        return this.mask;
    }

    protected void playShowAnimation() {
        content.setOrigin(1);
        content.setTransform(true);
        content.getColor().a = 0.0f;
        content.setScale(1.0f);
        // Captured once, from the mask's alpha on first show (0.75 from ModalMask), because a hide
        // leaves the mask at alpha 0 and capturing again would fade it in to nothing.
        if (savedAlpha == 0.0f) {
            savedAlpha = mask.getColor().a;
        }
        mask.getColor().a = 0.0f;
        mask.addAction(Actions.alpha(savedAlpha, 0.2f));
        if (showStyle == ShowStyle.Scale) {
            content.setScale(0.7f);
            // Scale style: start at 0.7, reach 1.02 in 0.1 s, hold 0.1 s, settle through 0.98 to
            // 1.0, 0.4 s in all, while fading in over the first 0.1 s; onShowDone follows.
            content.addAction(Actions.sequence(Actions.parallel(Actions.sequence(Actions.scaleTo(1.02f, 1.02f, 0.1f), Actions.delay(0.1f),
                    Actions.scaleTo(0.98f, 0.98f, 0.1f),
                    Actions.scaleTo(1.0f, 1.0f, 0.1f)), Actions.fadeIn(0.1f)), onShowDone));
        } else if (showStyle == ShowStyle.Normal) {
            content.addAction(Actions.sequence(Actions.fadeIn(0.1f), onShowDone));
        }
    }

    /**
     * Runs from onShowDone or completeShow; the blocker goes first so onShown and the callbacks
     * see a dialog that takes input.
     */
    protected void onShowComplete() {
        this.stopBlocker();
        this.state = DialogState.Showed;
        this.onShown();
        notifyActions(ActionCallback.Phase.ShowDone);
    }

    public DialogState getState() {
        return this.state;
    }

    public DialogLayer getLayer() {
        return this.layer;
    }

    public void hide() {
        // Ignored when already hidden or mid-transition; otherwise HideCalled callbacks run before
        // the blocker is attached and the animation starts.
        if (this.isVisible() && !state.isBusy()) {
            this.state = DialogState.Hiding;
            notifyActions(ActionCallback.Phase.HideCalled);
            this.getBlocker();
            this.playHideAnimation();
        }
    }

    public boolean isBlockerShown() {
        // Attached means parented to this dialog; a blocker that was created but removed counts as
        // not shown.
        return this.blocker != null && this.blocker.getParent() == this;
    }

    public boolean isInLayer() {
        // Used by the layer for back presses and by canShowDialog.
        return this.isVisible() && this.getLayer() != null;
    }

    @Override
    public void dispose() {
    }

}
