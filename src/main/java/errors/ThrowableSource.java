/*
 * Base type that exposes a Throwable only to subclasses and same-package code.
 */
package errors;

public abstract class ThrowableSource
{
  protected ThrowableSource()
  {
  }
  
  protected abstract Throwable getThrowable();
}
