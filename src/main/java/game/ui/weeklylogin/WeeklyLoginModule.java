/*
 * Hooks the weekly login dialog into a dialog queue. It shows only when the feature is unlocked
 * and today is claimable. onFinish adds the instance that onShow built, so onShow must run first.
 * onCheck reports whether one is already in the layer.
 */
package game.ui.weeklylogin;

import popup.AdUtils;
import popup.AdapterListener;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class WeeklyLoginModule implements AdapterListener {
    WeeklyLoginDialog dialog;

    @Override
    public boolean shouldShow() {
        return WeeklyLoginManager.isUnlocked() && WeeklyLoginManager.canClaimToday();
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        dialog = new WeeklyLoginDialog();
        return dialog;
    }

    @Override
    public void onFinish(DialogLayer layer) {
        layer.addActor(dialog);
        dialog.show();
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        return AdUtils.hasDialog(WeeklyLoginDialog.class, layer);
    }
}
