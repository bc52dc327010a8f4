/*
 * Wraps a Future so callers can poll isDone or block on get, with task failures rethrown unchecked
 * as their cause.
 */
package app.async;

import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public class FutureValue<T> {
   private final Future<T> future;

   FutureValue(Future<T> future) {
      this.future = future;
   }

   /**
    * Blocks until the task finishes, and returns null if the waiting thread is interrupted.
    */
   public T get() {
      try {
         return this.future.get();
      } catch (InterruptedException e) {
         return null;
      } catch (ExecutionException e) {
         throw new GdxRuntimeException(e.getCause());
      }
   }

   public boolean isDone() {
      return this.future.isDone();
   }
}
