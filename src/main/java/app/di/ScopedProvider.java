/*
 * Marker subtype of DependencyProvider that declares no methods of its own.
 */
package app.di;

import provider.DependencyProvider;

public interface ScopedProvider<T> extends DependencyProvider<T> {
}
