package norterex;

import java.io.IOException;

import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Walks the entries of one or more Git trees side by side. */
public final class TreeIterator implements AutoCloseable {
  private final TreeWalk walk;

  TreeIterator(@NotNull TreeWalk walk) {
    this.walk = walk;
  }

  public boolean next() throws GitException {
    try {
      // When the walk runs out, it is closed here, so a loop until false frees it without close.
      final boolean more = walk.next();
      if (!more) {
        walk.close();
      }
      return more;
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  public byte @NotNull [] getRawPath() {
    return walk.getRawPath();
  }

  // the entry's id in tree n, null if the tree has no such entry
  public @Nullable IdSource getObjectId(int n) {
    // Mode bits 0 mean tree n has no entry at this path; n counts the trees in the order they were
    // added.
    return walk.getFileMode(n).getBits() == 0 ? null : ObjectIds.of(walk.getObjectId(n));
  }

  public @NotNull EntryMode getMode(int n) {
    return EntryMode.of(walk.getFileMode(n));
  }

  @Override
  public void close() {
    walk.close();
  }
}
