/*
 * Holds the component name and binder from a service-connected event and, when run, passes them to
 * handleServiceConnected. VersionResolveTask posts it to the main thread after setting the service
 * version.
 */
package ignite.service;

import android.content.ComponentName;
import android.os.IBinder;

public final class ServiceConnectTask implements Runnable {
    public final IgniteServiceConnection component;
    public final ComponentName componentName;
    public final IBinder binder;

    public ServiceConnectTask(IgniteServiceConnection component, ComponentName componentName, IBinder binder) {
        this.component = component;
        this.componentName = componentName;
        this.binder = binder;
    }

    @Override
    public final void run() {
        this.component.handleServiceConnected(this.componentName, this.binder);
    }
}
