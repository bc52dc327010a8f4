/*
 * Wraps a DependencyProvider so its result is computed once and then reused. The first get uses
 * double-checked locking on the volatile instance field: it reads without the lock, then checks
 * again under it before calling the wrapped provider. After storing the value it drops the wrapped
 * provider. of returns an existing MemoizedProvider unchanged, so wrappers never nest.
 */
package app.di;

import provider.DependencyProvider;

public final class MemoizedProvider<T> implements DependencyProvider<T> {

  public static <P extends DependencyProvider<T>, T> DependencyProvider<T> of(P provider) {
    Checks.requireInstance(provider);
    return (provider instanceof MemoizedProvider)
        ? provider
        : new MemoizedProvider<>(provider);
  }

  private static final Object UNINITIALIZED = new Object();

  /**
   * Throws only when a recursive call has already stored a different value; every other path
   * returns actual.
   */
  public static Object resolve(Object current, Object actual) {
    if (current != UNINITIALIZED) {
      // A recursive call already stored a value; it has to be the same one.
      if (current != actual) {
        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " +
            current + " & " + actual + ". This is likely due to a circular dependency.");
      }
      return actual;
    }
    return actual;
  }

  private volatile DependencyProvider<T> provider;
  private volatile Object instance = UNINITIALIZED;

  private MemoizedProvider(DependencyProvider<T> provider) {
    this.provider = provider;
  }

  @SuppressWarnings("unchecked")
  @Override public T get() {
    Object s = instance;
    if (s == UNINITIALIZED) {
      // Memoize the result if necessary.
      synchronized (this) {
        s = instance;
        if (s == UNINITIALIZED) {
          s = provider.get();
          // The check passes the field, not s, because a reentrant get on this thread during
          // provider.get may already have set it.
          instance = resolve(instance, s);
          provider = null;
        }
      }
    }
    return (T) s;
  }
}
