package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A path of the working tree as a tree node: a changed file with its two-letter status code, or a
 * directory (no code) that groups the changes below it. The root directory has the empty path.
 */
final class CommitNode extends TreeNode {
  private static final Entry FILE = new Entry(true);
  private static final Entry DIRECTORY = new Entry(false);
  @NotNull private final String path;
  @Nullable private final String code;

  CommitNode(@NotNull String path, @Nullable String code) {
    this.path = path;
    this.code = code;
  }

  @NotNull String getPath() {
    return path;
  }

  /** The status code as `git status --short` prints it; null for a directory. */
  @Nullable String getCode() {
    return code;
  }

  boolean isDirectory() {
    return code == null;
  }

  /** Whether path is this directory or below it (for a file: is this file). */
  boolean contains(@NotNull String other) {
    if (!isDirectory()) {
      return path.equals(other);
    }
    // The root, with an empty path, contains everything. "a" contains "a/b" but not "ab"; the
    // added '/' prevents that.
    return path.isEmpty() || other.equals(path) || other.startsWith(path + "/");
  }

  @Override
  @NotNull String getLabel() {
    if (path.isEmpty()) {
      return "Working Tree";
    }
    final String name = path.substring(path.lastIndexOf('/') + 1);
    // Two spaces go before the bracket: "src/A.java" with code "M " gives "A.java  [M ]".
    return code != null ? name + "  [" + code + "]" : name;
  }

  @Override
  @NotNull Entry getEntry() {
    return code != null ? FILE : DIRECTORY;
  }

  @Override
  public boolean equals(Object o) {
    // The code is part of equality, so the same path with a different status is a different node.
    return o instanceof CommitNode && ((CommitNode) o).path.equals(path) && Objects.equals(((CommitNode) o).code, code);
  }

  @Override
  public int hashCode() {
    return Objects.hash(path, code);
  }

  @Override
  public String toString() {
    // Directories print with a trailing "/" instead of a code.
    return path + (code != null ? " " + code : "/");
  }
}
