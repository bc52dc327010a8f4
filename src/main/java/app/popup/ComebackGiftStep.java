/*
 * Popup step for the comeback gift dialog, timed by server time and a persisted last-shown value
 * in the secure config preferences. `shouldShow` decides whether the cooldown of 604800000 ms
 * (seven days) has passed. `onShow` creates the dialog. `onFinish` adds it to the layer, shows it
 * and stamps the current time. When server time is not synced, nothing is stored and no gift is
 * offered.
 */
package app.popup;

import popup.AdapterListener;
import popup.AdUtils;
import app.data3.DataFiles;
import app.game.screens.ComeBackDialog;
import app.prefs2.LongSinglePref;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import com.badlogic.gdx.Preferences;

public class ComebackGiftStep implements AdapterListener {
    long cooldownMs;
    ComeBackDialog giftDialog;
    LongSinglePref lastShown;
    Preferences store;

    public ComebackGiftStep() {
        Preferences configData = DataFiles.getSecureConfigData();
        this.store = configData;
        this.lastShown = new LongSinglePref("COMEBACKT_GIFT", configData);
        this.cooldownMs = 604800000L;
    }

    @Override
    public boolean shouldShow() {
        long now = ServerTime.now();
        // On the first synced check with no stored time, now is stored. The gift therefore waits a
        // full cooldown instead of showing at once.
        if (this.lastShown.getValueOrDefault(0L) == 0L && ServerTime.isSynced()) {
            this.lastShown.setValue(now);
        }
        if (ServerTime.isSynced() && now - this.lastShown.getValueOrDefault(0L) >= this.cooldownMs) {
            return true;
        }
        // A synced check that is not due stamps now again. So true is returned only when at least
        // `cooldownMs` passes between two synced checks.
        if (ServerTime.isSynced()) {
            this.lastShown.setValue(now);
        }
        return false;
    }

    @Override
    public boolean onCheck(DialogLayer test) {
        return AdUtils.hasDialog(ComeBackDialog.class, test);
    }

    @Override
    public BaseDialog onShow(DialogLayer queue) {
        this.giftDialog = new ComeBackDialog();
        return this.giftDialog;
    }

    @Override
    public void onFinish(DialogLayer queue) {
        queue.addActor(this.giftDialog);
        this.giftDialog.show();
        this.lastShown.setValue(ServerTime.now());
    }
}
