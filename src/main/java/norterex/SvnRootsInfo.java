/*
 * Collects the url value of each svn-remote section in a repository's config into an ordered set
 * of distinct roots.
 */
package norterex;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * The distinct SVN root URLs the svn-remote sections of a repository point to.
 */
public final class SvnRootsInfo {
  private final Set<String> roots;

  private SvnRootsInfo(@NotNull Set<String> roots) {
    this.roots = roots;
  }

  public static @NotNull SvnRootsInfo load(@NotNull ConfigReader configReader, @NotNull Settings settings) {
    // A LinkedHashSet keeps the config order and drops duplicates, so two sections with the same
    // URL give one root.
    final Set<String> roots = new LinkedHashSet<>();
    final GitConfig config = configReader.getConfig();
    for (String remote : config.getSubsections("svn-remote")) {
      final String url = config.getString("svn-remote", remote, "url");
      // Sections without a url key add nothing.
      if (url != null) {
        roots.add(url);
      }
    }
    return new SvnRootsInfo(roots);
  }

  public @NotNull Set<String> getRoots() {
    return roots;
  }
}
