/*
 * Looks up the filter driver that a repository's attributes assign to a path, through a
 * SourceResolver rooted at the working tree. A repository without a working tree gets no resolver,
 * and every lookup on it returns null.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The filter drivers the gitattributes of a repository select.
 */
public final class LfsFilters {
  private final @Nullable SourceResolver resolver;

  private LfsFilters(@Nullable SourceResolver resolver) {
    this.resolver = resolver;
  }

  // whether LFS handling also covers submodules
  public static boolean isEnabled() {
    // Reads the status.lfsInSubmodules setting, which is false unless it is set.
    return Settings2.getBoolean("status.lfsInSubmodules", false);
  }

  public static @NotNull LfsFilters create(@NotNull Repository2 repository, boolean recursive) {
    final Path workTree = repository.getWorkTree();
    return new LfsFilters(workTree != null ? SourceResolver.forRepo(workTree, RepoPath.ROOT, false) : null);
  }

  public @Nullable LfsFilter filterFor(@NotNull RepoPath path) throws IOException {
    if (resolver == null) {
      return null;
    }
    // The second element of the resolver's result is taken as the driver name; null means that no
    // filter is selected for the path.
    final String name = resolver.resolve(path).second;
    return name != null ? new LfsFilter(name) : null;
  }
}
