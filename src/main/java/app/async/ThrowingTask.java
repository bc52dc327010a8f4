/*
 * Declares a task that returns a value and may throw any exception.
 */
package app.async;

public interface ThrowingTask<T> {
   T call() throws Exception;
}
