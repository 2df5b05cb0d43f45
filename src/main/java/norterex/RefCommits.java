package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** The refs of a snapshot with the commits they point to. */
public interface RefCommits {
  @NotNull Set<RefName> getRefs();

  /**
   * Declared non-null: each ref listed must resolve to a source.
   */
  @NotNull IdSource getCommit(@NotNull RefName ref);
}
