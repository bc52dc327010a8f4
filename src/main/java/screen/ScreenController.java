/*
 * Hooks the WelviDor start screen into a dialog layer. shouldShow allows it only while the manager
 * is active and service.isFirstPop() is false. onShow builds the dialog, and onFinish opens it and
 * calls markFirstPopShown. The service table is fetched once, at construction.
 */
package screen;

import popup.AdUtils;

import popup.AdapterListener;

import app.welvidor.WelviDorManager;

import app.welvidor.WelviDorState;

import app.ui2.BaseDialog;

import app.ui2.DialogLayer;

import game.welvidor.WelviDorStartScreen;

public class ScreenController implements AdapterListener {

    WelviDorState service;
    BaseDialog screen;

    public ScreenController(){
        service = WelviDorManager.getInstance().getTable();
    }

    @Override
    public void onFinish(DialogLayer layer) {
        // Relies on onShow having run first, since it is what sets screen.
        screen.openNow();
        service.markFirstPopShown();
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        screen = new WelviDorStartScreen();
        return screen;
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        // Blocked while the layer already holds a WelviDorStartScreen.
        return AdUtils.hasDialog(WelviDorStartScreen.class, layer);
    }

    @Override
    public boolean shouldShow() {
        return WelviDorManager.getInstance().isActive() &&!service.isFirstPop();
    }
}
