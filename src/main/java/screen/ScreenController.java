package screen;

import app.popup3.AdUtils;

import app.popup3.AdapterListener;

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
    public void show(DialogLayer layer) {
        // Relies on createNextStep having run first to set screen.
        screen.openNow();
        service.markFirstPopShown();
    }

    @Override
    public BaseDialog createNextStep(DialogLayer layer) {
        screen = new WelviDorStartScreen();
        return screen;
    }

    @Override
    public boolean isBlocked(DialogLayer layer) {
        // Blocked while the layer already holds a WelviDorStartScreen.
        return AdUtils.containsType(WelviDorStartScreen.class, layer);
    }

    @Override
    public boolean canShow() {
        // Shown only while the table is active and isFirstPop reports false.
        return WelviDorManager.getInstance().isActive() &&!service.isFirstPop();
    }
}
