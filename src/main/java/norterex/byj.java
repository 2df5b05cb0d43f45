package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A selected working-tree file: its path relative to the repository's root and its index state. */
public final class byj {
  @NotNull private final String path;
  @Nullable private final ModificationStatus status;

  /**
   * The path is kept as given; nothing here checks that it is relative.
   */
  public byj(@NotNull String path, @Nullable ModificationStatus status) {
    this.path = path;
    this.status = status;
  }

  @NotNull
  public String getPath() {
    return path;
  }

  /** The file's state, null when unknown. */
  @Nullable
  public ModificationStatus a_20() {
    return status;
  }
}
