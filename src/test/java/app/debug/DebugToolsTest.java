/*
 * Checks the debug settings store. A tag switch persists, and a tag turned off stays listed by
 * name. The page switch toggles on and off. In this build, Logger warnings add nothing to the log
 * buffer, while text printed to Logger.out reaches the buffer once flushed.
 */
package app.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import debug.Logger;
import org.junit.Test;
import testsupport.GameHarness;

/** Debug settings store and log capture (this build is a release build: debug off). */
public class DebugToolsTest {

    @Test
    public void tagAndPageSwitchesAreStored() throws Exception {
        GameHarness.run(() -> {
            assertFalse(DebugStore.isTagEnabled("net"));
            DebugStore.setTag("net", true);
            assertTrue(DebugStore.isTagEnabled("net"));
            assertTrue(DebugStore.getTagNames().contains("net"));
            // Turning a tag off clears only its enabled flag; the name stays in getTagNames, as
            // the next assertion checks.
            DebugStore.setTag("net", false);
            assertFalse(DebugStore.isTagEnabled("net"));
            assertTrue(DebugStore.getTagNames().contains("net"));

            DebugStore.setShowA(true);
            assertTrue(DebugStore.isShowAEnabled());
            DebugStore.setShowA(false);
            assertFalse(DebugStore.isShowAEnabled());
        });
    }

    @Test
    public void capturedLogGetsNoLinesInAReleaseBuild() throws Exception {
        GameHarness.run(() -> {
            DebugStore.enableLog(false);
            Logger.logWarn("net", "lost", 3);
            // The warning left the buffer empty, so the single "x" checked below comes only from
            // Logger.out.
            assertEquals(0, DebugStore.getLogBuffer().size());
            Logger.out.print("x");
            // The buffer is read only after flushing, and then holds exactly the printed "x".
            Logger.out.flush();
            assertEquals("x", DebugStore.getLogBuffer().toString());
        });
    }
}
