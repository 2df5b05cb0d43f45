/*
 * Wraps a JGit object id with its repository, compares by hex id, and walks a tree object
 * depth-first. walk borrows the cursor's reader when it has one, else opens a reader for the whole
 * walk and closes it afterwards. The private walk parses each tree with CanonicalTreeParser,
 * passes subtrees to accept and every other entry to visit.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.jetbrains.annotations.NotNull;

/**
 * An object id read from a tree of a repository; for trees walk visits the entries.
 */
public final class Tree implements IdSource {
  private final Repository2 repository;
  private final ObjectId id;

  Tree(@NotNull Repository2 repository, @NotNull ObjectId id) {
    this.repository = repository;
    this.id = id;
  }

  @Override
  public String getId() {
    return id.name();
  }

  /**
   * Visits the entries recursively in Git order; subtrees are entered when the visitor accepts
   * them.
   */
  public void walk(@NotNull TreeVisitor visitor, @NotNull TreeCursor cursor) throws IOException {
    // Only a reader opened here is closed and cleared; a reader the cursor already held stays open
    // for the caller's later walks.
    final boolean ownReader = cursor.reader == null;
    if (ownReader) {
      cursor.reader = repository.repo.newObjectReader();
    }
    try {
      walk(cursor.reader, id, RepoPath.ROOT, visitor);
    } finally {
      if (ownReader) {
        cursor.reader.close();
        cursor.reader = null;
      }
    }
  }

  private void walk(ObjectReader reader, ObjectId treeId, RepoPath dir, TreeVisitor visitor) throws IOException {
    final CanonicalTreeParser parser = new CanonicalTreeParser(null, reader, treeId);
    for (; !parser.eof(); parser.next()) {
      final RepoPath path = dir.child(parser.getEntryPathString());
      final ObjectId entryId = parser.getEntryObjectId();
      final int rawMode = parser.getEntryRawMode();
      // Masks the file-type bits of the Git mode. 0x4000 is the directory type, so 040000 entries
      // are subtrees and every other kind goes to visit.
      if ((rawMode & 0xF000) == 0x4000) {
        final Tree subtree = new Tree(repository, entryId);
        if (visitor.accept(subtree, path)) {
          // The recursion reuses the one reader, and its depth equals the tree's nesting depth.
          walk(reader, entryId, path, visitor);
        }
      } else {
        visitor.visit(new Tree(repository, entryId), path, FileMode.fromRawMode(rawMode));
      }
    }
  }

  @Override
  public boolean equals(Object o) {
    // Equal to any IdSource with the same id string, not only another Tree; hashCode uses the same
    // string, which keeps the two consistent.
    return o instanceof IdSource && getId().equals(((IdSource) o).getId());
  }

  @Override
  public int hashCode() {
    return getId().hashCode();
  }

  @Override
  public String toString() {
    return getId();
  }
}
