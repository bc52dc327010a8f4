/*
 * Connects the sale popup to the AdapterListener callbacks: shouldShow admits it only while the
 * sale is active and it has not yet been shown, onShow builds the dialog, and onFinish opens it
 * and marks it shown, so onShow must run first.
 */
package app.zalvanix;

import popup.AdapterListener;
import popup.AdUtils;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class ZalvaNixScreen implements AdapterListener {
    ZalvaNixDialog dialog;
    @Override
    public void onFinish(DialogLayer layer) {
        dialog.openNow();
        ZalvaNixManager.shown =true;
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        return dialog = new ZalvaNixDialog("popTelleVo");
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        return AdUtils.hasDialog(ZalvaNixDialog.class, layer);
    }

    @Override
    public boolean shouldShow() {
        return ZalvaNixManager.isActive() && !ZalvaNixManager.shown;
    }
}
