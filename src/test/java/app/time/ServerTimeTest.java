/*
 * Checks that ServerTime.sync reads an HTTP-style GMT date string and moves ServerTime.now() by
 * the difference from the local clock.
 */
package app.time;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import org.junit.Test;
import testsupport.GameHarness;

public class ServerTimeTest {

    @Test
    public void theServersDateHeaderSetsTheGameClock() throws Exception {
        GameHarness.run(() -> {
            // Locale.US keeps the day and month names English, as the header format expects.
            SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
            http.setTimeZone(TimeZone.getTimeZone("GMT"));
            String anHourAhead = http.format(new Date(System.currentTimeMillis() + 3600000));
            assertFalse(ServerTime.isSynced());
            ServerTime.sync(anHourAhead);
            assertTrue(ServerTime.isSynced());
            long ahead = ServerTime.now() - System.currentTimeMillis();
            // The 5,000 ms tolerance covers the milliseconds the format drops and the time between
            // calls; the message shows the measured offset.
            assertTrue(String.valueOf(ahead), Math.abs(ahead - 3600000) < 5000);
        });
    }
}
