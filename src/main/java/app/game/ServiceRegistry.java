package app.game;

import app.resource.TextureCache;
import com.badlogic.gdx.utils.async.AsyncExecutor;
import com.badlogic.gdx.utils.async.AsyncResult;
import com.badlogic.gdx.utils.async.AsyncTask;

public class ServiceRegistry {
    private static ServiceRegistry instance;
    /**
     * Created lazily on first resolve and registered with TextureCache for disposal.
     */
    private final AsyncExecutor registry = new AsyncExecutor(8);

    private ServiceRegistry() {
        // A disposed executor is dropped with its registry, so the next resolve after a restart
        // builds a new one.
        TextureCache.addDisposable(ServiceRegistry.class, () -> {
            registry.dispose();
            instance = null;
        });
    }

    public static <T> AsyncResult<T> resolve(AsyncTask<T> task) {
        return instance().registry.submit(task);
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
