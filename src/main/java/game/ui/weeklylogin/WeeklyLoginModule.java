package game.ui.weeklylogin;

import app.popup.AdUtils;
import app.popup.AdapterListener;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

/**
 * Adapter that lets the dialog queue show the weekly login dialog.
 */
public class WeeklyLoginModule implements AdapterListener {
    WeeklyLoginDialog dialog;

    @Override
    public boolean isAvailable() {
        // Shown only when the feature is unlocked and today's reward is still unclaimed.
        return WeeklyLoginManager.isUnlocked() && WeeklyLoginManager.canClaimToday();
    }

    @Override
    public BaseDialog createDialog(DialogLayer layer) {
        dialog = new WeeklyLoginDialog();
        return dialog;
    }

    /**
     * Relies on createDialog having run first; otherwise dialog is null here.
     */
    @Override
    public void showDialog(DialogLayer layer) {
        layer.addActor(dialog);
        dialog.show();
    }

    @Override
    public boolean isDialogOpen(DialogLayer layer) {
        return AdUtils.containsDialog(WeeklyLoginDialog.class, layer);
    }
}
