package app.gamestart;

import app.ui2.BaseDialog;
import callback2.Listener;

/**
 * Shared base for result dialogs, holding the stars, score and ranking values.
 */
public class ResultScreenBase extends BaseDialog {
    public Listener<ResultScreenBase> doneListener;
    public int stars;
    public int score;
    public int rank;
    public int tier;

    @Override
    public void onActivate() {}

    /**
     * A set done listener replaces the default continue step.
     */
    public void finishOrNotify() {
        if (doneListener != null)
            doneListener.accept(this);
        else
            onEnterUpdate();
    }

    public void onEnterUpdate() {}

}
