package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit id in its full, short and abbreviated forms; the raw id is the full one.
 */
public interface CommitIdentity extends IdSource, NamedCommitId {
  @NotNull String getFullId();

  @NotNull String getShortId();

  @NotNull String getAbbreviatedId();

  /**
   * The full id is the raw id, so getId always equals getFullId.
   */
  @Override
  default String getId() {
    return getFullId();
  }
}
