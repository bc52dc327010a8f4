/*
 * Callback taking two values of independent types, returning nothing.
 */
package app.functional;

public interface PairConsumer<T, E> {

    void accept(T t, E e);

}
