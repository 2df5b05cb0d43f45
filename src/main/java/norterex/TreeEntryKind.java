/*
 * Kinds a tree entry can take: file, symbolic link or directory.
 */
package norterex;

public enum TreeEntryKind {
  FILE, SYMLINK, DIR
}
