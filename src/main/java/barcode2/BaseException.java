package barcode2;

public abstract class BaseException extends Exception {

  // Stack traces are only kept when running under the test runner
  protected static final boolean isStackTrace =
      System.getProperty("surefire.test.class.path") != null;
  /**
   * A shared empty array lets subclasses blank the stack of a reused instance.
   */
  protected static final StackTraceElement[] EMPTY_STACK = new StackTraceElement[0];

  BaseException() {
    // do nothing
  }

  // Prevent stack traces from being taken
  @Override
  public final synchronized Throwable fillInStackTrace() {
    return null;
  }

}
