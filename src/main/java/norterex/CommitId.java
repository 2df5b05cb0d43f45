/*
 * Wraps an IdSource as a commit identity. The full id comes straight from the source, and the
 * short and abbreviated ids both come from CommitIds.shortenId, so they are the same string.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public final class CommitId implements CommitIdentity {
  private final IdSource id;

  public CommitId(final @NotNull IdSource id) {
    this.id = id;
  }

  @Override
  public @NotNull String getFullId() {
    return id.getId();
  }

  @Override
  public @NotNull String getShortId() {
    return CommitIds.shortenId(id);
  }

  @Override
  public String toString() {
    return id.toString();
  }

  @Override
  public @NotNull String getAbbreviatedId() {
    return CommitIds.shortenId(id);
  }

  @Override
  public int hashCode() {
    return id.hashCode();
  }

  @Override
  public boolean equals(final Object o) {
    // Only another CommitId counts as equal, and then only if its source is equal, matching
    // hashCode.
    if (o == null || o.getClass() != getClass()) {
      return false;
    }

    return id.equals(((CommitId) o).id);
  }

  public IdSource getSource() {
    return id;
  }
}
