/*
 * Callback that consumes a single value and returns nothing.
 */
package callback2;

public interface Listener<T> {
    void accept(T t);
}
