/*
 * A mutable scan record filled from the walker's FileInfo by of and read through the
 * WorkingTreeEntry getters; an entry built another way keeps present false and default fields
 * until they are set.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * A working tree entry as the status scan sees it; present entries carry their stat data and
 * content source.
 */
public class EntryInfo implements WorkingTreeEntry {
  RepoPath path;
  TreeEntryKind kind;
  boolean present;
  long size;
  long mtimeNanos;
  /**
   * -1 means no change time is known; getChangedNanos returns it as is.
   */
  long ctimeNanos = -1;
  boolean executable;
  @Nullable String symlinkTarget;
  @Nullable ContentSource contentSource;

  // a present entry from the data the walker read
  static EntryInfo of(RepoPath path, FileInfo info, ContentSource contentSource) {
    final EntryInfo entry = new EntryInfo();
    entry.path = path;
    entry.kind = info.getKind();
    entry.present = true;
    entry.size = info.getSize();
    entry.mtimeNanos = info.getLastModifiedNanos();
    // A creation time of 0 or less is stored as -1, so 0 never passes for a real time; 5000 would
    // be kept as 5000.
    entry.ctimeNanos = info.getCreationTime() > 0 ? info.getCreationTime() : -1;
    entry.executable = info.isExecutable();
    entry.symlinkTarget = info.getSymlinkTarget();
    entry.contentSource = contentSource;
    return entry;
  }

  public boolean isPresent() {
    return present;
  }

  @Override
  public TreeEntryKind getKind() {
    return kind;
  }

  @Override
  public RepoPath getPath() {
    return path;
  }

  @Override
  public ContentSource getContentSource() {
    return contentSource;
  }

  @Override
  public @Nullable String getSymlinkTarget() {
    return symlinkTarget;
  }

  public long getMtimeNanos() {
    return mtimeNanos;
  }

  /**
   * Returns the same field as getMtimeNanos.
   */
  @Override
  public long getModifiedNanos() {
    return mtimeNanos;
  }

  @Override
  public long getChangedNanos() {
    return ctimeNanos;
  }

  @Override
  public long getSize() {
    return size;
  }

  @Override
  public boolean isExecutable() {
    return executable;
  }
}
