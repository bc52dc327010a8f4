/*
 * Not-found exception that is usually handed out as one shared instance with an empty stack, to
 * avoid building new exceptions.
 */
package barcode2;

public final class NotFoundException extends BaseException {

  private static final NotFoundException INSTANCE = new NotFoundException();
  static {
    INSTANCE.setStackTrace(BaseException.EMPTY_STACK);
  }

  private NotFoundException() {
    // do nothing
  }

  /**
   * Under the test runner, each call gets a new object; otherwise every caller shares the single
   * instance.
   */
  public static NotFoundException getInstance() {
    return BaseException.isStackTrace ? new NotFoundException() : INSTANCE;
  }

}
