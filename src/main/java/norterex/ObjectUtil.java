/*
 * Returns a value or, when that value is null, a fallback given by the caller.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ObjectUtil {
  private ObjectUtil() {
  }

  @NotNull
  public static <T> T notNullOr(@Nullable T value, @NotNull T fallback) {
    // The fallback is evaluated by the caller even when it is not used.
    return value != null ? value : fallback;
  }
}
