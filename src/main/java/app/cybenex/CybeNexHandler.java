/*
 * Decides when the star activity dialog may pop up: the activity must be open, the hint still
 * pending, the win reward claimed, and the stars must cover the next cost. onFinish opens the
 * dialog that onShow created.
 */
package app.cybenex;

import popup.AdapterListener;
import popup.AdUtils;
import app.gamestart.WinScreen;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;

public class CybeNexHandler implements AdapterListener {
    CybeNexDialog scene;
  @Override
  public boolean shouldShow() {
    return CybeNexManager.isActivityOpen()
        && !CybeNexManager.isHintDone()
        && WinScreen.rewardClaimed
        && CybeNexManager.getStarCount() >= CybeNexManager.getCostByCount();
  }

  @Override
  public boolean onCheck(DialogLayer layerId) {
    return AdUtils.hasDialog(CybeNexDialog.class, layerId);
  }

  @Override
  public BaseDialog onShow(DialogLayer layerId) {
    return scene = new CybeNexDialog();
  }

  @Override
  public void onFinish(DialogLayer dialogId) {
    scene.openNow();
  }
}
