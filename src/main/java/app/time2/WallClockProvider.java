/*
 * Exposes the wall clock through a lazily created singleton provider. Its get() builds a new
 * WallClock through ClockFactory on each call and passes it through Checks.checkNotNull.
 */
package app.time2;

import app.di.Checks;
import app.di.ScopedProvider;

public final class WallClockProvider implements ScopedProvider<Clock> {
    public static WallClockProvider instance() {
        return WallClockHolder.instance;
    }

    public static Clock provideWallClock() {
        return Checks.checkNotNull(ClockFactory.wallClock(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Clock get() {
        return provideWallClock();
    }

    private static final class WallClockHolder {
        private static final WallClockProvider instance = new WallClockProvider();
    }
}
