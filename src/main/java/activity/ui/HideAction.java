/*
 * Action callback that forwards its run to the owning CoinPanel's onHideDone.
 */
package activity.ui;

import app.ui2.BaseDialog;
import callback.ActionCallback;

class HideAction extends ActionCallback
{
  final CoinPanel panel;

  HideAction(CoinPanel panel, Phase callMode) {
    super(callMode);
    this.panel = panel;
  }

  @Override
  public void run(BaseDialog dialog) {
    panel.onHideDone();
  }
}
