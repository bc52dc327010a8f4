/*
 * Provider whose get always returns one fixed value; the public factory rejects null with a
 * NullPointerException, while the private constructor accepts any value.
 */
package app.di;

public final class InstanceProvider<T> implements ScopedProvider<T> {

  public static <T> ScopedProvider<T> of(T instance) {
    Checks.checkNotNull(instance, "instance cannot be null");
    return new InstanceProvider<>(instance);
  }

  private static final InstanceProvider<Object> NULL_INSTANCE = new InstanceProvider<>(null);

  private final T value;

  private InstanceProvider(T value) {
    this.value = value;
  }

  @Override public T get() {
    return value;
  }
}
