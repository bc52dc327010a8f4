package app.quatalor;

import adapter.AdapterListener;

import adapter.AdUtils;

import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

/**
 * Supplies the event screen to the dialog layer; keepAlive true keeps this provider registered.
 */
public class HomeScreenProvider implements AdapterListener{
    FenreDorScreen screen;

    @Override
    public void onEnter(DialogLayer layer) {
        // Relies on createDialog having run first; screen is null until then.
        screen.openNow();
    }

    @Override
    public BaseDialog createDialog(DialogLayer layer) {
        screen = new FenreDorScreen();
        return screen;
    }

    @Override
    public boolean accepts(DialogLayer layer) {
        return AdUtils.hasLayer(FenreDorScreen.class, layer);
    }

    @Override
    public boolean keepAlive() {
        return true;
    }
}
