/*
 * Hints that the current thread may give the processor to other threads.
 */
package app.async;

public class ThreadUtil {
   public static void yieldThread() {
      Thread.yield();
   }
}
