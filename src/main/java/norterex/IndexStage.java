/*
 * Immutable value for one stage of an index path, created only inside the package. getHash and
 * getObjectId return the same id, and getMode and getFileMode return the same mode. The times are
 * returned exactly as the caller passed them, with no unit conversion here.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One stage entry of an index path: object id, mode and the recorded file stat data.
 */
public final class IndexStage {
  private final Stage stage;
  private final IdSource id;
  private final FileMode mode;
  private final boolean skipWorktree;
  private final boolean intentToAdd;
  private final long ctimeNanos;
  private final long mtimeNanos;
  private final long size;

  IndexStage(@NotNull Stage stage, @NotNull IdSource id, @NotNull FileMode mode, boolean skipWorktree, boolean intentToAdd,
             long ctimeNanos, long mtimeNanos, long size) {
    this.stage = stage;
    this.id = id;
    this.mode = mode;
    this.skipWorktree = skipWorktree;
    this.intentToAdd = intentToAdd;
    this.ctimeNanos = ctimeNanos;
    this.mtimeNanos = mtimeNanos;
    this.size = size;
  }

  public @NotNull Stage getStage() {
    return stage;
  }

  public @NotNull IdSource getHash() {
    return id;
  }

  public @NotNull IdSource getObjectId() {
    return id;
  }

  public @NotNull FileMode getMode() {
    return mode;
  }

  public @NotNull FileMode getFileMode() {
    return mode;
  }

  public boolean isSkipWorktree() {
    return skipWorktree;
  }

  public boolean isIntentToAdd() {
    return intentToAdd;
  }

  public long getCreatedNanos() {
    return ctimeNanos;
  }

  public long getModifiedNanos() {
    return mtimeNanos;
  }

  public long getSize() {
    return size;
  }
}
