package norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** A push that waits for confirmation: its entries and the window that asks for credentials. */
final class PushCommand {
  private final PushEntries entries;
  private final Callback credentials;

  PushCommand(@NotNull PushEntries entries, @NotNull Callback credentials) {
    this.entries = entries;
    this.credentials = credentials;
  }

  // the repositories it pushes from
  @NotNull Set<ViewHost> getRepositories() {
    // A set, so a repository with several entries counts once. The order is not kept.
    final Set<ViewHost> roots = new HashSet<>();
    for (PushEntry entry : entries.entries) {
      roots.add(entry.host);
    }
    return roots;
  }
}
