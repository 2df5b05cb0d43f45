package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Authentication for SVN access, from the refresh settings.
 */
public final class SvnAuthProvider {
  /**
   * The settings are not kept; the constructor stores nothing.
   */
  public SvnAuthProvider(@NotNull Settings settings) {
  }
}
