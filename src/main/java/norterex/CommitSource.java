package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.Nullable;

/** A commit chosen in the window (e.g. selected in the log). */
@FunctionalInterface
public interface CommitSource {
  /**
   * null when no commit is chosen.
   */
  @Nullable ObjectId getCommitId();
}
