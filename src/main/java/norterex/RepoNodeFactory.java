/*
 * Builds the repositories tree from two sources. Each valid group entry becomes a group node under
 * the root, in file order, and every path it lists is mapped to that group. Then each repository
 * of the set goes under its mapped group, or under the root, and the whole tree is sorted.
 */
package norterex;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the repositories tree from repositories.yml and the groups of repository-grouping.yml
 * (list `groups`, each with a `name` and the `repositories` paths it holds).
 */
final class RepoNodeFactory {
  private final SettingsStore grouping;

  RepoNodeFactory(@NotNull SettingsStore grouping) {
    this.grouping = grouping;
  }

  @NotNull
  RepoNode createRoot(@NotNull RepoSet repoSet, @NotNull RepoSorter sorter) {
    final RepoNode root = new RepoNode();
    final Map<Path, RepoNode> groupOf = new HashMap<>();
    for (Object entry : grouping.getList("groups")) {
      // Entries that are not maps, lack a name or have a non-list repositories value are skipped.
      if (!(entry instanceof Map)) {
        continue;
      }
      final Object name = ((Map<?, ?>) entry).get("name");
      final Object paths = ((Map<?, ?>) entry).get("repositories");
      if (name == null || !(paths instanceof List)) {
        continue;
      }
      // Groups are made even when none of their paths is in the set, so empty groups still show
      // up; two entries with the same name make two separate nodes.
      final RepoNode group = RepoNode.group(name.toString());
      root.add(group);
      for (Object path : (List<?>) paths) {
        // A path listed in several groups stays in the first one.
        groupOf.putIfAbsent(Paths.get(path.toString()), group);
      }
    }
    for (Path path : repoSet.getAll()) {
      // Matching uses Path equality, so a grouping path must parse to the same Path as the one in
      // repositories.yml.
      final RepoNode group = groupOf.get(path);
      (group != null ? group : root).add(RepoNode.repository(RepoRef.of(path)));
    }
    root.sort(sorter);
    return root;
  }
}
