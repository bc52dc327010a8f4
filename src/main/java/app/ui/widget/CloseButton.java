package app.ui.widget;

import app.ui2.BaseDialog;

import callback2.Callback;

/**
 * ToggleButton variant that reports its clicks back to the owning
 * {@link BaseDialog} through a {@link Callback} bound to the dialog's
 * {@code onClickOutside} method when the button is created.
 *
 * <p>The button runs the standard click flow and then invokes the
 * configured {@link #onClose} callback.
 */
public class CloseButton extends ToggleButton {

    /** Callback invoked when the dialog close button is pressed. */
    Callback onClose;

    /** Dialog that owns this close button. */
    BaseDialog owner;

    /**
     * Creates a close button for the specified dialog.
     *
     * @param owner dialog triggered when this button is clicked
     */
    public CloseButton(BaseDialog owner) {
        // The close image fixes the button size through the ToggleButton constructor.
        super("images/ui/bgbox/ty-guanbi.png");

        this.owner = owner;
        // The callback is bound once here; the owner is expected to be non-null, or this throws.
        this.onClose = owner::onClickOutside;
    }

    /** Invokes the configured close callback after the base click handling finishes. */
    @Override
    public void fireClick() {
        super.fireClick();
        // Runs even when the base listener is absent or already fired this cycle, so the dialog
        // closes on every in-bounds release.
        this.onClose.call();
    }
}
