package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The refs a refs view lists, in its order. */
final class RefList {
  @NotNull private final List<RefName> refs;

  RefList(@NotNull List<RefName> refs) {
    // Later changes to the given list do not show here; null elements throw.
    this.refs = List.copyOf(refs);
  }

  @NotNull List<RefName> getRefs() {
    return refs;
  }
}
