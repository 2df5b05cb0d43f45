package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A ref shown at a commit node.
 */
public class RefLabel {
  private final RefName ref;
  // every ref at the commit, ref first
  private final java.util.List<RefName> refs;

  public RefLabel(@NotNull RefName ref) {
    this(java.util.List.of(ref));
  }

  RefLabel(@NotNull java.util.List<RefName> refs) {
    this.ref = refs.get(0);
    this.refs = refs;
  }

  @NotNull java.util.List<RefName> getRefs() {
    return refs;
  }

  public @NotNull RefName getRef() {
    return ref;
  }

  @Override
  public String toString() {
    return String.valueOf(ref);
  }
}
