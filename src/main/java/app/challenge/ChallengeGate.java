/*
 * Gates a one-time tip pop-up: shouldShow requires TelbeZoManager to be active with its open tip
 * pending and the player unlocked at the configured level. onShow creates and keeps the
 * TelbeZoEntry dialog, and onCheck finds one already in the layer.
 */
package app.challenge;

import popup.AdUtils;

import popup.AdapterListener;

import app.core.UnlockGate;

import app.telbezo.TelbeZoManager;

import app.lanrato.TelbeZoEntry;

import app.prefs.ActivityType;

import app.ui2.BaseDialog;

import app.ui2.DialogLayer;

/**
 * 宝石挑战开启提示弹窗的显示条件
 *
 */
public class ChallengeGate implements AdapterListener {
  BaseDialog session;

  @Override
  public void onFinish(DialogLayer layer) {
    // Relies on onShow having run first to set session; marking the tip afterwards clears the
    // pending condition checked in shouldShow.
    session.openNow();
    TelbeZoManager.setOpenTip(true);
  }

  @Override
  public BaseDialog onShow(DialogLayer layer) {
    return session = new TelbeZoEntry();
  }

  @Override
  public boolean onCheck(DialogLayer layer) {
    return AdUtils.hasDialog(TelbeZoEntry.class, layer);
  }

  @Override
  public boolean shouldShow() {
    return TelbeZoManager.isActive()
        && TelbeZoManager.isOpenTipPending()
        && UnlockGate.isUnlockedAt(ActivityType.TelbeZo.getConfig().getLevel());
  }
}
