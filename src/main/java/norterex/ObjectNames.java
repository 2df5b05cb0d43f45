package norterex;

import org.jetbrains.annotations.NotNull;

/** Short object descriptions for logs. */
public final class ObjectNames {
  private ObjectNames() {
  }

  // "@1a2b3c" from the identity hash code
  public static @NotNull String describe(@NotNull Object object) {
    // Identity hash codes are not unique; two objects may print alike.
    return "@" + Integer.toHexString(System.identityHashCode(object));
  }
}
