/*
 * Another RankScreen popup condition for the activity; onFinish opens the dialog created in onShow
 * and sets no hint flag.
 */
package popups;

import popup.AdapterListener;
import popup.AdUtils;
import activity2.BossChallengeActivity;
import app.battle.RankScreen;
import app.data3.ActivityKeys;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class ZenlaToCondition implements AdapterListener {

    //弹框界面
    BaseDialog popup;
    //实际内容
    BossChallengeActivity activity;

    public ZenlaToCondition(BossChallengeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinish(DialogLayer dialogLayer) {
        //直接显示
        popup.openNow();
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
        // Nothing is offered until ActivityKeys is initialized; after that the activity's
        // isAvailable decides alone, for the current server time.
        if(!ActivityKeys.initialized) return false;
        if(this.activity == null)
            return false;
        return this.activity.isAvailable(ServerTime.now());
    }
}
