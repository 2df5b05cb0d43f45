package norterex;

import org.jetbrains.annotations.NotNull;

/** Holds the display of the application once it has been created. */
public final class DisplayRegistry {

  private static volatile DisplayAccess current;

  private DisplayRegistry() {
  }

  public static void register(@NotNull DisplayAccess access) {
    current = access;
  }

  @NotNull
  public static DisplayAccess get() {
    final DisplayAccess access = current;
    // Throws until register has been called; a later register replaces the earlier display.
    if (access == null) {
      throw new IllegalStateException("no display registered");
    }
    return access;
  }
}
