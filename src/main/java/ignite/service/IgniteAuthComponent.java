/*
 * Built from a service connection and a handler, it answers name, description and enabled-state
 * queries by forwarding each one to the inherited delegate.
 */
package ignite.service;

import com.fyber.inneractive.sdk.ignite.IgniteHandler;

public final class IgniteAuthComponent extends IgniteFlowBase {
    public IgniteAuthComponent(IgniteServiceConnection connection, IgniteHandler handler) {
        super(connection, handler);
    }

    @Override
    public final String getName() {
        return delegate.getName();
    }

    @Override
    public final String getDescription() {
        return delegate.getDescription();
    }

    @Override
    public final boolean isEnabled() {
        return delegate.isEnabled();
    }
}
