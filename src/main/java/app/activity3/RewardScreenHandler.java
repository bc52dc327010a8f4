/*
 * Popup adapter that decides when the level map dialog opens for the streak activity and what it
 * shows when it finishes. The static flags are written by RewardManager.requestPopup and read
 * here, and onShow must run before onFinish, because it stores the screen that onFinish drives.
 */
package app.activity3;

import draletix.LevelMapScreen;
import popup.AdUtils;
import popup.AdapterListener;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class RewardScreenHandler implements AdapterListener {
    public static boolean firstPop;
    public static boolean dirty;
    LevelMapScreen screen;

    @Override
    public boolean shouldShow() {
        if (!RewardManager.getInstance().isActive()) {
            return false;
        }
        // Shows when a popup was requested, or when the first-time popup has not yet been marked.
        return dirty || !ActivityConfig.isFirstPop();
    }

    @Override
    public void onFinish(DialogLayer layer) {
        dirty = false;
        // The first showing only persists the mark and plays the top-level animation; later
        // showings pass the reached flag from requestPopup to the screen.
        if (!ActivityConfig.isFirstPop()) {
            ActivityConfig.markFirstPop();
            this.screen.animateTopLevels();
            this.screen.openNow();
            return;
        }
        this.screen.setLevelResult(firstPop);
        this.screen.openNow();
    }

    @Override
    public boolean onCheck(DialogLayer baseDialogScreen) {
        return AdUtils.hasDialog(LevelMapScreen.class, baseDialogScreen);
    }

    @Override
    public BaseDialog onShow(DialogLayer baseDialogScreen) {
        LevelMapScreen mapScreen = new LevelMapScreen();
        this.screen = mapScreen;
        return mapScreen;
    }
}
