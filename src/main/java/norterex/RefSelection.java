/*
 * Holds a fixed selection of ref names, the branch and tag subsets among them, and an optional
 * head id, with value equality over all four fields; of builds the selection for a single ref.
 */
package norterex;

import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class RefSelection {
  public RefSelection(@NotNull Set refs, @NotNull Set branches, @NotNull Set tags, @Nullable IdSource head) {
    // Set.copyOf makes unmodifiable copies, so later changes to the caller's sets are not seen
    // here, and it throws on a null element.
    refNames = Set.copyOf(refs);
    branchNames = Set.copyOf(branches);
    tagNames = Set.copyOf(tags);
    this.head = head;
  }

  private final Set refNames;

  @NotNull
  private final Set branchNames;

  private final Set tagNames;

  @Nullable
  private final IdSource head;

  @Override
  public int hashCode() {
    return Objects.hash(refNames, branchNames, tagNames, head);
  }

  @Override
  public boolean equals(Object o) {
    if (o == null || o.getClass() != getClass()) {
      return false;
    }
    final RefSelection other = (RefSelection) o;
    return Objects.equals(refNames, other.refNames)
            && Objects.equals(branchNames, other.branchNames)
            && Objects.equals(tagNames, other.tagNames)
            && Objects.equals(head, other.head);
  }

  // the one ref, as a branch or a tag
  @NotNull
  public static RefSelection of(@NotNull RefName ref) {
    // The ref always goes into refNames and also into each of the branch and tag sets whose check
    // it passes; a ref passing neither check appears only in refNames.
    return new RefSelection(Set.of(ref), ref.isBranch() ? Set.of(ref) : Set.of(), ref.isTag() ? Set.of(ref) : Set.of(), null);
  }

  @NotNull
  public Set getRefNames() { return refNames; }

  @NotNull
  public Set getBranchNames() { return branchNames; }

  @NotNull
  public Set getTagNames() { return tagNames; }

  @Nullable
  public IdSource getHead() { return head; }
}
