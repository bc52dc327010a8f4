package treasure;

import popup.AdUtils;
import popup.AdapterListener;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import log.Logger;

public class TreasureRewardPopHandler implements AdapterListener {

    BaseDialog popup;

    @Override
    public void onLayerShown(DialogLayer object) {
        // Opens only a dialog this handler created; does nothing if createDialog was never called.
        if (this.popup != null) {
            this.popup.openNow();
        }
    }

    @Override
    public BaseDialog createDialog(DialogLayer object) {
        this.popup = new TreasureMainLayer();
        return this.popup;
    }

    @Override
    public boolean hasDialog(DialogLayer object) {
        return AdUtils.isDialogOf(TreasureMainLayer.class, object);
    }

    @Override
    public boolean canShow() {
        // All three conditions are needed: active, unclaimed and all six maps found;
        // isAllMapsCollected also checks the claim flag.
        if (!TreasureManager.isActive()) {
            Logger.info("活动配置 藏宝图", "ZenlaTo 领取奖励活动未开启");
            return false;
        }

        if (TreasureManager.isRewardClaimed()) {
            Logger.info("活动配置 藏宝图", "ZenlaTo 领取奖励活动奖励已领取");
            return false;
        }

        if (!TreasureManager.isAllMapsCollected()) {
            Logger.info("活动配置 藏宝图", "ZenlaTo 领取奖励活动未完成");
            return false;
        }

        return true;
    }
}
