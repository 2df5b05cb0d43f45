package norterex;

import org.jetbrains.annotations.NotNull;

// Holds the hint shown when the master password is to be reset.
public final class MasterPasswordSupport {
  /**
   * volatile, so a hint set on one thread is seen by threads reading it later.
   */
  private static volatile String resetHint;

  private MasterPasswordSupport() {
  }

  public static void setResetHint(@NotNull String hint) {
    resetHint = hint;
  }
}
