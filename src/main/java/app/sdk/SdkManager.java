package app.sdk;

/**
 * Gate for the platform SDKs (ads, billing, sign-in): the splash calls init() once its assets are
 * loaded, and the platform's SDKs are started only when the manager is ready.
 */
public class SdkManager {

    private static SdkManager instance;

    private boolean ready;

    public static SdkManager getInstance() {
        // Created on first call and kept for the life of the process.
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    public void init() {
        // Never cleared again; repeated calls are harmless.
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }
}
