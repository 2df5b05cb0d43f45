package norterex;

import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayDeque;
import java.util.Deque;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The directories the walk is in, as repository paths relative to the walk root.
 */
final class PathStack {
  private final Path root;
  private final @Nullable Boolean precompose;
  private final Deque<RepoPath> stack = new ArrayDeque<>();

  PathStack(@NotNull Path root, @Nullable Boolean precompose) {
    this.root = root;
    this.precompose = precompose;
  }

  // the repository path of a file system path below the root
  @NotNull RepoPath toRepoPath(@NotNull Path path) {
    // path must lie below root, or the relative form starts with "..".
    final Path relative = root.relativize(path);
    String text = relative.toString().replace(path.getFileSystem().getSeparator(), "/");
    // A null precompose counts as false. NFC joins a letter and a following combining mark, e.g. e
    // plus U+0301 into é.
    if (Boolean.TRUE.equals(precompose)) {
      text = Normalizer.normalize(text, Normalizer.Form.NFC);
    }
    return RepoPath.parse(text);
  }

  /**
   * ArrayDeque refuses null here, and pop on an empty stack throws NoSuchElementException.
   */
  void push(@NotNull RepoPath dir) {
    stack.push(dir);
  }

  @NotNull RepoPath pop() {
    return stack.pop();
  }

  boolean isEmpty() {
    return stack.isEmpty();
  }
}
