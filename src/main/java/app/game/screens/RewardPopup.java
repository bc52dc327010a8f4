package app.game.screens;

import C3.d_2;

import Z2.m_2;

import app.move.CallAction;

import callbacks.Callback;

import app.ui2.BaseDialog;

import i3.q_2;

import game.item.CoinWallet;

import app.prefs.RewardEntry;

import app.data3.GameKeys;

public class RewardPopup extends BaseDialog {
   m_2 startPoint = new m_2(55.0F, this.H0() - 40.0F);
   m_2 targetSlot = new m_2(200.0F, 70.0F);
   int pendingCount;

   public RewardPopup(d_2<RewardEntry> itemsToShow, Callback callback) {
      this(itemsToShow, callback, false);
   }

   @Override
   public void onActivate() {
   }

   public RewardPopup(d_2<RewardEntry> rewards, final Callback callback, final boolean applyOnFinish) {
      super();
      this.mask.S1(false);
      // pendingCount counts icons still animating. The last one to finish flushes prefs, calls
      // back and runs n0. With an empty list no icon runs, so callback is never called.
      this.pendingCount = rewards.b;
      float delay = 0.0F;

      for (int i = 0; i < rewards.b; i++) {
         final RewardEntry reward = rewards.get(i);
         h3.d_2 icon = reward.getItem().createIcon(60.0F, 60.0F);
         this.content.k(icon);
         // Each icon starts 0.08 s after the previous one: the first at 0.08, the third at 0.24.
         delay = (float)(delay + 0.08);
         icon.I1(this.V0() / 2.0F, this.H0() / 2.0F, 1);
         m_2 target;
         // Cards and fragments fly to targetSlot, and everything else to startPoint.
         if (reward.getItem() == CoinWallet.Cards ||
                 reward.getItem() == CoinWallet.WildCardFragment) {
            target = new m_2(this.targetSlot);
         } else {
            target = new m_2(this.startPoint);
         }

         icon.q0(q_2.T(q_2.h(delay), q_2.v(
                 target.a, target.b, 1, 0.35F), q_2.I(1.02F, 1.02F, 0.12F), q_2.L(0.2F, 0.2F, 0.08F), new CallAction() {
            @Override
            public void run() {
               RewardPopup.this.pendingCount--;
               // Items are added one by one as each icon lands, and prefs are flushed once at the
               // end.
               if (applyOnFinish) {
                  reward.getItem().add(reward.getCount());
               }

               if (RewardPopup.this.pendingCount <= 0) {
                  if (applyOnFinish) {
                     GameKeys.instance.prefs.flush();
                  }

                  if (callback != null) {
                     callback.call();
                  }

                  RewardPopup.this.n0();
               }
            }
         }, q_2.B()));
      }
   }
}
