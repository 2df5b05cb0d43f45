package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.Nullable;

/** Null-safe helpers. */
public final class Nulls {
  private Nulls() {
  }

  // the function's value, null for null
  @Nullable
  public static <T, R> R map(@Nullable T value, Function<? super T, ? extends R> function) {
    // The function is never called for null; the wildcards accept functions of wider types.
    return value != null ? function.apply(value) : null;
  }
}
