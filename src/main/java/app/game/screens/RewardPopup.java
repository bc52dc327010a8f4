/*
 * Plays a short animation for a list of rewards. Each reward's icon starts at the popup's center,
 * flies to one of two points, grows, shrinks and is removed. A shared count of icons still
 * animating tells the last icon that it finished last. When applyOnFinish is set, each icon grants
 * its reward as it finishes and the last one flushes game data. The last icon also runs the
 * callback and hides the popup.
 */
package app.game.screens;

import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.math.Vector2;

import app.move.CallAction;

import callback2.Callback;

import app.ui2.BaseDialog;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.item.CoinWallet;

import app.prefs.RewardEntry;

import app.data3.DataFiles;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class RewardPopup extends BaseDialog {
   /**
    * Target for every reward except Cards and WildCardFragment; its y comes from the dialog height
    * at field initialization, which runs after the base constructor.
    */
   Vector2 startPoint = new Vector2(55.0F, this.getHeight() - 40.0F);
   Vector2 targetSlot = new Vector2(200.0F, 70.0F);
   int pendingCount;
   Callback doneCallback;

   public RewardPopup(Array<RewardEntry> itemsToShow, Callback callback) {
      // Only shows the rewards: nothing is granted and no data is flushed.
      this(itemsToShow, callback, false);
   }

   @Override
   public void onActivate() {
   }

   @Override
   protected void onShown() {
      // Handles an empty reward list, where no icon ever reaches the counting step.
      if (this.pendingCount == 0) {
         if (this.doneCallback != null) {
            this.doneCallback.call();
         }

         this.hide();
      }
   }

   public RewardPopup(Array<RewardEntry> rewards, final Callback callback, final boolean applyOnFinish) {
      super();
      this.mask.setVisible(false);
      // pendingCount counts icons still animating. The last one to finish flushes prefs, calls
      // back and runs hide(). With an empty list no icon runs, so the popup calls back and hides itself.
      this.pendingCount = rewards.size;
      this.doneCallback = callback;
      float delay = 0.0F;

      for (int i = 0; i < rewards.size; i++) {
         final RewardEntry reward = rewards.get(i);
         Actor icon = reward.getType().buildSizedIcon(60.0F, 60.0F);
         this.content.addActor(icon);
         // Staggers the starts by 0.08 s: the first icon waits 0.08 s and the third 0.24 s.
         delay = (float)(delay + 0.08);
         icon.setPosition(this.getWidth() / 2.0F, this.getHeight() / 2.0F, 1);
         Vector2 target;
         if (reward.getType() == CoinWallet.Cards ||
                 reward.getType() == CoinWallet.WildCardFragment) {
            target = new Vector2(this.targetSlot);
         } else {
            target = new Vector2(this.startPoint);
         }

         // Runs the delay, a 0.35 s flight centered on the target, a 0.12 s scale increase of
         // 1.02, a 0.08 s shrink to 0.2, then the counting step, then removal.
         icon.addAction(Actions.sequence(Actions.delay(delay), Actions.moveToAligned(
                 target.x, target.y, 1, 0.35F), Actions.scaleBy(1.02F, 1.02F, 0.12F), Actions.scaleTo(0.2F, 0.2F, 0.08F), new CallAction() {
            @Override
            public void invoke() {
               RewardPopup.this.pendingCount--;
               if (applyOnFinish) {
                  reward.getType().grant(reward.getCount());
               }

               if (RewardPopup.this.pendingCount <= 0) {
                  if (applyOnFinish) {
                     DataFiles.getGameData().flush();
                  }

                  if (callback != null) {
                     callback.call();
                  }

                  RewardPopup.this.hide();
               }
            }
         }, Actions.removeActor()));
      }
   }
}
