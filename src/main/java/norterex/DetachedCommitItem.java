/*
 * A tree row for a commit that holds its id, label and date, all set once in the constructor. Two
 * rows are equal when their commit ids are equal, whatever their labels or dates, and the hash
 * code follows the same rule, so sets and maps keep one row per commit.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** A commit row of the branches tree that no branch points to, like a detached HEAD. */
public final class DetachedCommitItem extends TreeItem {
  @NotNull private final IdSource commit;
  @NotNull private final String label;
  @NotNull private final Date date;

  public DetachedCommitItem(@NotNull IdSource commit, @NotNull String label, @NotNull Date date) {
    this.commit = commit;
    this.label = label;
    this.date = date;
  }

  @NotNull
  public IdSource getCommit() {
    return commit;
  }

  @NotNull
  public Date getDate() {
    return date;
  }

  @NotNull
  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof DetachedCommitItem && ((DetachedCommitItem) o).commit.equals(commit);
  }

  @Override
  public int hashCode() {
    return commit.hashCode();
  }
}
