package norterex;

import org.jetbrains.annotations.Nullable;

// The default SVN commit message from the system properties.
public final class SvnCommitDefaults {
  /**
   * Volatile, so a value set on one thread is seen by others. null is allowed.
   */
  private static volatile String message;

  private SvnCommitDefaults() {
  }

  public static void setMessage(@Nullable String value) {
    message = value;
  }
}
