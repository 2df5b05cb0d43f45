/*
 * Decides whether a work tree path is ignored by git's ignore rules or, in the sparse variant,
 * whether it matches the sparse-checkout patterns. Each ancestor directory is checked first as a
 * directory, then the path itself. A single check reads the per-directory .gitignore files from
 * the nearest directory up to the root, then the fixed nodes in array order. Parsed .gitignore
 * files stay cached per directory until finish() clears them.
 */
package norterex;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.jgit.ignore.IgnoreNode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Git's ignore rules for one work tree: the .gitignore files of the directories, then
 * $GIT_DIR/info/exclude, then the global excludes file (core.excludesFile). A path below an
 * ignored directory is ignored, because git does not look into ignored directories.
 */
public final class IgnoreMatcher {
  private final Path root;
  private final boolean ignoreCase;
  /**
   * True for ignore matching; the sparse matcher has perDirectory false, so it never reads
   * .gitignore files and uses only its fixed node.
   */
  private final boolean perDirectory;
  private final IgnoreNode[] globalNodes;
  /**
   * Null values are cached too, so a directory without a .gitignore is looked up on disk only
   * once.
   */
  private final Map<RepoPath, IgnoreNode> directoryNodes = new HashMap<>();

  private IgnoreMatcher(Path root, boolean ignoreCase, boolean perDirectory, IgnoreNode[] globalNodes) {
    this.root = root;
    this.ignoreCase = ignoreCase;
    this.perDirectory = perDirectory;
    this.globalNodes = globalNodes;
  }

  public static @NotNull IgnoreMatcher create(@NotNull Path root, @NotNull Path gitDir, @Nullable Path globalExcludesFile, boolean ignoreCase)
      throws IOException {
    // info/exclude is consulted before the global excludes file, and either slot is null when its
    // file is absent.
    return new IgnoreMatcher(root, ignoreCase, true, new IgnoreNode[]{
        parse(gitDir.resolve("info").resolve("exclude"), ignoreCase),
        globalExcludesFile != null ? parse(globalExcludesFile, ignoreCase) : null
    });
  }

  /**
   * Matches the patterns of $GIT_DIR/info/sparse-checkout; null when sparse checkout is off.
   */
  public static @Nullable IgnoreMatcher createSparse(@NotNull Path root, @NotNull Path gitDir, boolean sparseCheckout, boolean ignoreCase)
      throws IOException {
    if (!sparseCheckout) {
      return null;
    }
    // A single node from the sparse-checkout file, matched against the full root-relative path.
    return new IgnoreMatcher(root, ignoreCase, false, new IgnoreNode[]{parse(gitDir.resolve("info").resolve("sparse-checkout"), ignoreCase)});
  }

  public boolean matches(@NotNull RepoPath path, boolean directory) throws IOException {
    if (path.isEmpty()) {
      return false;
    }
    // Nearest ancestor first: for "build/out/a.txt" it checks "build/out" as a directory, then
    // "build", and only then the path itself.
    for (RepoPath ancestor = path.getParentOrNull(); ancestor != null && !ancestor.isEmpty(); ancestor = ancestor.getParentOrNull()) {
      if (matchesSingle(ancestor, true)) {
        return true;
      }
    }
    return matchesSingle(path, directory);
  }

  public void finish() {
    directoryNodes.clear();
  }

  private boolean matchesSingle(RepoPath path, boolean directory) throws IOException {
    if (perDirectory) {
      // The walk goes from the path's own directory upward, and the first .gitignore that gives a
      // verdict decides, even when that verdict is false from a negated pattern.
      for (RepoPath dir = path.getParent(); ; dir = dir.getParent()) {
        final IgnoreNode node = directoryNode(dir);
        if (node != null) {
          // Patterns in a .gitignore are relative to its directory, so the path is made relative
          // to dir before matching.
          final Boolean ignored = node.checkIgnored(normalize(path.relativeTo(dir)), directory);
          if (ignored != null) {
            return ignored;
          }
        }
        // The root directory's .gitignore is checked last, then the loop ends.
        if (dir.isEmpty()) {
          break;
        }
      }
    }
    final String relative = normalize(path);
    for (IgnoreNode node : globalNodes) {
      if (node != null) {
        final Boolean ignored = node.checkIgnored(relative, directory);
        if (ignored != null) {
          return ignored;
        }
      }
    }
    return false;
  }

  private @Nullable IgnoreNode directoryNode(RepoPath dir) throws IOException {
    // containsKey is used instead of a null check because a cached null marks a missing file.
    if (directoryNodes.containsKey(dir)) {
      return directoryNodes.get(dir);
    }
    final IgnoreNode node = parse(RepoPath.resolve(root, dir).resolve(".gitignore"), ignoreCase);
    directoryNodes.put(dir, node);
    return node;
  }

  private String normalize(RepoPath path) {
    // With ignoreCase the path is lower-cased, matching the pattern text, which parse lower-cases
    // as well.
    return ignoreCase ? path.getPathString().toLowerCase() : path.getPathString();
  }

  private static @Nullable IgnoreNode parse(Path file, boolean ignoreCase) throws IOException {
    // Case-sensitive matching or a missing file goes to the plain parser, which returns null when
    // the file is absent.
    if (!ignoreCase || !Files.isRegularFile(file)) {
      return parse(file);
    }
    final IgnoreNode node = new IgnoreNode();
    final String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).toLowerCase();
    try (InputStream in = new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))) {
      node.parse(in);
    }
    return node;
  }

  private static @Nullable IgnoreNode parse(Path file) throws IOException {
    if (!Files.isRegularFile(file)) {
      return null;
    }
    final IgnoreNode node = new IgnoreNode();
    try (InputStream in = Files.newInputStream(file)) {
      node.parse(in);
    }
    return node;
  }
}
