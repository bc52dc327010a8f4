package callback;

import app.ui2.BaseDialog;

/**
 * Callback attached to a dialog (BaseDialog.addAction) that runs when the dialog reaches its
 * trigger phase. The CallOnce_ phases fire like HideCalled/HideDone and are then removed.
 */
public abstract class ActionCallback {

    public enum Phase {
        /**
         * Codes follow the dialog's order: show called, show done, hide called, hide done.
         */
        ShowCalled(0, false),
        ShowDone(1, false),
        HideCalled(2, false),
        HideDone(3, false),
        /**
         * Same code as HideCalled, so it fires at the same moment, but isOnce() marks it for
         * removal afterwards.
         */
        CallOnce_HideCalled(2, true),
        CallOnce_HideDone(3, true);

        private final int code;
        private final boolean once;

        Phase(int code, boolean once) {
            this.code = code;
            this.once = once;
        }

        /** Phases with the same code fire at the same moment of the dialog. */
        public int getCode() {
            return code;
        }

        public boolean isOnce() {
            return once;
        }
    }

    private final Phase trigger;

    /**
     * The trigger is fixed for the callback's lifetime.
     */
    public ActionCallback(Phase trigger) {
        this.trigger = trigger;
    }

    public Phase getTrigger() {
        return trigger;
    }

    public abstract void run(BaseDialog dialog);
}
