/*
 * Gives the next input from the last input and its result, or null to stop.
 */
package app.retry;

import androidx.annotation.Nullable;

public interface IterationStep<TInput, TResult> {
   @Nullable
   TInput next(TInput inputs, TResult result);
}
