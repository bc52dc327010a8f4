package app.retry;

public final class RetryUtil {
   /**
    * Runs the action at least once, even when iterations is zero or negative. With iterations 3
    * and a step that never returns null, the action runs three times and the last result is
    * returned.
    */
   public static <TInput, TResult, TException extends Throwable> TResult iterate(
         int iterations, TInput inputs, ThrowingFunction<TInput, TResult, TException> action, IterationStep<TInput, TResult> step) throws TException {
      if (iterations < 1) {
         return action.apply(inputs);
      } else {
         TResult result;
         // repeats while the step yields a new input, at most the given number of times
         do {
            result = action.apply(inputs);
            inputs = step.next(inputs, result);
         } while (inputs != null && --iterations >= 1);

         return result;
      }
   }
}
