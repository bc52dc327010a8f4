/*
 * Static rules for lives, coins and timed item effects. Each timer is stored as an end timestamp
 * in a GameKeys entry and compared with `GameUtils.currentTime()`. The life cap depends on whether
 * the ObteVo event is ongoing, so `isLifeFull`, `getFreeLifeSlots` and `consumeLife` all follow
 * it. `resetCooldown` writes 0, and `isRecovering` and the `is*CoolingDown` checks treat that as
 * expired.
 */
package app.core;

import app.data3.GameKeys;
import app.game.AdsHelper;
import app.game.GameUtils;
import app.game.TextUtils2;
import app.obtevo.ObteVoManager;
import game.item.CoinWallet;

public class ItemRules {
   /**
    * The three items listed in the static block below.
    */
   public static final CoinWallet[] fireItems;

   public static int getCoinCount() {
      return CoinWallet.Coin.getCount();
   }

   public static int getMaxLife() {
      // 8 lives while the ObteVo event is ongoing, otherwise 5.
      return ObteVoManager.isOngoing() ? 8 : 5;
   }

   public static int getFreeLifeSlots() {
      // Can be negative: 7 lives kept after the event ends gives 5 - 7 = -2.
      return getMaxLife() - CoinWallet.Life.getCount();
   }

   /**
    * Returns the raw stored end time, or 0 for types that have no timer.
    */
   public static long getCooldownEnd(CoinWallet type) {
      switch(type) {
      case LifeUnlimited:
         return GameKeys.lfuetKey.getValue();
      case GSPC_LandMine:
         return GameKeys.utgspcLandmKey.getValue();
      case GSPC_Paused:
         return GameKeys.utgspcPudKey.getValue();
      case GSPC_Rainbow:
         return GameKeys.utgspcRbwKey.getValue();
      default:
         return 0L;
      }
   }

   /**
    * True only with no unlimited-life timer running, lives below the cap, an ad available, and at
    * least 3600000 ms (one hour) since the time in lfadslutKey.
    */
   public static boolean isComebackDue() {
      if (!isRecovering() && !isLifeFull() && AdsHelper.canShowAd()) {
         long last = GameKeys.lfadslutKey.getValue();
         return GameUtils.currentTime() - last >= 3600000L;
      } else {
         return false;
      }
   }

   public static boolean isLifeFull() {
      return CoinWallet.Life.getCount() >= getMaxLife();
   }

   public static boolean isRecovering() {
      // A missing key defaults to 0, which is already past, so the result is false.
      long recoveryEnd = GameKeys.lfuetKey.getValueOrDefault(0L);
      return GameUtils.currentTime() < recoveryEnd;
   }

   public static boolean isCoolingDown(CoinWallet type) {
      switch(type) {
      case GSPC_LandMine:
         return isLandMineCoolingDown();
      case GSPC_Paused:
         return isPausedCoolingDown();
      case GSPC_Rainbow:
         return isRainbowCoolingDown();
      default:
         return false;
      }
   }

   public static boolean isLandMineCoolingDown() {
      long cooldownEnd = GameKeys.utgspcLandmKey.getValueOrDefault(0L);
      return GameUtils.currentTime() < cooldownEnd;
   }

   public static boolean isPausedCoolingDown() {
      long cooldownEnd = GameKeys.utgspcPudKey.getValueOrDefault(0L);
      return GameUtils.currentTime() < cooldownEnd;
   }

   public static boolean isRainbowCoolingDown() {
      long cooldownEnd = GameKeys.utgspcRbwKey.getValueOrDefault(0L);
      return GameUtils.currentTime() < cooldownEnd;
   }

   /**
    * Each case clears only its own key, except Rainbow, which clears itself and
    * lifeUnlimited.
    */
   public static void resetCooldown(CoinWallet item) {
      switch(item) {
      case LifeUnlimited:
         GameKeys.lfuetKey.setValue(0L);
         break;
      case GSPC_LandMine:
         GameKeys.utgspcLandmKey.setValue(0L);
         break;
      case GSPC_Paused:
         GameKeys.utgspcPudKey.setValue(0L);
         break;
      case GSPC_Rainbow:
         GameKeys.utgspcRbwKey.setValue(0L);
         GameKeys.lfuetKey.setValue(0L);
      }

   }

   public static String formatDays(int days) {
      return TextUtils2.format("%d D", days);
   }

   /**
    * Under 60 minutes it prints minutes; otherwise hours with one truncated decimal. Example: 90
    * gives h = 1 and tenth = (1.5 - 1) * 10 = 5, so "1.5 h". 120 gives tenth 0, so "2 h". 70 gives
    * 0.166… * 10 truncated to 1, so "1.1 h".
    */
   public static String formatDuration(int minutes) {
      if (minutes < 60) {
         return TextUtils2.format("%d m", minutes);
      } else {
         int h = minutes / 60;
         int tenth = (int)(((float)minutes / 60.0F - (float)h) * 10.0F);
         return tenth == 0 ? TextUtils2.format("%d h", h) : TextUtils2.format("%d.%d h", h, tenth);
      }
   }

   /**
    * While the unlimited-life timer runs, no life is taken. When lives are at the cap, lflutKey is
    * stamped before the count drops below it.
    */
   public static void consumeLife() {
      if (!isRecovering()) {
         if (isLifeFull()) {
            GameKeys.lflutKey.setValue(GameUtils.currentTime());
         }

         CoinWallet.Life.consume(1);
      }
   }

   static {
      // Fixed order: hammer, lightning, fireball.
      fireItems = new CoinWallet[]{CoinWallet.GPHammer, CoinWallet.GPLightning, CoinWallet.GPFireBall};
   }
}
