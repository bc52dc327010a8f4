/*
 * Contract for running a Task and returning its result, marked for worker threads.
 */
package task;

import androidx.annotation.WorkerThread;

@WorkerThread
public interface TaskRunner {
    public interface Task<T> {
        T execute();
    }

    <T> T runTask(Task<T> task);
}
