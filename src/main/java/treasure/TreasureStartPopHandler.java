/*
 * Pop-up adapter that shows the event entry panel once while the event is active. The panel is
 * built in push mode, so its button goes on to the main dialog. The start-hint flag is set when
 * the panel opens, which makes shouldShow refuse afterwards.
 */
package treasure;

import popup.AdUtils;
import popup.AdapterListener;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import debug.Logger;

public class TreasureStartPopHandler implements AdapterListener {

    BaseDialog popup;

    @Override
    public void onFinish(DialogLayer object) {
        // The hint flag is set only after a panel built by onShow actually opens, so a skipped
        // show does not use up the one-time hint.
        if (this.popup != null) {
            this.popup.openNow();
            TreasureManager.getStartHintFlag().setFlag(true);
        }
    }

    @Override
    public BaseDialog onShow(DialogLayer object) {
        this.popup = new TreasureEntryLayer(true);
        return this.popup;
    }

    @Override
    public boolean onCheck(DialogLayer object) {
        return AdUtils.hasDialog(TreasureEntryLayer.class, object);
    }

    @Override
    public boolean shouldShow() {
        if (!TreasureManager.isActive()) {
            Logger.logInfo("活动配置 藏宝图", "ZenlaTo 活动未开启");
            return false;
        }

        if (TreasureManager.getStartHintFlag().getFlag()) {
            Logger.logInfo("活动配置 藏宝图", "ZenlaTo 活动已提示");
            return false;
        }

        return true;
    }
}
