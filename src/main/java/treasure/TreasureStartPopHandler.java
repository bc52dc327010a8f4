package treasure;

import popup.AdUtils;
import popup.AdapterListener;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import log.Logger;

public class TreasureStartPopHandler implements AdapterListener {

    BaseDialog popup;

    @Override
    public void onLayerShown(DialogLayer object) {
        // The start hint is marked seen only when the popup really opens, so it is shown once per
        // activity.
        if (this.popup != null) {
            this.popup.openNow();
            TreasureManager.getStartHintFlag().setFlag(true);
        }
    }

    @Override
    public BaseDialog createDialog(DialogLayer object) {
        this.popup = new TreasureEntryLayer(true);
        return this.popup;
    }

    @Override
    public boolean hasDialog(DialogLayer object) {
        return AdUtils.isDialogOf(TreasureEntryLayer.class, object);
    }

    @Override
    public boolean canShow() {
        // The start popup needs an active activity and an unseen hint flag.
        if (!TreasureManager.isActive()) {
            Logger.info("活动配置 藏宝图", "ZenlaTo 活动未开启");
            return false;
        }

        if (TreasureManager.getStartHintFlag().getFlag()) {
            Logger.info("活动配置 藏宝图", "ZenlaTo 活动已提示");
            return false;
        }

        return true;
    }
}
