/*
 * Holds the dialogs of one layer in two lists: dialogs, every BaseDialog added as a child in add
 * order, and dialogStack, the dialogs pushed by show() with the top last. Adding or removing a
 * BaseDialog child goes through addActor and removeActor, which keep dialogs and each dialog's
 * layer field in step. pushDialog and removeDialog reorder the stack and reactivate whichever
 * dialog ends on top, and back presses, screen phases and input locking are passed on from here to
 * the dialogs.
 */
package app.ui2;

import app.dialog.ScreenPhase;
import app.manager.SceneManager;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class DialogLayer extends Group implements Disposable {

    protected Array<BaseDialog> dialogs = new Array<>();
    protected Array<BaseDialog> dialogStack = new Array<>();
    protected boolean allowClose = true;
    protected boolean disposed = false;
    protected boolean inputLocked = false;

    public DialogLayer() {
        setTransform(false);
    }

    /**
     * A dialog belongs to one layer at a time, so it is detached from any previous layer first.
     */
    public void addDialog(BaseDialog dialog) {
        if (dialog.getLayer() != null) {
            dialog.getLayer().detachDialog(dialog);
        }
        dialog.setLayer(this);
        this.dialogs.add(dialog);
    }

    public boolean onBackPressed() {
        if (isInputLocked()) {
            return false;
        }
        if (dialogs.size > 0) {
            // Walks from the last added dialog to the first; the first visible one gets
            // onClickOutside, and with the base version, which returns false, the scan ends there.
            for (int i = dialogs.size - 1; i >= 0; i--) {
                BaseDialog dialog = dialogs.get(i);
                if (dialog.isInLayer()) {
                    if (!dialog.onClickOutside()) {
                        return false;
                    }
                }
            }
        }
        // Reached only when no visible dialog stopped the scan; the base layer answers false.
        return this.canCloseLayer();
    }

    public boolean isInputLocked() {
        return inputLocked;
    }

    @Override
    public void dispose() {
    	for(BaseDialog d:dialogs) {
    		d.dispose();
    	}
        onLayerDispose();
    }

    protected boolean canCloseLayer() {
        return false;
    }

    public void onLayerDispose() {
    }

    public abstract void onLayerShow();

    public abstract void onLayerHide();

    protected void onPhaseHook(ScreenPhase _phase) {
    }

    public void onScreenPhase(ScreenPhase phase) {
    	// Refresh reactivates stacked dialogs topmost first, then calls onLayerHide; Resize calls
    	// onLayerHide first, then reactivates every added dialog, shown or not.
    	if(phase == ScreenPhase.Refresh) {
            for(BaseDialog i:this.snapshotStack()) {
                i.onActivate();
            }
            onLayerHide();
    	}else if(phase == ScreenPhase.Resize) {
            onLayerHide();
            for(int i = 0; i < dialogs.size; i++) {
                dialogs.get(i).onActivate();
            }
    	}
    	onPhaseHook(phase);
        for (BaseDialog i : dialogs) {
        	i.onPhaseChanged(phase);
        }
    }

    public void hideAll() {
        for(BaseDialog i:this.snapshotStack()) {
        	i.hide();
        }
    }

    @Override
    public float getHeight() {
        return GameApp.getStage().getHeight();
    }

    // copy of the stack, topmost dialog first
    public Array<BaseDialog> snapshotStack() {
        // A copy lets callers hide dialogs while iterating, since removeDialog changes
        // dialogStack.
        Array<BaseDialog> temp = new Array<>();
        for (int i = dialogStack.size - 1; i >= 0; i--) {
            temp.add(dialogStack.get(i));
        }
        return temp;
    }

    @Override
    public Actor hit(float x, float y, boolean touchable) {
        // While input is locked nothing in the layer, masks included, receives touches.
        if (this.isInputLocked()) {
            return null;
        } else {
            return super.hit(x, y, touchable);
        }
    }

    public void openLayer() {
        // Runs onLayerShow and onLayerHide once; the disposed flag makes later calls return at
        // once.
        if (disposed) {
            return;
        }

        disposed = true;
        this.onLayerShow();
        this.onLayerHide();
    }

    public boolean isDisposed() {
        return disposed;
    }

    public boolean isAllowClose() {
        return allowClose;
    }

    protected void detachDialog(BaseDialog dialog) {
        // removeDialog acts only while dialog.getLayer() is this layer, so it must run before the
        // layer is cleared.
        this.removeDialog(dialog);
        this.dialogs.removeValue(dialog, true);
        dialog.setLayer(null);
    }

    @Override
    public boolean remove() {
        // Hands removal to SceneManager.removeLayer instead of Group.remove and returns true in
        // every case.
        SceneManager.removeLayer(this);
        return true;
    }

    @Override
    public void addActor(Actor actor) {
        super.addActor(actor);
        if (actor instanceof BaseDialog) {
            this.addDialog((BaseDialog) actor);
        }

    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
        boolean removed = super.removeActor(actor, unfocus);
        if (actor instanceof BaseDialog) {
            this.detachDialog((BaseDialog) actor);
        }
        return removed;
    }

    public void pushDialog(BaseDialog dialog) {
        if (dialog.getLayer() == this) {
            // Already on top: only its mask's hit flag is switched back on.
            if(dialogStack.size > 0 && dialogStack.peek() == dialog) {
                if (!dialog.ensureOutlineFont().isHitEnabled()) {
                	dialog.ensureOutlineFont().setHitEnabled(true);
                }
                return;
            }
            // Pushing a stacked dialog moves it to the top instead of adding a second entry; e.g.
            // [A, B] plus A gives [B, A].
            if (this.dialogStack.contains(dialog, true)) {
                this.dialogStack.removeValue(dialog, true);
            }
            if(dialogStack.size > 0){
                // The dialog being covered gets setHitEnabled(false) on its mask.
                dialogStack.peek().ensureOutlineFont().setHitEnabled(false);
            }
            this.dialogStack.add(dialog);
            dialog.ensureOutlineFont().setHitEnabled(true);
        }

    }

    public void setInputLocked(boolean _inputLocked) {
        inputLocked = _inputLocked;
    }

    public boolean canShowDialog(BaseDialog dialog){
        if (!dialog.isInLayer())
            return false;

        // With no dialog stacked, any dialog in the layer may show.
        if(this.dialogStack.size == 0){
            return true;
        }

        BaseDialog top = dialogStack.peek();
        if(top == dialog){
            return true;
        }
        // A dialog with a higher z-index among the layer's children than the top one may show over
        // it.
        if(top.getZIndex() < dialog.getZIndex()){
            return true;
        }
        return false;
    }

    public void removeDialog(BaseDialog dialog) {
        // Only acts for its own dialogs and a non-empty stack.
        if (dialog.getLayer() != this || this.dialogStack.size < 1) {
            return;
        }

        // Example: with [A, B, C], removing C makes B top and calls its onActivate; removing A
        // instead leaves [B, C] with no calls. Emptying the stack calls onLayerHide.
        if (this.dialogStack.peek() == dialog) {
        	this.dialogStack.removeIndex(this.dialogStack.size - 1);
            if (this.dialogStack.size > 0) {
            	BaseDialog top = this.dialogStack.peek();
                top.onActivate();
                top.ensureOutlineFont().setHitEnabled(true);
            } else {
                this.onLayerHide();
            }
        } else {
            this.dialogStack.removeValue(dialog, true);
        }

    }

    @Override
    public float getWidth() {
        return GameApp.getStage().getWidth();
    }

}
