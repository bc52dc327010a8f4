package app.time2;

public abstract class ClockFactory {
    /**
     * Each call builds a new clock instance; neither factory caches.
     */
    static UserProfile wallClock() {
        return new WallClock();
    }
    static UserProfile elapsedClock() {
        return new ElapsedRealtimeClock();
    }
}
