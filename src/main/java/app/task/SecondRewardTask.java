/*
 * Shows the diamond activity panel while the activity is active at server time and has a count of
 * at least 1. It shows when the task state is not yet done or when a pending value exists.
 * onFinish opens the panel created in onShow and marks the task done, so after that the panel
 * shows only while something is pending.
 */
package app.task;

import popup.AdUtils;
import popup.AdapterListener;

import app.time.ServerTime;
import app.ui.activediamond.ActiveDiamondPanel;

import app.activitydata.ActivityData;

import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class SecondRewardTask implements AdapterListener {

    ActivityData activity;

    public SecondRewardTask(ActivityData activity) {
        this.activity = activity;
    }

    BaseDialog action;

    @Override
    public void onFinish(DialogLayer layer) {
        action.openNow();
        if (!activity.getTaskState().isDone()) {
            activity.getTaskState().setDone(true);
        }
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
        if (activity == null) {
            return false;
        }
        long currentTime = ServerTime.now();
        if (!activity.isActiveAt(currentTime)) {
            return false;
        }
        // A count below 1 hides the panel whatever the task state is.
        if (activity.getCount() < 1) {
            return false;
        }
        if (!activity.getTaskState().isDone()) {
            return true;
        }
        if (activity.getPending() != null) {
            return true;
        }
        return false;
    }
}
