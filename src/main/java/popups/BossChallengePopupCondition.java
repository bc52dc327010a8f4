package popups;

import a2.AdapterListener;
import a2.AdUtils;
import activity2.BossChallengeActivity;
import app.battle.PromoBanner;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import n1.Logger;

/**
 * Shows the boss challenge promo banner once while the activity period is running.
 */
public class BossChallengePopupCondition implements AdapterListener {

    //弹框界面
    BaseDialog popup;
    //实际内容
    BossChallengeActivity activity;

    public BossChallengePopupCondition(BossChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShow(DialogLayer dialogLayer) {
        //直接显示
        popup.openNow();
        // Marks the start hint as shown once the banner opens.
        activity.getStartHint().setShown(true);
    }

    @Override
    public BaseDialog createPopup(DialogLayer dialogLayer) {
        //添加弹框
        this.popup = new PromoBanner(this.activity);
        return this.popup;
    }

    @Override
    public boolean containsPopup(DialogLayer dialogLayer) {
        //是否已经存在弹框
        return AdUtils.containsDialog(PromoBanner.class, dialogLayer);
    }

    @Override
    public boolean canShow() {
        // Each refusal logs its reason so it is clear why the banner did not appear.
        if(this.activity == null){
            Logger.d("活动配置 BOSS挑战", "ZenlaTo 活动为空");
            return false;
        }
        if(this.activity.isStartHinted()){
            Logger.d("活动配置 BOSS挑战", "ZenlaTo 已提示");
            return false;
        }
        // The period is checked against server time.
        if(!this.activity.isInPeriod(ServerTime.now())){
            Logger.d("活动配置 BOSS挑战", "ZenlaTo 无效时间");
            return false;
        }
        Logger.d("活动配置 BOSS挑战", "ZenlaTo!");
        return true;
    }
}
