/*
 * Offers the one-time hint window to the popup queue. `shouldShow` allows it only while the
 * activity is active and the hint flag is still unset. `onShow` builds the window in advance, and
 * `onFinish` opens it and sets the flag so it is not offered again.
 */
package app.obtevo;

import popup.AdUtils;
import popup.AdapterListener;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class ObteVoHintEntry implements AdapterListener {

    @Override
    public boolean shouldShow() {
        // 是否激活
        if(!ObteVoManager.isActive()) {
            return false;
        }
        // 是否显示过
        if (ObteVoManager.isHintShown()) {
            return false;
        }

        return true;
    }

    ObteVoWindow hintPopup;
    @Override
    public boolean onCheck(DialogLayer obj) {
        return AdUtils.hasDialog(ObteVoWindow.class, obj);
    }

    @Override
    public BaseDialog onShow(DialogLayer data) {
        return hintPopup = new ObteVoWindow();// 预加载
    }

    @Override
    public void onFinish(DialogLayer data) {
        // `hintPopup` is assigned only in `onShow`, so the queue must call `onShow` before
        // `onFinish`.
        hintPopup.openNow();
        ObteVoManager.markHintShown();
    }
}
