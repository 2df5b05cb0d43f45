package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The LFS view of the gitattributes of a work tree during one scan.
 */
public final class AttributeState {
  private final SourceResolver resolver;

  private AttributeState(SourceResolver resolver) {
    this.resolver = resolver;
  }

  public static @NotNull AttributeState create(@NotNull Path root, boolean ignoreCase, boolean recursive) {
    return new AttributeState(SourceResolver.forRepo(root, RepoPath.ROOT, ignoreCase));
  }

  // "pointer" for a path stored through the lfs filter, null for any other path
  public @Nullable LfsPointerState lookup(@NotNull RepoPath path) throws IOException {
    // Only the filter attribute, the second of the resolved pair, is checked. Any value but
    // exactly "lfs" gives null.
    final String filter = resolver.resolve(path).second;
    return "lfs".equals(filter) ? LfsPointerState.pointer : null;
  }

  public void finish() {
  }
}
