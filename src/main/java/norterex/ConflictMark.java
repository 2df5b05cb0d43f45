package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Which side of a conflict the working tree file equals.
 */
public enum ConflictMark {
  equalsOurs, equalsTheirs;

  /**
   * Ours is checked first, so a file equal to both sides gives equalsOurs; null when it equals
   * neither.
   */
  public static @Nullable ConflictMark of(@NotNull BoolVector modifications) {
    if (modifications.isEqualOurs()) {
      return equalsOurs;
    }
    return modifications.isEqualTheirs() ? equalsTheirs : null;
  }
}
