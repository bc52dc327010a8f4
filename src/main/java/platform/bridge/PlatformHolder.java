/*
 * Static holder of the current PlatformFactory. set replaces the holder and returns the factory;
 * get before any set throws NullPointerException.
 */
package platform.bridge;

public class PlatformHolder {

    private static PlatformHolder instance;
    private PlatformFactory factory;

    private PlatformHolder() {
        super();
    }

    public static PlatformFactory get() {
        return instance.factory;
    }

    public static PlatformFactory set(PlatformFactory factory) {
        instance = new PlatformHolder();
        instance.factory = factory;
        return factory;
    }
}
