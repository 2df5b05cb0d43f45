package norterex;

import org.jetbrains.annotations.NotNull;

/** A changed file of a commit or of the working tree. */
public final class ChangeEntry {
  private final FilePath path;
  private final ChangeType type;

  /**
   * Both fields are final, so an entry never changes after it is made.
   */
  public ChangeEntry(@NotNull FilePath path, @NotNull ChangeType type) {
    this.path = path;
    this.type = type;
  }

  public @NotNull FilePath getPath() {
    return path;
  }

  public @NotNull ChangeType getType() {
    return type;
  }
}
