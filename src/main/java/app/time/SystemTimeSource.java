/*
 * Supplies Android's SystemClock.elapsedRealtime, milliseconds since boot including deep sleep.
 */
package app.time;

import android.os.SystemClock;

public class SystemTimeSource implements TimeSource {
   @Override
   public long elapsedRealtime() {
      return SystemClock.elapsedRealtime();
   }
}
