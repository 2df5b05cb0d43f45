package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Orders the labels of a row: HEAD's branch first, then local branches, remote branches and tags, each by name. */
final class RefLabelSorter {
  private RefLabelSorter() {
  }

  @NotNull
  static List<RefLabel> sort(@NotNull Collection<RefLabel> labels, @NotNull ObjectLookup lookup) {
    final RefName current = lookup.getCurrent();
    // The input is copied and left unchanged; List.sort is stable, so labels with equal full names
    // keep their input order.
    final List<RefLabel> sorted = new ArrayList<>(labels);
    sorted.sort((a, b) -> {
      final int rank = Integer.compare(rank(a.getName(), current), rank(b.getName(), current));
      return rank != 0 ? rank : NameOrder.compare(a.getName().getFullName(), b.getName().getFullName());
    });
    return sorted;
  }

  private static int rank(@NotNull RefName name, RefName current) {
    // HEAD's branch 0, local branches 1, remote branches, HEAD and NONE 2, tags 3; a null current
    // matches nothing.
    return name.equals(current) ? 0 : name.isLocalBranch() ? 1 : name.isTag() ? 3 : 2;
  }
}
