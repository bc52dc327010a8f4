/*
 * Callback passed to the reward dialog. When invoked, it calls hideTips on that dialog and leaves
 * the stored handler unused.
 */
package app.daytask;

import app.game.screens.RewardDialog3;

import callback2.Listener;

class EffectEndListener implements Listener<RewardDialog3> {
   final ClaimHandler handler;

   EffectEndListener(ClaimHandler handler) {
      this.handler = handler;
   }

   @Override
   public void accept(RewardDialog3 obj) {
      obj.hideTips();
   }
}
