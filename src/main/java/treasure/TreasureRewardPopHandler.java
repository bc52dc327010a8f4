/*
 * Pop-up adapter that offers the main treasure dialog once the event is active, unclaimed and all
 * six maps are held. shouldShow gates it, onShow builds the dialog and keeps it, onFinish opens
 * that kept dialog, and onCheck reports whether a main dialog is already present.
 */
package treasure;

import popup.AdUtils;
import popup.AdapterListener;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import debug.Logger;

public class TreasureRewardPopHandler implements AdapterListener {

    BaseDialog popup;

    @Override
    public void onFinish(DialogLayer object) {
        // Opens only a dialog built earlier by onShow; nothing happens before that.
        if (this.popup != null) {
            this.popup.openNow();
        }
    }

    @Override
    public BaseDialog onShow(DialogLayer object) {
        this.popup = new TreasureMainLayer();
        return this.popup;
    }

    @Override
    public boolean onCheck(DialogLayer object) {
        return AdUtils.hasDialog(TreasureMainLayer.class, object);
    }

    @Override
    public boolean shouldShow() {
        if (!TreasureManager.isActive()) {
            Logger.logInfo("活动配置 藏宝图", "ZenlaTo 领取奖励活动未开启");
            return false;
        }

        // Checked before isAllMapsCollected, which also returns false after a claim, so a claimed
        // reward logs this more specific reason.
        if (TreasureManager.isRewardClaimed()) {
            Logger.logInfo("活动配置 藏宝图", "ZenlaTo 领取奖励活动奖励已领取");
            return false;
        }

        if (!TreasureManager.isAllMapsCollected()) {
            Logger.logInfo("活动配置 藏宝图", "ZenlaTo 领取奖励活动未完成");
            return false;
        }

        return true;
    }
}
