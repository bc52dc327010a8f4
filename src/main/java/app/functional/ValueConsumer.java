/*
 * Callback that takes a single value and returns nothing.
 */
package app.functional;

public interface ValueConsumer<T> {

    void accept(T t);

}
