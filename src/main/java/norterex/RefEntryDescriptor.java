package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** The refs of a commit row as the repository has them, and whether one of them is a local branch. */
final class RefEntryDescriptor {
  final List<RefEntry> entries;
  final boolean mine;
  final AppContext context;

  RefEntryDescriptor(@NotNull List<RefEntry> entries, boolean mine, @NotNull AppContext context) {
    // An unmodifiable copy; later changes to the caller's list do not show, and null entries
    // throw.
    this.entries = List.copyOf(entries);
    this.mine = mine;
    this.context = context;
  }
}
