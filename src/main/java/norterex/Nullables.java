package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/** Null-safe helpers. */
public final class Nullables {
  private Nullables() {
  }

  // function of value, or null for a null value
  public static <T, R> @Nullable R map(@Nullable T value, Function<T, R> function) {
    // The function is never called for null; a null result looks the same as a null value.
    return value != null ? function.apply(value) : null;
  }
}
