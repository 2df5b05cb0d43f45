package norterex;

import org.jetbrains.annotations.Nullable;

/** The commit message kept for the next commit of a window, cleared when it is used or reset. */
public final class Oo {
  @Nullable private String message;

  /**
   * Replaces any stored message; null clears it.
   */
  public void a(@Nullable String message) {
    this.message = message;
  }

  @Nullable
  public String get() {
    return message;
  }
}
