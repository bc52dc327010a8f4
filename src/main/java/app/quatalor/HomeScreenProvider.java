/*
 * Adapter that creates a FenreDorScreen in onShow and opens that same instance in onFinish, so
 * onShow must run first. onCheck looks for that screen type on the layer, and shouldShow always
 * returns true.
 */
package app.quatalor;

import popup.AdapterListener;

import popup.AdUtils;

import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class HomeScreenProvider implements AdapterListener{
    FenreDorScreen screen;

    @Override
    public void onFinish(DialogLayer layer) {
        screen.openNow();
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        screen = new FenreDorScreen();
        return screen;
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        return AdUtils.hasDialog(FenreDorScreen.class, layer);
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
