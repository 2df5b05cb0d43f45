/*
 * Kinds of index entry the status walk branches on.
 */
package norterex;

public enum EntryType {
  file, directory, submodule
}
