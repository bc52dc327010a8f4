package app.activity;

import popup.AdapterListener;
import popup.AdUtils;
import dranono.PasskeyScreen;
import app.bradalix.BradaLix;
import keychestdata.BradaLixLoader;
import app.beltemex.BelteMexScreen;
import app.time.ServerTime;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import logging.Logger;

public class ActivityPopHandler implements AdapterListener {
    public ActivityPopHandler(BelteMexScreen host) {
        this.host = host;
    }

    BelteMexScreen host;
    BradaLix activity;
    BaseDialog scene;

    @Override
    public void onClose(DialogLayer layer) {
        // scene is the dialog made in createDialog; it must have been created before onClose runs
        // or this throws.
        scene.openNow();
        activity.getPopState().setShown(true);
    }

    @Override
    public BaseDialog createDialog(DialogLayer layer) {
        return scene = new PasskeyScreen(activity, true, host);
    }

    @Override
    public boolean canShow(DialogLayer layer) {
        return AdUtils.canShow(PasskeyScreen.class, layer);
    }

    @Override
    public boolean canPop() {
        // Caches the active activity for onClose and createDialog, so canPop must run first.
        activity = BradaLixLoader.getActive();
        if (activity == null) {
            Logger.d("活动配置 钥匙宝箱", "ZenlaTo 活动未开启");
            return false;
        }
        long initTime = ServerTime.now();

        // checkTurn runs before isInTurn so the turn is refreshed for the same timestamp before it
        // is tested.
        activity.checkTurn(initTime);
        if (!activity.isInTurn(initTime)) {
            Logger.d("活动配置 钥匙宝箱", "ZenlaTo 活动时间无效");
            return false;
        }
        // Already shown: the host still sets up the passkey entry, but no popup is queued.
        if (activity.getPopState().isShown()) {
            host.initPassKey(activity);
            Logger.d("活动配置 钥匙宝箱", "ZenlaTo 已提示");
            return false;
        }
        Logger.d("活动配置 钥匙宝箱", "ZenlaTo!");
        return true;
    }
}
