package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Stat data and content of a working tree file, as the modification check reads them.
 */
public interface WorkingTreeEntry {
  TreeEntryKind getKind();

  RepoPath getPath();

  ContentSource getContentSource();

  @Nullable String getSymlinkTarget();

  /**
   * The modification and status-change times, in nanoseconds.
   */
  long getModifiedNanos();

  long getChangedNanos();

  long getSize();

  boolean isExecutable();
}
