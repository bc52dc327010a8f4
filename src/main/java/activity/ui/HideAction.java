package activity.ui;

import app.ui2.BaseDialog;
import callbacks.ActionCallback;

/**
 * Forwards the shop hide event to the coin panel.
 */
class HideAction extends ActionCallback
{
  final CoinPanel panel;

  HideAction(CoinPanel panel, CallMode callMode) {
    super(callMode);
    this.panel = panel;
  }

  @Override
  public void invoke(BaseDialog dialog) {
    panel.onHideDone();
  }
}
