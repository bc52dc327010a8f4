/*
 * Reports the current system time in epoch milliseconds, which shifts whenever the device clock is
 * changed.
 */
package app.time2;

public class WallClock implements Clock {
    @Override
    public long nowMillis() {
        return System.currentTimeMillis();
    }
}
