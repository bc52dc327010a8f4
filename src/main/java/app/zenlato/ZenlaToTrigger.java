/*
 * Adapts a candy activity's start notice to the dialog queue: shouldShow allows it only for a
 * non-null config that is active at server time and not yet hinted. onShow builds the
 * CountdownPage and keeps it, and onFinish opens that page and marks the config hinted, so the
 * notice shows once. onFinish uses the page stored by onShow, so onShow must run first.
 */
package app.zenlato;

import popup.AdUtils;

import popup.AdapterListener;

import app.candy3.CandyConfigData;

import app.candy2.CountdownPage;

import app.time.ServerTime;

import app.ui2.BaseDialog;

import app.ui2.DialogLayer;

import debug.Logger;

public class ZenlaToTrigger implements AdapterListener {

    BaseDialog popup;
    CandyConfigData config;

    public ZenlaToTrigger(CandyConfigData config) {
        this.config = config;
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        return AdUtils.hasDialog(CountdownPage.class, layer);
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        popup = new CountdownPage(config);
        return popup;
    }

    @Override
    public void onFinish(DialogLayer layer) {
        popup.openNow();
        config.setStartHinted(true);
    }

    @Override
    public boolean shouldShow() {
        if (config == null) {
            Logger.logTrace("活动配置 收集糖果", "ZenlaTo 活动为空");
            return false;
        }
        if (config.isStartHinted()) {
            Logger.logTrace("活动配置 收集糖果", "ZenlaTo 已提示");
            return false;
        }
        if (!config.isActive(ServerTime.now())) {
            Logger.logTrace("活动配置 收集糖果", "ZenlaTo 无效时间");
            return false;
        }
        Logger.logTrace("活动配置 收集糖果", "ZenlaTo!");
        return true;
    }
}
