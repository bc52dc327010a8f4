/*
 * Decides whether the EvteTor dialog should pop up and builds one of two screen instances for it.
 * onShow builds a screen and onFinish opens one, and both pick the branch with the same test of
 * the hint flag and the feature unlock. The instance opened is therefore the one onShow built, as
 * long as that state does not change between the two calls.
 */
package evtetor;

import popup.AdUtils;
import popup.AdapterListener;
import app.game.AvatarManager;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class EvteTorActivity implements AdapterListener {
    EvteTorScreen screen;
    EvteTorScreen alternateScreen;

    @Override
    public void onFinish(DialogLayer layer) {
        if (!EvteTorManager.isHintAvailable() && AvatarManager.isFeatureUnlocked()) {
            alternateScreen.openNow();
        } else {
            // Opening the main screen uses up the one-time hint, so later calls take the alternate
            // branch once the feature is unlocked.
            screen.openNow();
            EvteTorManager.markHintShown();
        }
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        if (!EvteTorManager.isHintAvailable() && AvatarManager.isFeatureUnlocked()) {
            alternateScreen = new EvteTorScreen();
            return alternateScreen;
        } else {
            screen = new EvteTorScreen();
            return screen;
        }
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        // Only checks for EvteTorScreen; the alternate screen is a separate class.
        return AdUtils.hasDialog(EvteTorScreen.class, layer);
    }

    @Override
    public boolean shouldShow() {
        // The dialog is offered only while the event window is open and some tier is unclaimed.
        if (EvteTorManager.isActive() && !EvteTorManager.allClaimed()) {
            if (!EvteTorManager.isHintAvailable() && AvatarManager.isFeatureUnlocked()) {
                return true;
            }
            return EvteTorManager.isHintAvailable();
        } else {
            return false;
        }
    }

}
