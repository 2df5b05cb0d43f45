/*
 * The base for refs shown in the refs view, pairing a ref name with the details of the commit it
 * points to. Two nodes are equal only when they have the same concrete class, an equal ref and an
 * equal commit id. The hash code uses the ref alone, which stays consistent because equal nodes
 * always share a ref.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref shown in the refs view, with the details of the commit it points to.
 */
public abstract class BranchNodeBase {
  private final CommitDetails details;
  private final RefName ref;

  protected BranchNodeBase(@NotNull CommitDetails details, @NotNull RefName ref) {
    this.details = details;
    this.ref = ref;
  }

  public @NotNull CommitDetails getDetails() {
    return details;
  }

  public @NotNull RefName getRef() {
    return ref;
  }

  /**
   * Returns the same ref as getRef.
   */
  public @NotNull RefName getRefName() {
    return ref;
  }

  public @NotNull IdSource getIdSource() {
    return details.getId();
  }

  @Override
  public boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && ref.equals(((BranchNodeBase) o).ref) && details.getId().equals(((BranchNodeBase) o).details.getId());
  }

  @Override
  public int hashCode() {
    return ref.hashCode();
  }

  @Override
  public String toString() {
    // Gives "ref@id", where id is the commit id from the details.
    return ref + "@" + details.getId().getId();
  }
}
