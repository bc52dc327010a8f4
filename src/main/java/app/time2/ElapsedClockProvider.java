/*
 * Exposes the elapsed-realtime clock through a lazily created singleton provider: the holder class
 * is initialized on the first instance() call. Each get() builds a fresh ElapsedRealtimeClock
 * through ClockFactory and passes it through Checks.checkNotNull.
 */
package app.time2;

import app.di.Checks;
import app.di.ScopedProvider;

public final class ElapsedClockProvider implements ScopedProvider<Clock> {
    public static ElapsedClockProvider instance() {
        return ElapsedClockHolder.instance;
    }

    public static Clock provideElapsedClock() {
        return Checks.checkNotNull(ClockFactory.elapsedClock(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return provideElapsedClock();
    }

    private static final class ElapsedClockHolder {
        private static final ElapsedClockProvider instance = new ElapsedClockProvider();
    }
}
