/*
 * Static guards that throw on null: checkSet throws IllegalStateException naming the class, and
 * the other two throw NullPointerException and otherwise return their argument.
 */
package app.di;

public final class Checks {

  public static <T extends Object> void checkSet(T t, Class<T> clazz) {
    if (t == null) {
      throw new IllegalStateException(clazz.getCanonicalName() + " must be set");
    }
  }

  public static <T> T requireInstance(T object) {
    object.getClass(); // implicit null check
    return object;
  }

  public static <T> T checkNotNull(T object, String message) {
    if (object == null) {
      throw new NullPointerException(message);
    }
    return object;
  }
}
