/*
 * A lazily created singleton holding one switch. isEnabled is true only on iOS and only after
 * setEnabled(true); on any other platform it always returns false.
 */
package zalnotra;

import app.game.PlatformCheck;

public class SwitchState {
    private static SwitchState ourInstance;
    boolean enabled = false;


    private SwitchState() {
    }

    public static SwitchState getInstance() {
        if (ourInstance == null) {
            ourInstance = new SwitchState();
        }
        return ourInstance;
    }

    public boolean isEnabled() {
        if (!PlatformCheck.isIOS()) return false;
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
