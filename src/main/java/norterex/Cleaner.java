package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/** Finds what a cleanup removes: merged and gone local branches, stale remote-tracking branches. */
public final class Cleaner {
  private static final Set<String> KEPT = Set.of("main", "master", "develop");

  // local branches merged into HEAD, except the current one and main/master/develop
  @NotNull List<String> mergedBranches(@NotNull UiContext context) {
    final List<String> names = new ArrayList<>();
    try {
      // Skips the checked-out branch; with a detached HEAD this prints HEAD, matching no branch.
      final String current = context.git("rev-parse", "--abbrev-ref", "HEAD").trim();
      for (String line : context.git("branch", "--merged", "HEAD", "--format=%(refname:short)").split("\n")) {
        final String name = line.trim();
        // trim also strips a carriage return left by Windows line ends.
        if (!name.isEmpty() && !name.equals(current) && !KEPT.contains(name)) {
          names.add(name);
        }
      }
    } catch (GitException e) {
      // nothing to clean then
    }
    return names;
  }

  // git commands that prune the remote-tracking branches of each remote
  @NotNull List<List<String>> pruneRemotes(@NotNull UiContext context) {
    final List<List<String>> commands = new ArrayList<>();
    for (String remote : RemoteChoice.names(context)) {
      commands.add(List.of("remote", "prune", remote));
    }
    return commands;
  }

  @NotNull List<List<String>> deleteBranches(@NotNull List<String> names) {
    final List<List<String>> commands = new ArrayList<>();
    for (String name : names) {
      // -d, not -D: git refuses to delete a branch that is not fully merged.
      commands.add(List.of("branch", "-d", name));
    }
    return commands;
  }
}
