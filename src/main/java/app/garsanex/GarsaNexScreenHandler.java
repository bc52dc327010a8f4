/*
 * Decides when the gift dialog pops and hands it to the dialog layer. shouldShow resets daily
 * state and returns true when the pending offer condition or the day gift condition holds. onShow
 * creates the screen, onFinish adds and opens it, and onCheck reports whether one is already in
 * the layer.
 */
package app.garsanex;

import app.gamestart.GameStartScreen;
import app.prefs.ActivityType;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import popup.AdUtils;
import popup.AdapterListener;

public class GarsaNexScreenHandler implements AdapterListener {
   GarsaNexScreen screen;

   private boolean isGiftUnlocked() {
      boolean unlocked;
      // All three conditions must hold: the day gift is showing, the manager is paused, and the
      // start screen has failed at least twice.
      if (GarsaNexManager.isDayGiftShowing() && GarsaNexManager.paused && GameStartScreen.failCount >= 2) {
         unlocked = true;
      } else {
         unlocked = false;
      }

      return unlocked;
   }

   private boolean isPendingSetup() {
      boolean pending;
      if (!GarsaNexManager.isNeedTodayGiftPop() && GarsaNexManager.isGarsaNexAvailable()) {
         pending = true;
      } else {
         pending = false;
      }

      return pending;
   }

   @Override
   public void onFinish(DialogLayer layer) {
      layer.addActor(this.screen);
      this.screen.openNow();
      // Today's pop is marked only when the dialog was shown through the pending offer condition.
      if (this.isPendingSetup()) {
         GarsaNexManager.setNeedTodayGiftPop();
      }

   }

   @Override
   public BaseDialog onShow(DialogLayer layer) {
      this.screen = new GarsaNexScreen();
      return this.screen;
   }

   @Override
   public boolean onCheck(DialogLayer layer) {
      return AdUtils.hasDialog(GarsaNexScreen.class, layer);
   }

   @Override
   public boolean shouldShow() {
      GarsaNexManager.resetIfNewDay();
      // When the activity is locked, today's pop is marked before the conditions are checked.
      if (!ActivityType.GarsaNex.isUnlocked()) {
         GarsaNexManager.setNeedTodayGiftPop();
      }

      boolean show;
      if (this.isPendingSetup()) {
         show = true;
      } else {
         show = this.isGiftUnlocked();
      }

      return show;
   }
}
