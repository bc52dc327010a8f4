/*
 * Callback that receives two values of independent types and returns nothing.
 */
package callback2;

public interface BiCallback<T,E> {
    void accept(T t,E e);
}
