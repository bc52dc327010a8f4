/*
 * Holds a single global on/off flag, which is false until set.
 */
package app.game;

public class SettingsFlags {
    public static boolean enabled;
}
