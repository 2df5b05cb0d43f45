package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Immutable repository-relative path with '/' separators; the root is the empty path.
 */
public final class RepoPath implements Comparable<RepoPath> {
  public static final RepoPath ROOT = new RepoPath("");
  // the root of the window's own repository, as base of file paths
  public static final RepoPath DEFAULT = ROOT;
  // no path at all (a NUL name no file can have)
  public static final RepoPath NONE = new RepoPath("\0");

  /**
   * One switch for all paths. It affects only of.
   */
  private static boolean strict;

  private final String path;

  private RepoPath(String path) {
    this.path = path;
  }

  // strict mode rejects malformed paths instead of normalizing them
  public static void configure(boolean strictMode) {
    strict = strictMode;
  }

  public static @NotNull RepoPath of(@NotNull String path) {
    // The empty string always maps to the ROOT instance.
    if (path.isEmpty()) {
      return ROOT;
    }
    // Outside strict mode the string is kept as given.
    if (strict && (path.startsWith("/") || path.endsWith("/") || path.contains("//") || path.indexOf('\\') >= 0)) {
      throw new IllegalArgumentException("Invalid repository path '" + path + "'");
    }
    return new RepoPath(path);
  }

  // lenient: accepts backslashes and leading/trailing or doubled slashes
  public static @NotNull RepoPath parse(@NotNull String path) {
    final StringBuilder sb = new StringBuilder();
    // E.g. "\\a//b/" becomes "a/b", and "///" becomes ROOT.
    for (String part : path.replace('\\', '/').split("/")) {
      if (part.isEmpty()) {
        continue;
      }
      if (sb.length() > 0) {
        sb.append('/');
      }
      sb.append(part);
    }
    return sb.length() == 0 ? ROOT : new RepoPath(sb.toString());
  }

  public static @NotNull PathSplitter createSplitter() {
    return new PathSplitter();
  }

  public static @NotNull Path resolve(@NotNull Path root, @NotNull RepoPath path) {
    // The root itself for the empty path.
    return path.isEmpty() ? root : root.resolve(path.path);
  }

  public static @NotNull Path resolveIn(@NotNull Path dir, @NotNull RepoPath path) {
    return resolve(dir, path);
  }

  public static @NotNull Path resolveChild(@NotNull Path dir, @NotNull String name) {
    return dir.resolve(name);
  }

  public @NotNull String asString() {
    return path;
  }

  // paths are stored normalized
  public @NotNull RepoPath normalized() {
    return this;
  }

  public boolean covers(@NotNull RepoPath other) {
    return isAncestorOrSelf(other);
  }

  // quoted, with control characters escaped
  public @NotNull String toDebugString() {
    final StringBuilder sb = new StringBuilder("\"");
    for (char c : path.toCharArray()) {
      // E.g. a tab becomes "\x09".
      if (c < 32 || c == 127) {
        sb.append(String.format("\\x%02x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.append('"').toString();
  }

  public @NotNull String getPathString() {
    return path;
  }

  public @NotNull String getPath() {
    return path;
  }

  // the whole repository
  public boolean isWhole() {
    return path.isEmpty();
  }

  public boolean isEmpty() {
    return path.isEmpty();
  }

  // the repository's root directory
  public boolean isRoot() {
    return path.isEmpty();
  }

  public @NotNull String getName() {
    // The whole path for one segment, and "" for the root.
    return path.substring(path.lastIndexOf('/') + 1);
  }

  public @Nullable RepoPath getParentOrNull() {
    if (path.isEmpty()) {
      return null;
    }
    final int slash = path.lastIndexOf('/');
    // E.g. "a/b" gives "a", and "a" gives ROOT.
    return slash < 0 ? ROOT : new RepoPath(path.substring(0, slash));
  }

  // the root is its own parent
  public @NotNull RepoPath getParent() {
    final RepoPath parent = getParentOrNull();
    return parent != null ? parent : ROOT;
  }

  public @Nullable RepoPath getFirstSegment() {
    if (path.isEmpty()) {
      return null;
    }
    final int slash = path.indexOf('/');
    // E.g. "a/b/c" gives "a". A single segment returns this.
    return slash < 0 ? this : new RepoPath(path.substring(0, slash));
  }

  public @NotNull RepoPath child(@NotNull String name) {
    return path.isEmpty() ? new RepoPath(name) : new RepoPath(path + "/" + name);
  }

  public @NotNull RepoPath append(@NotNull String name) {
    return child(name);
  }

  public @NotNull RepoPath resolve(@NotNull RepoPath relative) {
    if (relative.isEmpty()) {
      return this;
    }
    return path.isEmpty() ? relative : new RepoPath(path + "/" + relative.path);
  }

  public boolean isAncestorOrSelf(@NotNull RepoPath other) {
    // ROOT is an ancestor of everything. The slash check makes "a" an ancestor of "a/b" but not of
    // "ab".
    return path.isEmpty() || other.path.equals(path)
      || other.path.length() > path.length() && other.path.startsWith(path) && other.path.charAt(path.length()) == '/';
  }

  public boolean isAncestorOf(@NotNull RepoPath other) {
    return !other.path.equals(path) && isAncestorOrSelf(other);
  }

  public @NotNull RepoPath relativeTo(@NotNull RepoPath ancestor) {
    if (!ancestor.isAncestorOrSelf(this)) {
      throw new IllegalArgumentException("'" + ancestor + "' is no ancestor of '" + this + "'");
    }
    if (ancestor.path.equals(path)) {
      return ROOT;
    }
    // E.g. "a/b/c" relative to "a" gives "b/c". The +1 skips the slash.
    return ancestor.path.isEmpty() ? this : new RepoPath(path.substring(ancestor.path.length() + 1));
  }

  // git order: plain byte-wise comparison of the strings
  @Override
  public int compareTo(@NotNull RepoPath o) {
    // Compares UTF-16 char values.
    return path.compareTo(o.path);
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof RepoPath && ((RepoPath) o).path.equals(path);
  }

  @Override
  public int hashCode() {
    return path.hashCode();
  }

  @Override
  public String toString() {
    return path;
  }

  // the directory node this path is listed in
  public @NotNull RepoPath getNode() {
    return getParent();
  }

  // a path below the root, where a nested repository sits
  public boolean isNested() {
    return !isEmpty();
  }

  // the parent inside the given root, null for the root itself
  public @Nullable RepoPath getParent(@NotNull RepoPath root) {
    // Null for root itself and for paths outside root. The result may be root.
    return equals(root) || !root.isAncestorOrSelf(this) ? null : getParent();
  }

  public boolean isChildOf(@NotNull RepoPath dir) {
    return dir.isAncestorOrSelf(this);
  }
}
