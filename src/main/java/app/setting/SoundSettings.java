package app.setting;

/**
 * Switch set after a first pass: on when the level was a boss or difficult level, off otherwise.
 */
public class SoundSettings {
    public static final SoundSettings sound = new SoundSettings();

    /**
     * Off until setEnabled is called.
     */
    boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
