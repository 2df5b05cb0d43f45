/*
 * Static checks that throw when an expectation fails: null checks give NullPointerException or
 * AssertionError, state checks IllegalStateException, argument checks IllegalArgumentException. a,
 * notNull and check only forward to the matching check, so each exception comes from one place.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Checks that throw on a broken expectation. */
public class Preconditions {
  /**
   * Protected, so instances come only from subclasses or this package.
   */
  protected Preconditions() {
  }

  @NotNull
  public static <T> T checkNotNull(@Nullable T value) {
    if (value == null) {
      throw new NullPointerException();
    }
    // Returning the value lets the check wrap an expression in place.
    return value;
  }

  @NotNull
  public static <T> T a(@Nullable T value) {
    return checkNotNull(value);
  }

  @NotNull
  public static <T> T notNull(@Nullable T value) {
    return checkNotNull(value);
  }

  public static void checkState(boolean condition) {
    if (!condition) {
      throw new IllegalStateException();
    }
  }

  public static void checkState(boolean condition, @NotNull String message) {
    if (!condition) {
      throw new IllegalStateException(message);
    }
  }

  public static void check(boolean condition) {
    checkState(condition);
  }

  public static void check(boolean condition, @NotNull String message) {
    checkState(condition, message);
  }

  @NotNull
  public static <T> T assertNotNull(@Nullable T value) {
    if (value == null) {
      // Unlike checkNotNull this throws an Error, carrying the message "null".
      throw new AssertionError("null");
    }
    return value;
  }

  public static void checkArgument(boolean condition) {
    if (!condition) {
      throw new IllegalArgumentException();
    }
  }

  public static void assertTrue(boolean condition) {
    if (!condition) {
      throw new AssertionError();
    }
  }

  /** Reports an unexpected failure to the log and to stderr. */
  public static void report(@NotNull Throwable t) {
    // Logged first and then printed, so both the log and standard error get the stack trace.
    LogFactory.getLogger("norterex.system").error("unexpected error", t);
    t.printStackTrace();
  }
}
