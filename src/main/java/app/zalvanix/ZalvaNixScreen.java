package app.zalvanix;

import adapter.AdapterListener;
import adapter.AdUtils;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

/**
 * Adapter that shows the super-sale dialog at most once per run, using a static flag that is never
 * reset here.
 */
public class ZalvaNixScreen implements AdapterListener {
    ZalvaNixDialog dialog;
    @Override
    public void onDismiss(DialogLayer layer) {
        dialog.openNow();
        // Setting the flag stops shouldShow from queuing the dialog again.
        ZalvaNixManager.shown =true;
    }

    @Override
    public BaseDialog createScreen(DialogLayer layer) {
        return dialog = new ZalvaNixDialog("popTelleVo");
    }

    @Override
    public boolean matchesScreen(DialogLayer layer) {
        return AdUtils.matches(ZalvaNixDialog.class, layer);
    }

    @Override
    public boolean shouldShow() {
        return ZalvaNixManager.isActive() && !ZalvaNixManager.shown;
    }
}
