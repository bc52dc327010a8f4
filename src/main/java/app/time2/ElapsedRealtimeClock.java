/*
 * Reports milliseconds since boot, counting deep sleep and unaffected by wall-clock changes.
 */
package app.time2;

import android.os.SystemClock;

public class ElapsedRealtimeClock implements Clock {
    @Override
    public long nowMillis() {
        return SystemClock.elapsedRealtime();
    }
}
