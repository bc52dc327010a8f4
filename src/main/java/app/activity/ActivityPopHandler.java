/*
 * Decides whether the passkey activity popup should appear and, if so, builds and opens it as one
 * step in a dialog queue. shouldShow runs first and stores the valid config in activity. onShow
 * then builds a PasskeyScreen from that config and keeps it in scene. onFinish opens that screen
 * and sets the start hint flag, so later shouldShow calls return false.
 */
package app.activity;

import popup.AdapterListener;
import popup.AdUtils;
import dranono.PasskeyScreen;
import app.bradalix.BradaLix;
import app.passkey.PasskeyConfigManager;
import app.beltemex.BelteMexScreen;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import debug.Logger;

public class ActivityPopHandler implements AdapterListener {
    public ActivityPopHandler(BelteMexScreen host) {
        this.host = host;
    }

    BelteMexScreen host;
    BradaLix activity;
    BaseDialog scene;

    @Override
    public void onFinish(DialogLayer layer) {
        scene.openNow();
        activity.getStartHint().setFlag(true);
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        return scene = new PasskeyScreen(activity, true, host);
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        return AdUtils.hasDialog(PasskeyScreen.class, layer);
    }

    @Override
    public boolean shouldShow() {
        activity = PasskeyConfigManager.getValidConfig();
        if (activity == null) {
            Logger.logTrace("活动配置 钥匙宝箱", "ZenlaTo 活动未开启");
            return false;
        }
        // One timestamp feeds both checkTurn and isInTurn, so both judge the same instant.
        long initTime = ServerTime.now();

        activity.checkTurn(initTime);
        if (!activity.isInTurn(initTime)) {
            Logger.logTrace("活动配置 钥匙宝箱", "ZenlaTo 活动时间无效");
            return false;
        }
        // Once the hint has been shown, the host is still initialised with the activity, but no
        // popup is queued.
        if (activity.getStartHint().getFlag()) {
            host.initPassKey(activity);
            Logger.logTrace("活动配置 钥匙宝箱", "ZenlaTo 已提示");
            return false;
        }
        Logger.logTrace("活动配置 钥匙宝箱", "ZenlaTo!");
        return true;
    }
}
