package norterex;

import org.jetbrains.annotations.NotNull;

/** The ref of a status key (a branch at a commit). */
public final class RefMapper {
  private RefMapper() {
  }

  public static @NotNull RefName toRef(@NotNull BranchKey key) {
    // Throws when the key has no ref, rather than returning null.
    return Preconditions.checkNotNull(key.getRef());
  }
}
