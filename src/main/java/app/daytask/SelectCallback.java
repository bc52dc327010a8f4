/*
 * Callback given to the reward dialog. It passes the claimed row to its item's onSelect listener
 * when one is set.
 */
package app.daytask;

import callback2.Callback;

class SelectCallback implements Callback {
   final ClaimHandler handler;

   SelectCallback(ClaimHandler handler) {
      this.handler = handler;
   }

   @Override
   public void call() {
      if (this.handler.item.onSelect != null) {
         this.handler.item.onSelect.accept(this.handler.row);
      }
   }
}
