package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A file's state in the index and in the working tree. */
public interface ChangeRecord {
  // the working-tree side
  @NotNull EntryStatus getRef();

  /**
   * The file's name only; Change returns the last part of its path.
   */
  @NotNull String getFileName();

  // the index side, null for a file the index does not list
  @Nullable ModificationStatus getStatus();
}
