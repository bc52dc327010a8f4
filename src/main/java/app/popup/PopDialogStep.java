/*
 * Popup step for an app update message, using server version fields in NetUtils. `shouldShow` sets
 * `reminded`, which `onShow` uses for the title and dialog mode, so it must run first. `onFinish`
 * shows the dialog and, for an optional reminder, sets `updateReminded` so the reminder is not
 * offered again.
 */
package app.popup;

import popup.AdapterListener;
import popup.AdUtils;
import app.game.screens.MessageDialog;
import app.tormero.NetUtils;
import app.text.UiText;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import config.BuildConfig;

public class PopDialogStep implements AdapterListener {
    boolean reminded;
    MessageDialog dialog;

    @Override
    public void onFinish(DialogLayer queue) {
        queue.addActor(this.dialog);
        this.dialog.show();
        if (this.reminded) {
            NetUtils.updateReminded = true;
        }
    }

    @Override
    public BaseDialog onShow(DialogLayer queue) {
        String title;
        if (this.reminded) {
            title = UiText.upgradeToLatest;
        } else {
            title = NetUtils.versionTag;
        }
        this.dialog = new MessageDialog(title, this.reminded);
        return this.dialog;
    }

    @Override
    public boolean onCheck(DialogLayer queue) {
        return AdUtils.hasDialog(MessageDialog.class, queue);
    }

    @Override
    public boolean shouldShow() {
        // A build below the server minimum always gets the non-reminder dialog, even if a reminder
        // was already shown.
        if (NetUtils.versionMin > BuildConfig.versionCode) {
            this.reminded = false;
            return true;
        } else if (NetUtils.versionCode <= BuildConfig.versionCode || NetUtils.updateReminded) {
            return false;
        } else {
            this.reminded = true;
            return true;
        }
    }
}
