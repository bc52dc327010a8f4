/*
 * Popup adapter for the level-clear treasure activity. shouldShow passes only when an active
 * config exists, is inside its time window by server time, and has not yet shown its start hint.
 * onShow builds a RewardScreen for the layer, and onFinish opens it and sets the start-hint flag.
 * onCheck reports whether a TreasureBoxScreen dialog is present in the layer.
 */
package app.sellezo;

import activity.levelreward.LevelTreasure;
import activity.levelreward.LevelTreasureManager;
import app.level.RewardScreen;
import app.level.TreasureBoxScreen;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import debug.Logger;
import popup.AdUtils;
import popup.AdapterListener;

public class ZenlaToRewardProvider implements AdapterListener {

    LevelTreasure activityConfig;
    BaseDialog popupView;

    @Override
    public void onFinish(DialogLayer layer) {
        // popupView comes from onShow and activityConfig from shouldShow, so both must have run
        // before this.
        popupView.openNow();
        activityConfig.getStartHint().setFlag(true);
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        popupView = new RewardScreen(layer);
        return popupView;
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        return AdUtils.hasDialog(TreasureBoxScreen.class, layer);
    }

    @Override
    public boolean shouldShow() {
        // The config is cached here for onFinish, and each failed check logs its reason before
        // returning false.
        activityConfig = LevelTreasureManager.getActiveConfig();
        if (activityConfig == null) {
            Logger.logTrace("活动配置 通关奖励", "ZenlaTo 活动未开启");
            return false;
        }
        if (!activityConfig.isActiveAt(ServerTime.now())) {
            Logger.logTrace("活动配置 通关奖励", "ZenlaTo 活动时间无效");
            return false;
        }
        if (activityConfig.isStartHintShown()) {
            Logger.logTrace("活动配置 通关奖励", "ZenlaTo 已提示");
            return false;
        }
        Logger.logTrace("活动配置 通关奖励", "ZenlaTo!");
        return true;
    }

}
