/*
 * Turns BaseDialog lifecycle callbacks into empty hooks for result screens: activation calls
 * onEnter, being shown calls onEnterFinish, and the end of hiding calls onHide after the base
 * work. Finishing notifies doneListener when one is set, and otherwise runs onEnterUpdate.
 */
package app.gamestart;

import app.ui2.BaseDialog;
import callback2.Listener;

public class ResultScreenBase extends BaseDialog {
    public Listener<ResultScreenBase> doneListener;
    public int stars;
    public int score;
    public int rank;
    public int tier;
    public boolean isDialog;

    /** The hooks a result screen may fill: entering, shown, hidden, and its popups after. */
    @Override
    public void onActivate() {
        onEnter();
    }

    protected void onEnter() {}

    @Override
    protected void onShown() {
        onEnterFinish();
    }

    public void onEnterFinish() {}

    @Override
    protected void finishHide() {
        super.finishHide();
        onHide();
    }

    public void onHide() {}

    protected void showNextPopup() {
        finishOrNotify();
    }

    public void showNextPopupOrFinish() {
        showNextPopup();
    }

    public void finishOrNotify() {
        // A set listener replaces onEnterUpdate entirely, so the two never both run for one call.
        if (doneListener != null)
            doneListener.accept(this);
        else
            onEnterUpdate();
    }

    public void onEnterUpdate() {}

}
