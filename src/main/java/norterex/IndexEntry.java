package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path of the merged index/HEAD view: its index stages, its HEAD tree entry and its children.
 */
public interface IndexEntry {
  @NotNull RepoPath getPath();

  // stage bits (Stage masks) and change flags (Stage.ADDED ...)
  int getFlags();

  // the main index entry: stage 0, else the lowest conflict stage
  @Nullable IndexStage getEntry();

  // stage null means the main entry
  @Nullable IndexStage getStage(@Nullable Stage stage);

  /**
   * Exactly the given stage, with no fallback to the main entry as in getStage(Stage).
   */
  @Nullable IndexStage getStageEntry(@NotNull Stage stage);

  // stage number of the main entry, 0 without index entry
  int getStage();

  @Nullable IdSource getIndexHash();

  /**
   * In IndexNode the same value as getIndexHash.
   */
  @Nullable IdSource getIndexId();

  @Nullable FileMode getIndexMode();

  @Nullable FileMode getFileMode();

  /**
   * Of the main entry; 0 without one.
   */
  long getModifiedNanos();

  // HEAD tree entry
  @Nullable IdSource getStatHash();

  /**
   * In IndexNode the same value as getStatHash.
   */
  @Nullable IdSource getHeadId();

  @Nullable FileMode getStatMode();

  @NotNull ChangeType getChangeType();

  // covered by a sparse directory entry (or below one)
  boolean isTracked();

  // this path or one below it has an index or HEAD entry
  boolean isTrackedGitLink();

  /**
   * Sorted by name once the tree is frozen; empty before.
   */
  @NotNull IndexEntry[] getChildren();

  // main index entry id and the HEAD tree id
  @Nullable IdSource getObjectId();

  @Nullable IdSource getOtherId();

  // index mode and HEAD tree mode
  @Nullable FileMode getIndexStatus();

  @Nullable FileMode getWorkingStatus();

  @Nullable FileMode getHeadFileMode();

  // in HEAD, but not in the index
  boolean isDeleted();

  boolean isAssumeValid();

  /**
   * Taken from the main index entry; false without one.
   */
  boolean isSkipWorktree();

  long getChangedNanos();

  // recorded times of the main entry in milliseconds
  long getMtime();

  long getCtime();

  // recorded file size of the main entry (lower 32 bits, as in the index)
  int getSize();

  // submodule for a gitlink (index or HEAD), file for other entries, directory without entry
  @NotNull EntryType getType();

  // the conflict stage masks (2, 4, 8) present
  int getStageBits();
}
