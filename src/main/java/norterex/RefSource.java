package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A source of refs; the refs of a repository can be moved through it. */
public interface RefSource {
  /** The HEAD ref of the source's repository with its commit message settings; null when it cannot be read. */
  @Nullable RefInfo getRef();

  /** How many refs were moved through this source. */
  int getRevision();

  /**
   * Moves ref to commit, with reason in its reflog; a source that cannot move refs refuses.
   */
  default void updateRef(@NotNull RefName ref, @NotNull IdSource commit, @NotNull String reason, @NotNull ProgressMonitorSink sink)
    throws GitException {
    // Default for sources that cannot move refs: it always throws, so callers must handle
    // GitException.
    throw new GitException("Can't update '" + ref.getName() + "': " + this + " can't move refs");
  }
}
