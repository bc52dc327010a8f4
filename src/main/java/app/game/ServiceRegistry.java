package app.game;

import app.resource.TextureCache;

public class ServiceRegistry {
    private static ServiceRegistry instance;
    /**
     * Created lazily on first resolve and registered with TextureCache for disposal.
     */
    private final D3.a_2 registry = new D3.a_2(8);

    private ServiceRegistry() {
        TextureCache.addDisposable(ServiceRegistry.class, registry);
    }

    public static <T> D3.b_2<T> resolve(D3.c_2<T> task) {
        return instance().registry.a(task);
    }

    /**
     * Not synchronized, so first use is expected from one thread.
     */
    private static ServiceRegistry instance() {
        if (instance == null) {
            instance = new ServiceRegistry();
        }
        return instance;
    }
}
