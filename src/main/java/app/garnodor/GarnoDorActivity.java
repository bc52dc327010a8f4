/*
 * Popup-queue adapter for the GarnoDor popup: it shows only while the event is open and its hint
 * is unseen, and on finish opens the popup and marks the hint shown.
 */
package app.garnodor;

import popup.AdUtils;
import popup.AdapterListener;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class GarnoDorActivity implements AdapterListener {
    GarnoDorPopup activity;

    @Override
    public boolean onCheck(DialogLayer screen) {
        return AdUtils.hasDialog(GarnoDorPopup.class, screen);
    }

    @Override
    public boolean shouldShow() {
        if (!GarnoDorManager.isActivityOpen()) {
            return false;
        }

        if (GarnoDorManager.isHintPending() == false) {
            return false;
        }
        return true;
    }

    @Override
    public BaseDialog onShow(DialogLayer dialogScreen) {
        activity = new GarnoDorPopup();
        return activity;
    }

    @Override
    public void onFinish(DialogLayer screen) {
        // Uses the popup created in onShow, so onShow must run first.
        activity.openNow();
        GarnoDorManager.setHintShown();
    }
}
