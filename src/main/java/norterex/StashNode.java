/*
 * A tree row for one stash that carries its commit id, message and date, with the message as its
 * label. Equality and hash code use the commit id alone, so two rows of one stash match even when
 * their message or date differ.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

/** A stash row of the branches tree. */
public final class StashNode extends TreeItem {
  @NotNull private final IdSource commit;
  @NotNull private final String message;
  @NotNull private final Date date;

  public StashNode(@NotNull IdSource commit, @NotNull String message, @NotNull Date date) {
    this.commit = commit;
    this.message = message;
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
    return message;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof StashNode && ((StashNode) o).commit.equals(commit);
  }

  @Override
  public int hashCode() {
    return commit.hashCode();
  }
}
