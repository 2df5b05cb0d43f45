/*
 * A value key made of an id source and a ref, either of which may be null. Equality and the hash
 * code combine both through Objects.equals and Objects.hash, so a null part matches only null.
 */
package norterex;

import java.util.Objects;

import org.jetbrains.annotations.Nullable;

/** A branch at a commit: the key commit statuses are looked up by. */
public final class BranchKey {
  private final @Nullable IdSource id;
  private final @Nullable RefName ref;

  public BranchKey(@Nullable IdSource id, @Nullable RefName ref) {
    this.id = id;
    this.ref = ref;
  }

  public @Nullable IdSource getId() {
    return id;
  }

  public @Nullable RefName getRef() {
    return ref;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof BranchKey && Objects.equals(id, ((BranchKey) o).id) && Objects.equals(ref, ((BranchKey) o).ref);
  }

  @Override
  public int hashCode() {
    return Objects.hash(id, ref);
  }
}
