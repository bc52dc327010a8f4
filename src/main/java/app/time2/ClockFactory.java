/*
 * Creates a new wall-clock or elapsed-realtime Clock on each call.
 */
package app.time2;

public abstract class ClockFactory {
    static Clock wallClock() {
        return new WallClock();
    }
    static Clock elapsedClock() {
        return new ElapsedRealtimeClock();
    }
}
