/*
 * Source that produces a value of type T on each call.
 */
package app.functional;

public interface ValueSupplier<T> {

    T call();

}
