/*
 * Decides whether the start popup for a BossChallengeActivity is due and supplies a RankScreen for
 * it through the AdapterListener callbacks. shouldShow requires a non-null activity that has not
 * been start-hinted and a server time inside the activity period, and logs which check failed.
 * onShow creates the dialog that onFinish later opens, so onFinish depends on onShow having run
 * first. onFinish also sets the start-hint flag, which makes later shouldShow calls return false,
 * and onCheck reports whether a RankScreen is already on the layer.
 */
package popups;

import popup.AdapterListener;
import popup.AdUtils;
import activity2.BossChallengeActivity;
import app.battle.RankScreen;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import debug.Logger;

public class BossChallengePopupCondition implements AdapterListener {

    //弹框界面
    BaseDialog popup;
    //实际内容
    BossChallengeActivity activity;

    public BossChallengePopupCondition(BossChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(DialogLayer dialogLayer) {
        //直接显示
        popup.openNow();
        activity.getStartHint().setFlag(true);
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
        if(this.activity == null){
            Logger.logTrace("活动配置 BOSS挑战", "ZenlaTo 活动为空");
            return false;
        }
        if(this.activity.isStartHinted()){
            Logger.logTrace("活动配置 BOSS挑战", "ZenlaTo 已提示");
            return false;
        }
        if(!this.activity.isInPeriod(ServerTime.now())){
            Logger.logTrace("活动配置 BOSS挑战", "ZenlaTo 无效时间");
            return false;
        }
        Logger.logTrace("活动配置 BOSS挑战", "ZenlaTo!");
        return true;
    }
}
