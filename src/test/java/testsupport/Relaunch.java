package testsupport;

/**
 * Waits for the application to take test code. When the game's integrity check has just closed
 * it, a call can fall between the close and the reopening; the next call then opens a new one.
 */
public final class Relaunch {

    private Relaunch() {
    }

    public static void ready() throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                GameHarness.frames(1);
                return;
            } catch (IllegalStateException closing) {
                // Up to three tries. A call that lands in the close throws IllegalStateException,
                // and the third such failure is rethrown.
                if (attempt == 2) {
                    throw closing;
                }
            }
        }
    }
}
