/*
 * Collects entries into an in-memory index and turns them into tree objects in the repository.
 * Callers add entries, then call build, which ends the builder; writeTree creates a tree for each
 * directory in the paths and returns the root tree's id.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.dircache.DirCacheBuilder;
import org.eclipse.jgit.dircache.DirCacheEntry;
import org.eclipse.jgit.lib.ObjectInserter;
import org.jetbrains.annotations.NotNull;

/** Builds a Git tree (with its subtrees) from paths with object ids and modes, and writes it. */
public final class TreeBuilder {
  private final Repository2 repository;
  private final DirCache cache = DirCache.newInCore();
  private final DirCacheBuilder builder = cache.builder();

  public TreeBuilder(@NotNull Repository2 repository) {
    this.repository = repository;
  }

  public void add(byte @NotNull [] path, @NotNull IdSource id, @NotNull EntryMode mode) {
    final DirCacheEntry entry = new DirCacheEntry(path);
    entry.setFileMode(mode.toFileMode());
    entry.setObjectId(ObjectIds.toObjectId(id));
    builder.add(entry);
  }

  // writes the tree and returns its id
  public @NotNull IdSource build() throws GitException {
    // Moves the added entries into the cache, which has to happen before writeTree can read them.
    builder.finish();
    try (ObjectInserter inserter = repository.repo.newObjectInserter()) {
      final org.eclipse.jgit.lib.ObjectId tree = cache.writeTree(inserter);
      // Flushed before the id is returned so the written trees are stored; the try closes the
      // inserter in every case.
      inserter.flush();
      return ObjectIds.of(tree);
    } catch (IOException e) {
      throw new GitException("Can't write tree: " + e.getMessage(), e);
    }
  }
}
