package norterex;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Null-safe application of a function. */
public final class JN {
  private JN() {
  }

  /** The function applied to the value, or null when the value is null. */
  @Nullable
  public static <T, R> R a(@Nullable T value, @NotNull Function<T, R> function) {
    // The function never sees null; a null result from it also gives null.
    return value != null ? function.apply(value) : null;
  }
}
