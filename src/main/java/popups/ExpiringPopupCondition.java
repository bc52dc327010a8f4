/*
 * Uses the same RankScreen popup flow as the start-hint condition but is tied to the activity's
 * rank hint. onFinish opens the dialog built in onShow and sets the rank-hint flag so the popup is
 * not offered again.
 */
package popups;

import popup.AdapterListener;
import popup.AdUtils;
import activity2.BossChallengeActivity;
import app.battle.RankScreen;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class ExpiringPopupCondition implements AdapterListener {

    //弹框界面
    BaseDialog popup;
    //实际内容
    BossChallengeActivity activity;

    public ExpiringPopupCondition(BossChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(DialogLayer dialogLayer) {
        //直接显示
        popup.openNow();
        activity.getRankHint().setFlag(true);
    }

    @Override
    public BaseDialog onShow(DialogLayer dialogLayer) {
        //添加弹框
        this.popup = new RankScreen(this.activity);
        return this.popup;
    }

    @Override
    public boolean onCheck(DialogLayer dialogLayer) {
        //是否已经存在弹框
        return AdUtils.hasDialog(RankScreen.class, dialogLayer);
    }

    @Override
    public boolean shouldShow() {
        if(this.activity == null)
            return false;
        // The popup is due only while start <= now < end, the rank hint is unset and at least one
        // level is cleared. Example: with start 100 and end 200, a now of 200 gives false because
        // the end is exclusive.
        long now = ServerTime.now();
        if (this.activity.getStartTime() > now) {
            return false;
        }
        if (this.activity.getEndTime() <= now) {
            return false;
        }
        return !this.activity.getRankHint().getFlag() && this.activity.countClearedLevels() >= 1;
    }
}
