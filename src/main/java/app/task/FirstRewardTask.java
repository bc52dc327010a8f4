/*
 * Popup task that shows the diamond activity panel once the activity keys are initialized and the
 * activity has started at server time. onShow creates and keeps the panel and onFinish opens it,
 * so onShow must run first. onCheck reports whether the layer already holds such a panel.
 */
package app.task;

import popup.AdUtils;
import popup.AdapterListener;

import app.data3.ActivityKeys;
import app.time.ServerTime;
import app.ui.activediamond.ActiveDiamondPanel;

import app.activitydata.ActivityData;

import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class FirstRewardTask implements AdapterListener {

    ActivityData activity;

    public FirstRewardTask(ActivityData activity) {
        this.activity = activity;
    }

    BaseDialog action;

    @Override
    public void onFinish(DialogLayer layer) {
        action.openNow();
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        return action = new ActiveDiamondPanel(activity);
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        return AdUtils.hasDialog(ActiveDiamondPanel.class, layer);
    }

    @Override
    public boolean shouldShow() {
        if (!ActivityKeys.initialized) {
            return false;
        }
        if (activity == null) {
            return false;
        }
        if (!activity.isStarted(ServerTime.now())) {
            return false;
        }
        return true;
    }
}
