/*
 * Value type naming a hosted repository by owner and name, compared by both fields and printed as
 * owner/name.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/** A hosted repository by owner and name (owner/name). */
public final class RepositoryId implements ThreadContext {
  @NotNull private final String owner;
  @NotNull private final String name;

  public RepositoryId(@NotNull String owner, @NotNull String name) {
    this.owner = owner;
    this.name = name;
  }

  @NotNull
  public String getOwner() {
    return owner;
  }

  @NotNull
  @Override
  public String getName() {
    return name;
  }

  @Override
  public boolean equals(Object o) {
    // Comparison is case-sensitive: Foo/bar and foo/bar are different ids.
    return o instanceof RepositoryId && owner.equals(((RepositoryId)o).owner) && name.equals(((RepositoryId)o).name);
  }

  @Override
  public int hashCode() {
    // Uses the same two fields as equals, so equal ids hash alike.
    return Objects.hash(owner, name);
  }

  @Override
  public String toString() {
    return owner + "/" + name;
  }
}
