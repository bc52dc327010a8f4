package config;

import com.badlogic.gdx.graphics.Color;

/**
 * Build-time switches and constants of the game. This build runs plainly: no debug menus or
 * cheats, house ads on, asset names not hashed.
 */
public class BuildConfig {

    /** Debug build: debug menus, cheat keys and printed stack traces. */
    public static final boolean debug = false;
    /** Ad loader logging (only together with debug). */
    public static final boolean logging = false;
    /** Debug only: every level and day task unlocked. */
    public static final boolean unlockAll = false;
    /** Debug only: use the device clock and ignore the server time offset. */
    public static final boolean useLocalTime = false;
    /** Whether packed assets are stored under the MD5 of their path. */
    public static final boolean hashAssetNames = false;
    /** Whether the house ads (icon, full-screen, banner, native lists) are loaded. */
    public static final boolean adEnabled = true;
    /** Set once the debug log has been set up at start (written at runtime). */
    public static boolean logInitialized = false;

    public static final int flag = 0;

    public static final int versionCode = 1;
    public static final String versionName = "1.0";

    /** Platform and channel parameters sent with server and ad requests. */
    public static final String platform = "android";
    public static final String channel = "google";

    /**
     * Base URL of the game server: the system property "server.url", else the environment
     * variable SERVER_URL, else this machine.
     */
    public static final String serverUrl = System.getProperty("server.url",
            System.getenv("SERVER_URL") != null ? System.getenv("SERVER_URL") : "http://localhost:8080");

    /** Base URL of Facebook's Graph (head pictures): the system property "graph.url", else the game server's. */
    public static final String graphUrl = System.getProperty("graph.url", serverUrl + "/");

    /**
     * Base URL of the house-ad host (ad list, clicks, pictures; fetched over https): the system
     * property "ad.url", else the environment variable AD_URL, else this machine.
     */
    public static final String adUrl = System.getProperty("ad.url",
            System.getenv("AD_URL") != null ? System.getenv("AD_URL") : "https://localhost:8443");

    /** 1 = portrait, 2 = landscape. */
    public static final int orientation = 2;

    /** Size of the design (world) the screens are laid out in. */
    public static final int designWidth = 1280;
    public static final int designHeight = 720;

    /** Colour of the map root; white leaves what is drawn on it untinted. */
    public static final Color clearColor = new Color(1, 1, 1, 1);
}
