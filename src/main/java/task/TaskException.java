/*
 * Unchecked exception that carries a message and a cause.
 */
package task;

public class TaskException extends RuntimeException {
    public TaskException(String str, Throwable th) {
        super(str, th);
    }
}
