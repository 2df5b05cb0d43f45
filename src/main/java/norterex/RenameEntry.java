package norterex;

/**
 * An index entry whose status is emitted after the walk, in the given directory.
 */
final class RenameEntry {
  /**
   * Typed as Object; they hold an IndexEntry, a RepoPath and a boxed boolean.
   */
  final Object entry;
  final Object directory;
  final Object nested;

  RenameEntry(IndexEntry entry, RepoPath directory, boolean nested) {
    this.entry = entry;
    this.directory = directory;
    this.nested = nested;
  }
}
