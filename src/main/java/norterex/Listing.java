/*
 * Immutable holder for the index side of one status record, covering its status, two ids, mode,
 * conflict kind, the assume-valid and skip-worktree flags and two timestamps, all fixed by the
 * constructor. Status and conflict kind are exposed through getters.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The index side of a status record.
 */
public final class Listing {
  private final ModificationStatus status;
  private final @Nullable IdSource objectId;
  private final @Nullable IdSource otherId;
  private final @Nullable FileMode mode;
  private final @Nullable ConflictKind conflict;
  private final boolean assumeValid;
  private final boolean skipWorktree;
  private final long mtime;
  private final long ctime;

  /**
   * Nothing is checked: the nullable ids, mode and conflict are stored as given.
   */
  public Listing(@NotNull ModificationStatus status, @Nullable IdSource objectId, @Nullable IdSource otherId, @Nullable FileMode mode,
                 @Nullable ConflictKind conflict, boolean assumeValid, boolean skipWorktree, long mtime, long ctime) {
    this.status = status;
    this.objectId = objectId;
    this.otherId = otherId;
    this.mode = mode;
    this.conflict = conflict;
    this.assumeValid = assumeValid;
    this.skipWorktree = skipWorktree;
    this.mtime = mtime;
    this.ctime = ctime;
  }

  public @NotNull ModificationStatus getStatus() {
    return status;
  }

  public @Nullable ConflictKind getConflict() {
    return conflict;
  }
}
