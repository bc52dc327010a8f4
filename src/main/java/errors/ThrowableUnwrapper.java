/*
 * Public accessor for a source's protected Throwable, reachable because both share a package.
 */
package errors;

public final class ThrowableUnwrapper
{
  public static Throwable unwrap(ThrowableSource source)
  {
    return source.getThrowable();
  }
}
