/*
 * Helpers for nullable values; valueOr returns the value itself, or the fallback when it is null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Null-safe value helpers. */
final class Values {
  private Values() {
  }

  @NotNull
  static <T> T valueOr(@Nullable T value, @NotNull T fallback) {
    return value != null ? value : fallback;
  }
}
