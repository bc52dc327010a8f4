/*
 * Popup step for the daily check dialog, shown at most once per process. It requires the day-sign
 * function to be unlocked at its configured level and `GameKeys.needsRefresh` to be true. The
 * static `done` flag is set in `onFinish`.
 */
package app.popup;

import popup.AdapterListener;
import popup.AdUtils;
import app.core.GameFuncConfig;
import app.core.UnlockGate;
import app.data3.GameKeys;
import app.reward2.DailyCheckDialog;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class PopRateStep implements AdapterListener {
    static boolean done;
    DailyCheckDialog ratePanel;

    @Override
    public boolean shouldShow() {
        // These cheap checks come first, so `checkDailyLogin` runs only when the dialog could
        // still be shown.
        if (!UnlockGate.isUnlockedAt(GameFuncConfig.getDaySignLevel()) || done) {
            return false;
        }
        GameKeys.checkDailyLogin();
        return GameKeys.needsRefresh;
    }

    @Override
    public boolean onCheck(DialogLayer test) {
        return AdUtils.hasDialog(DailyCheckDialog.class, test);
    }

    @Override
    public BaseDialog onShow(DialogLayer queue) {
        this.ratePanel = new DailyCheckDialog();
        return this.ratePanel;
    }

    @Override
    public void onFinish(DialogLayer queue) {
        this.ratePanel.openNow();
        done = true;
    }
}
