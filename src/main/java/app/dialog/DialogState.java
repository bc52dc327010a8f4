package app.dialog;

/**
 * States of a dialog: Hided, then Showing while the show animation runs, Showed, then Hiding
 * while the hide animation runs.
 */
public enum DialogState {
    /**
     * Constants are listed in cycle order starting with Showing, while a closed dialog is Hided.
     */
    Showing, Showed, Hiding, Hided;

    /** True while a show or hide animation runs. */
    public boolean isBusy() {
        return this == Showing || this == Hiding;
    }

    /** True once the show animation has finished and until hiding starts. */
    public boolean isReady() {
        return this == Showed;
    }
}
