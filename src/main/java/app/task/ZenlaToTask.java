/*
 * Shows the diamond activity rank info until its hint is recorded as shown. shouldShow requires a
 * non-null, enabled activity whose hint has not been shown and that is active at server time, and
 * it logs a trace for most refusals. onFinish opens the dialog created by onShow and records the
 * hint as shown, which makes shouldShow return false from then on.
 */
package app.task;

import popup.AdUtils;
import popup.AdapterListener;

import app.time.ServerTime;
import app.ui.activediamond.ActiveDiamondRankInfo;

import debug.Logger;

import app.activitydata.ActivityData;

import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class ZenlaToTask implements AdapterListener {

    ActivityData activity;

    public ZenlaToTask(ActivityData activity) {
        this.activity = activity;
    }

    BaseDialog action;

    @Override
    public void onFinish(DialogLayer layer) {
        action.openNow();
        activity.getHintState().setHintShown(true);
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        return action = new ActiveDiamondRankInfo(activity);
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        return AdUtils.hasDialog(ActiveDiamondRankInfo.class, layer);
    }

    @Override
    public boolean shouldShow() {
        if (activity == null) {
            Logger.logTrace("活动配置 收集钻石", "ZenlaTo 活动为空");
            return false;
        }
        // A disabled activity is refused without a trace.
        if (!activity.isEnabled()) {
            return false;
        }
        if (activity.getHintState().isHintShown()) {
            Logger.logTrace("活动配置 收集钻石", "ZenlaTo 已提示");
            return false;
        }
        long currentTime = ServerTime.now();
        if (!activity.isActiveAt(currentTime)) {
            Logger.logTrace("活动配置 收集钻石", "ZenlaTo 无效时间");
            return false;
        }
        Logger.logTrace("活动配置 收集钻石", "ZenlaTo!");
        return true;
    }
}
