/*
 * Produces a value of type T each time get is called.
 */
package ui.touch;

public interface Supplier<T> {

    T get();

}
