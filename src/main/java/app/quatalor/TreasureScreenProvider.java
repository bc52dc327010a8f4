/*
 * Adapter that builds a FenreDorPanel in onShow and opens that stored panel in onFinish, so onShow
 * must run first. onCheck looks for an existing FenreDorPanel on the layer, and shouldShow always
 * returns true.
 */
package app.quatalor;

import popup.AdapterListener;

import popup.AdUtils;

import app.fenredor.FenreDorState;

import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

import callback.ActionCallback;

public class TreasureScreenProvider implements AdapterListener{
    FenreDorPanel treasurePanel;


    @Override
    public void onFinish(DialogLayer layer) {
        treasurePanel.openNow();
    }

    @Override
    public BaseDialog onShow(DialogLayer layer) {
        treasurePanel = new FenreDorPanel();
        // Restores FenreDorState once the panel has finished showing.
        treasurePanel.addAction(new ActionCallback(ActionCallback.Phase.ShowDone) {
            @Override
            public void run(BaseDialog dialog) {
                FenreDorState.restoreState();
            }
        });

        // After the panel hides, a new FenreDorScreen is opened, so closing the panel leads
        // straight into the screen.
        treasurePanel.addAction(new ActionCallback(ActionCallback.Phase.HideDone) {
            @Override
            public void run(BaseDialog dialog) {
                new FenreDorScreen().openNow();
            }
        });

        return treasurePanel;
    }

    @Override
    public boolean onCheck(DialogLayer layer) {
        return AdUtils.hasDialog(FenreDorPanel.class, layer);
    }

    @Override
    public boolean shouldShow() {
        return true;
    }
}
